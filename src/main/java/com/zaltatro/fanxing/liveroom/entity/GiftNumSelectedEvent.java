/*
 * Event carrying the selected gift quantity in num. The constructor stores the value unchecked, so
 * zero or negative numbers pass through.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

public class GiftNumSelectedEvent implements BaseEvent {

	@SuppressWarnings("unused")
	private static final String TAG = "GiftNumSelectedEvent";
	public int num;
	
	public GiftNumSelectedEvent(int num){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.num = num;
	}
}
