package com.zaltatro.dto.sing.news.body.chatbody;

/**
 * A chat notice that a sung invitation was refused.
 */
public class ChatInviteRejectReceiveSongMsg {

	private int inviteId;
	private String nickname;
	private String opusName;
	private String reason;

	public int getInviteId() {
		return inviteId;
	}

	public void setInviteId(int inviteId) {
		this.inviteId = inviteId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getOpusName() {
		return opusName;
	}

	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
