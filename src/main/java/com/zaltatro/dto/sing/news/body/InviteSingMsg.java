/*
 * Carries the fields of a sing-invitation news body as a plain bean, with one getter and setter
 * per field and no checks or derived values. MessageType.getClass returns this class for
 * INVITE_SING (213) and its short code 13; the chat side uses ChatInviteSingMsg instead.
 */
package com.zaltatro.dto.sing.news.body;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class InviteSingMsg extends BaseBody{
	private String content;
	/**
	 * inviteId, opusId and kbAward are long, while songId, status, remainingTime and recentReject
	 * are int; keep each setter's type in step with its field.
	 */
	private long inviteId;
	private int songId;
	private long opusId;
	private String opusName;
	private String singerName;
	private String giftName;
	private String giftIcon;
	private long kbAward;
	private int status;
	private int remainingTime;
	private String reason;
	private int recentReject;
	
	/**
	 * Does nothing unless SupportConfig.hackEnabled is set, and then it prints the Hack class to
	 * standard output.
	 */
	public InviteSingMsg() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Unset fields keep Java defaults (0 for numbers, null for strings), so a reader cannot tell
	 * an unset value from an explicit 0.
	 */
	public int getRecentReject() {
		return recentReject;
	}
	public void setRecentReject(int recentReject) {
		this.recentReject = recentReject;
	}
	public long getInviteId() {
		return inviteId;
	}
	public void setInviteId(long inviteId) {
		this.inviteId = inviteId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getOpusName() {
		return opusName;
	}
	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}
	public String getSingerName() {
		return singerName;
	}
	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}
	public String getGiftName() {
		return giftName;
	}
	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}
	public String getGiftIcon() {
		return giftIcon;
	}
	public void setGiftIcon(String giftIcon) {
		this.giftIcon = giftIcon;
	}
	public long getKbAward() {
		return kbAward;
	}
	public void setKbAward(long kbAward) {
		this.kbAward = kbAward;
	}
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	public int getRemainingTime() {
		return remainingTime;
	}
	public void setRemainingTime(int remainingTime) {
		this.remainingTime = remainingTime;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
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
	@Override
	public String toString() {
		return null;
	}

}
