/*
 * Pairs one gift tab with the gifts shown on its page. A no-argument constructor sits alongside
 * one that sets both fields.
 */
package com.zaltatro.fanxing.liveroom.giftstore;

import com.zaltatro.fanxing.pro.imp.gift.AppGiftModel;
import com.zaltatro.fanxing.pro.imp.gift.GiftTab;

import java.util.List;

public class GiftStoreType {
	
	public GiftTab giftType;
	public List<AppGiftModel> giftList;
	
	public GiftStoreType(){
		
	}

	public GiftStoreType(GiftTab type, List<AppGiftModel> list) {
		this.giftType = type;
		this.giftList = list;
	}
}
