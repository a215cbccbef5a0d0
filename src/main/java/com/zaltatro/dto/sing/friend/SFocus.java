package com.zaltatro.dto.sing.friend;

/**
 * The answer to following or unfollowing a player.
 */
public class SFocus {

	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
