package com.zaltatro.dto.sing.invite;

/**
 * A work sung for an invitation.
 */
public class InviteOpusItem {

	private long id;
	private InviteOpusInfo opusInfo;

	/** The item's id in the list: the next page starts after the last one's. */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public InviteOpusInfo getOpusInfo() {
		return opusInfo;
	}

	public void setOpusInfo(InviteOpusInfo opusInfo) {
		this.opusInfo = opusInfo;
	}
}
