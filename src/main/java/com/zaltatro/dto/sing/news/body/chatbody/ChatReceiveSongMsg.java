package com.zaltatro.dto.sing.news.body.chatbody;

/**
 * A chat notice of an invitation to sing.
 */
public class ChatReceiveSongMsg {

	private int inviteId;
	private String nickname;
	private String opusName;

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
}
