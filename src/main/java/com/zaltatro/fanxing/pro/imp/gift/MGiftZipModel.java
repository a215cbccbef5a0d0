/*
 * Holds one gift resource entry as parsed into SMGiftZipListModel: a key plus the zip and gif
 * locations. The fields are public, and the getters only return them.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * 礼物zip Model
 */
public class MGiftZipModel implements PtcBaseEntity {
	/**
	 * 标示
	 */
	public String key;
	/**
	 * zip包地址
	 */
	public String zipUrl;
	/**
	 * gif地址
	 */
	public String gifUrl;

	public MGiftZipModel() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public String getKey() {
		return key;
	}
	public String getZipUrl() {
		return zipUrl;
	}
	public String getGifUrl() {
		return gifUrl;
	}
}
