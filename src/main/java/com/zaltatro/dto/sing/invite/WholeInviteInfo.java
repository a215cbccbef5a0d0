/*
 * Pairs one PBOpusInfo with a cursorId; both are set and read through plain accessors.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.opus.PBOpusInfo;

public class WholeInviteInfo {

	private PBOpusInfo opusInfo;
	/**
	 * A long that defaults to 0 when never set; nothing in this class derives or checks it.
	 */
	private long cursorId;

	public WholeInviteInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public PBOpusInfo getOpusInfo() {
		return opusInfo;
	}

	public void setOpusInfo(PBOpusInfo opusInfo) {
		this.opusInfo = opusInfo;
	}

	public long getCursorId() {
		return cursorId;
	}

	public void setCursorId(long cursorId) {
		this.cursorId = cursorId;
	}

}
