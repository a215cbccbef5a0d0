/*
 * Holds a gift catalog as three public lists (gifts, gift types, and gifts grouped by type), with
 * a getter only for gifts.
 */
package com.zaltatro.fanxing.liveroom.giftstore;

import com.zaltatro.fanxing.pro.imp.gift.AppGiftModel;
import com.zaltatro.fanxing.pro.imp.gift.GiftType;

import java.util.List;

/**
 * 礼物目录
 * 
 */
public class GiftCatalog {
	/** 所有礼物列表*/
	public List<AppGiftModel> gifts;
	/** 所有礼物类型*/
	public List<GiftType> typeInfos;
	
	/** 按礼物类型分组（带类型信息）的数据*/
	public List<GiftTypeGroup> typeGroups;
	
	/**
	 * Returns the field's own list reference, so changes by callers show in the catalog; null
	 * until assigned.
	 */
	public List<AppGiftModel> getGifts() {
		return gifts;
	}
}
