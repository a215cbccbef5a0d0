package com.zaltatro.dto.sing.news.body.chatbody;

/**
 * A chat notice that an invitation to sing was refused.
 */
public class ChatRefuseInviteMsg {

	private int inviteId;
	private String opusName;
	private String singerName;
	private String reason;

	public int getInviteId() {
		return inviteId;
	}

	public void setInviteId(int inviteId) {
		this.inviteId = inviteId;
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

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
