/*
 * Pairs a work id with a praise flag and a focus value, all plain fields with accessors.
 */
package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class PraiseFocusInfo {
	private long opusId;
	/**
	 * Praise is a boolean while focus is an int, so the two states are read differently:
	 * isHasPraise versus getIsFocus.
	 */
	private boolean hasPraise;
	private int isFocus;

	public PraiseFocusInfo() {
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

	public boolean isHasPraise() {
		return hasPraise;
	}

	public void setHasPraise(boolean hasPraise) {
		this.hasPraise = hasPraise;
	}

	public int getIsFocus() {
		return isFocus;
	}

	public void setIsFocus(int isFocus) {
		this.isFocus = isFocus;
	}
}
