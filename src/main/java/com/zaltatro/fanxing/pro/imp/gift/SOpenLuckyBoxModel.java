/*
 * Holds the result of opening a lucky box, as delivered by OpenLuckyBoxProtocol. It carries the
 * gift count, the highest single-session gift count, and an int flag saying whether that highest
 * count is shown.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class SOpenLuckyBoxModel implements PtcBaseEntity {

	/**
	 * 礼物数量
	 */
	public int giftNum;
	/**
	 * 单场最高礼物数
	 */
	public int singleMaxGiftNum;
	/**
	 * 是否展示单场最高礼物数
	 */
	public int isShowSingleMaxGiftNum;

	public SOpenLuckyBoxModel() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public int getGiftNum() {
		return giftNum;
	}

	public int getSingleMaxGiftNum() {
		return singleMaxGiftNum;
	}

	public int getIsShowSingleMaxGiftNum() {
		return isShowSingleMaxGiftNum;
	}
}
