/*
 * Describes one sing invitation from both sides: playerBase and inviterPlayer hold two PlayerBase
 * profiles, while beInviteStatus and inviterStatus, and createTime and inviterTime, keep per-side
 * values. Song and opus ids, opus name and description, gift name and image, remainTime, kbAward,
 * reason, evilRejectCount, content and singerName complete the record. Every method is a getter or
 * setter over one field, with no checks or derived values.
 */
package com.zaltatro.dto.sing.news;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class ChatInviteDetailInfo {

	/**
	 * playerBase and inviterPlayer are public and also reachable through accessors, so either path
	 * can set them; both start null.
	 */
	public PlayerBase playerBase;
	private int songId;

	private long opusId;

	private String opusDesc;

	public ChatInviteDetailInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public String getOpusDesc() {
		return opusDesc;
	}

	public void setOpusDesc(String opusDesc) {
		this.opusDesc = opusDesc;
	}

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public long getOpusId() {
		return opusId;
	}

	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}

	/**
	 * The fields are declared in several groups through the class but belong to one record; their
	 * position in the source has no effect on behavior.
	 */
	private int kbAward;
	private String reason;
	private int evilRejectCount;
	private String content;

	public PlayerBase getPlayerBase() {
		return playerBase;
	}

	public void setPlayerBase(PlayerBase playerBase) {
		this.playerBase = playerBase;
	}

	public PlayerBase inviterPlayer;

	public PlayerBase getInviterPlayer() {
		return inviterPlayer;
	}

	public void setInviterPlayer(PlayerBase inviterPlayer) {
		this.inviterPlayer = inviterPlayer;
	}

	/**
	 * beInviteStatus and inviterStatus are separate ints that never update each other; setting one
	 * leaves the other unchanged.
	 */
	private int beInviteStatus;
	private int inviterStatus;
	private long createTime;
	private long inviterTime;
	private String opusName;
	private String giftName;
	private String giftImg;
	/**
	 * An int, unlike the long time fields beside it; no unit or conversion is applied here.
	 */
	private int remainTime;
	private long inviteId;

	public int getBeInviteStatus() {
		return beInviteStatus;
	}

	public void setBeInviteStatus(int beInviteStatus) {
		this.beInviteStatus = beInviteStatus;
	}

	public int getInviterStatus() {
		return inviterStatus;
	}

	public void setInviterStatus(int inviterStatus) {
		this.inviterStatus = inviterStatus;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getInviterTime() {
		return inviterTime;
	}

	public void setInviterTime(long inviterTime) {
		this.inviterTime = inviterTime;
	}

	public String getOpusName() {
		return opusName;
	}

	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public String getGiftImg() {
		return giftImg;
	}

	public void setGiftImg(String giftImg) {
		this.giftImg = giftImg;
	}

	public int getRemainTime() {
		return remainTime;
	}

	public void setRemainTime(int remainTime) {
		this.remainTime = remainTime;
	}

	public long getInviteId() {
		return inviteId;
	}

	public void setInviteId(long inviteId) {
		this.inviteId = inviteId;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getEvilRejectCount() {
		return evilRejectCount;
	}

	public void setEvilRejectCount(int evilRejectCount) {
		this.evilRejectCount = evilRejectCount;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getKbAward() {
		return kbAward;
	}

	public void setKbAward(int kbAward) {
		this.kbAward = kbAward;
	}

	/**
	 * singerName sits apart from the other fields but is an ordinary String that stays null until
	 * set.
	 */
	private String singerName;

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

}
