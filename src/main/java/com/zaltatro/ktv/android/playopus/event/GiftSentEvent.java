/*
 * Event describing a gift sent by gift id, count and image string; the constructor assigns the
 * three arguments to public fields unchanged.
 */
package com.zaltatro.ktv.android.playopus.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

/**
 * 礼物发送事件
 */
public class GiftSentEvent extends BaseEvent2 {
	public int giftId;
	public int giftNum;
	public String giftImg;


	public GiftSentEvent(int giftId, int giftNum, String giftImg){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.giftId = giftId;
		this.giftNum = giftNum;
		this.giftImg = giftImg;
	}
}
