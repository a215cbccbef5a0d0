package com.zaltatro.dto.sing.friend;

/**
 * The answer to asking which open-platform account is linked to the player: null info when none is.
 */
public class SGetAssociatedInfo {

	private AssociatedInfo info;

	public AssociatedInfo getInfo() {
		return info;
	}
}
