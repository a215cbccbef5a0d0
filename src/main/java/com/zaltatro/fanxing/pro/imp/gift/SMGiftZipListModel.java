/*
 * Wraps the gift zip list response as a list of MGiftZipModel entries, which
 * GetGiftZipListProtocol hands to its callback on success.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

/**
 * 礼物zip Model
 */
public class SMGiftZipListModel implements PtcBaseEntity {

	/**
	 * 礼物zip列表
	 */
	public List<MGiftZipModel> mZipList;

	public SMGiftZipListModel() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public List<MGiftZipModel> getmZipList() {
		return mZipList;
	}

}
