package com.zaltatro.dto.sing.news.body;

/**
 * A notice that an invitation to sing was sung.
 */
public class InviteSingFinishMsg extends BaseBody {

	private int inviteId;
	private String opusName;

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
}
