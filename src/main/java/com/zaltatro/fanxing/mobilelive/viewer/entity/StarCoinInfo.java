/*
 * Pairs a user's kugouId with a coin count.
 */
package com.zaltatro.fanxing.mobilelive.viewer.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class StarCoinInfo implements PtcBaseEntity {
	public long kugouId;
	/**
	 * Held as a double, so the count can carry a fractional part.
	 */
	public double userCoinCount;

	public StarCoinInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
