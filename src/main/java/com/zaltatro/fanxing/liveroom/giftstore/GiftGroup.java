/*
 * Pairs one gift category type with its list of gifts; the empty constructor leaves both public
 * fields null.
 */
package com.zaltatro.fanxing.liveroom.giftstore;

import com.zaltatro.fanxing.pro.imp.gift.AppGiftModel;
import com.zaltatro.fanxing.pro.imp.gift.GiftCategoryType;

import java.util.List;

public class GiftGroup{
	public GiftCategoryType type;
	public List<AppGiftModel> gifts;
	public GiftGroup(){};
	public GiftGroup(GiftCategoryType type, List<AppGiftModel> gifts){
		this.type = type;
		this.gifts = gifts;
	}
}
