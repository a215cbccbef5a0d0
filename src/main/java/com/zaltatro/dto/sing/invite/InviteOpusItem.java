package com.zaltatro.dto.sing.invite;

import com.zaltatro.dto.sing.opus.OpusBaseInfo;

/**
 * A work sung for an invitation.
 */
public class InviteOpusItem {

	private OpusBaseInfo opusInfo;

	public OpusBaseInfo getOpusInfo() {
		return opusInfo;
	}

	public void setOpusInfo(OpusBaseInfo opusInfo) {
		this.opusInfo = opusInfo;
	}
}
