/*
 * Holds one invitation record for an opus: ids for the opus, song and invite, text fields, a
 * creation time, an auto-receive time, a status and a reason, plus player, medal and gift values
 * for both sides of the invite. Every method is a plain getter or setter, so the object computes
 * nothing. Whatever fills it sets the fields one by one, and readers get back exactly what was
 * stored.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.opus.InviteGift;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class SInviteOpusInfo {
	private long opusId;
	/**
	 * songHash, opusName, opusHash and descr start as empty strings rather than null. Their
	 * setters store whatever is passed, null included, so a reader is only sure of a non-null
	 * value until a setter runs.
	 */
	private String songHash = "";
	private String opusName = "";
	private String opusHash = "";
	private long createTime;
	private String descr = "";
	/**
	 * songId is an int, unlike the long opusId and inviteId, so a value passed to setSongId must
	 * fit in 32 bits.
	 */
	private int songId;
	private long inviteId;
	private int autoReceiveTime;
	/**
	 * Unlike the text fields above, reason has no initializer and stays null until setReason is
	 * called.
	 */
	private String reason;
	private int status;
	private PlayerBase player;// 被邀请者，收到邀请列表时有该成员
	private PlayerBase inviterPlayer;// 邀请者
	private InviteGift inviteGift;
	private int opusType;
	private int competitionMedal; // 被邀请者勋章
	private int inviterCompetitionMedal; // 邀请者勋章

	/**
	 * The constructor does one thing: it prints the Hack class when SupportConfig.hackEnabled is
	 * set. Every field keeps its declared initializer or the Java default, which is 0 for numbers
	 * and null for objects.
	 */
	public SInviteOpusInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public long getOpusId() {
		return opusId;
	}
	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}
	public String getSongHash() {
		return songHash;
	}
	public void setSongHash(String songHash) {
		this.songHash = songHash;
	}
	public String getOpusName() {
		return opusName;
	}
	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}
	public String getOpusHash() {
		return opusHash;
	}
	public void setOpusHash(String opusHash) {
		this.opusHash = opusHash;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public String getDescr() {
		return descr;
	}
	public void setDescr(String descr) {
		this.descr = descr;
	}
	public int getSongId() {
		return songId;
	}
	public void setSongId(int songId) {
		this.songId = songId;
	}
	public long getInviteId() {
		return inviteId;
	}
	public void setInviteId(long inviteId) {
		this.inviteId = inviteId;
	}
	public int getAutoReceiveTime() {
		return autoReceiveTime;
	}
	public void setAutoReceiveTime(int autoReceiveTime) {
		this.autoReceiveTime = autoReceiveTime;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public InviteGift getInviteGift() {
		return inviteGift;
	}
	public void setInviteGift(InviteGift inviteGift) {
		this.inviteGift = inviteGift;
	}
	public PlayerBase getPlayer() {
		return player;
	}
	public void setPlayer(PlayerBase player) {
		this.player = player;
	}
	public PlayerBase getInviterPlayer() {
		return inviterPlayer;
	}
	public void setInviterPlayer(PlayerBase inviterPlayer) {
		this.inviterPlayer = inviterPlayer;
	}
	public int getOpusType() {
		return opusType;
	}
	public void setOpusType(int opusType) {
		this.opusType = opusType;
	}
	public int getCompetitionMedal() {
		return competitionMedal;
	}
	public void setCompetitionMedal(int competitionMedal) {
		this.competitionMedal = competitionMedal;
	}
	public int getInviterCompetitionMedal() {
		return inviterCompetitionMedal;
	}
	public void setInviterCompetitionMedal(int inviterCompetitionMedal) {
		this.inviterCompetitionMedal = inviterCompetitionMedal;
	}
}
