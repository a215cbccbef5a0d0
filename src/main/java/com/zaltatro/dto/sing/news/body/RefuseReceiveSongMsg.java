package com.zaltatro.dto.sing.news.body;

/**
 * A notice that a sung song was refused.
 */
public class RefuseReceiveSongMsg extends BaseBody {

	private int inviteId;
	private String opusName;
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

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
