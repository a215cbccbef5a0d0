package com.zaltatro.dto.sing.friend;

/**
 * The answer to following or unfollowing a player.
 */
public class SFocus {

	private int result;
	private int isFocus;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/** The follow state after the change: 0 not following, 1 following, 2 following each other. */
	public int getIsFocus() {
		return isFocus;
	}

	public void setIsFocus(int isFocus) {
		this.isFocus = isFocus;
	}
}
