package com.zaltatro.dto.sing.gift;

import java.util.List;

/**
 * The gifts that can be sent, as the gift list request answers them.
 */
public class GiftList {

	private List<Gift> list;

	public List<Gift> getList() {
		return list;
	}
}
