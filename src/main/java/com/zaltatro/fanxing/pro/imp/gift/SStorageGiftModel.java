/*
 * Wraps the backpack gift response as a list of StorageGiftItemModel entries, which
 * GetStorageGiftProtocol forwards to its callback on success.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

/**
 * 背包礼物Model
 */
public class SStorageGiftModel implements PtcBaseEntity {

	/**
	 * 背包礼物列表
	 */
	public List<StorageGiftItemModel> giftItems;

	public SStorageGiftModel() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<StorageGiftItemModel> getGiftItems() {
		return giftItems;
	}
	
	
}
