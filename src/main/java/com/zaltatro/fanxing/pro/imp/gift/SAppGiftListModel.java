/*
 * Wraps the app gift list response. Each gift is a loosely typed map, so callers read its values
 * by key rather than through a model class.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;
import java.util.Map;

public class SAppGiftListModel implements PtcBaseEntity {

	/**
	 * 礼物列表
	 */
	public List<Map<Object, Object>> appGiftList;

	public SAppGiftListModel() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<Map<Object,Object>> getAppGiftList() {
		return appGiftList;
	}


}
