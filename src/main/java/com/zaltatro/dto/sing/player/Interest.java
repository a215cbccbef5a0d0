package com.zaltatro.dto.sing.player;

/**
 * One interest label that a player can pick for the user space (an entry of the interest list).
 */
public class Interest {

	private String interest;

	public String getInterest() {
		return interest;
	}
}
