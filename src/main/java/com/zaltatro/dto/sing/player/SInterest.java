package com.zaltatro.dto.sing.player;

import java.util.List;

/**
 * The interest list's reply: every label a player can pick.
 */
public class SInterest {

	private List<Interest> interest;

	public List<Interest> getInterest() {
		return interest;
	}
}
