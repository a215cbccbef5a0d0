package com.zaltatro.dto.sing.friend;

/**
 * The answer to linking an open-platform account.
 */
public class SChangeAssociated {

	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
