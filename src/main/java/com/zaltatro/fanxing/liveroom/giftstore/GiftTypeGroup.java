/*
 * Pairs one gift type with its gift list, and the no-argument constructor lets it be built empty,
 * as when the recent-gift cache is parsed from JSON.
 */
package com.zaltatro.fanxing.liveroom.giftstore;

import com.zaltatro.fanxing.pro.imp.gift.AppGiftModel;
import com.zaltatro.fanxing.pro.imp.gift.GiftType;

import java.util.List;

public class GiftTypeGroup {

	public GiftTypeGroup(GiftType pgiftType, List<AppGiftModel> pgifts) {
		giftType = pgiftType;
		gifts = pgifts;
	}

	public GiftTypeGroup() {

	}

	/**
	 * 礼物类型信息
	 */
	public GiftType giftType;

	/**
	 * 礼物信息列表
	 */
	public List<AppGiftModel> gifts;

}
