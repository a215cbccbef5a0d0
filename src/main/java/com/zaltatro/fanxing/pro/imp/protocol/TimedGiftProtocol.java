/*
 * Claims a timed gift. The room id, the viewer's Kugou id, the star's Kugou id and the time limit
 * are sent with the post flag off to the address configured under TIMED_GIFT, and the reply goes
 * to the caller's JsonCallback.
 */
package com.zaltatro.fanxing.pro.imp.protocol;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 功能：定时礼物领取
 */
public class TimedGiftProtocol extends BaseProtocol {

	public TimedGiftProtocol(Context context) {
		super(context);
		if(SupportConfig.hackEnabled) System.out.println(Hack.class);
		setSecure(true);
	}

	public void requestTimedGift(int roomId, long kugouId,long starKugouId,int timeLimit,
			String timestamp, JsonCallback callback) {
		addParam("roomId", roomId);
		addParam("", kugouId);
		addParam("", starKugouId);
		// The time limit is passed on as given, with no range check.
		addParam("timeLimit", timeLimit);
		setPost(false);
		super.request(ConfigKeys.TIMED_GIFT, ConfigManager.getInstance().getConfig(
				ConfigKeys.TIMED_GIFT), callback);
	}
}
