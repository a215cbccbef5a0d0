/*
 * Sends a gift-activity request for a list of activity ids, passing the caller's JsonCallback
 * straight to BaseProtocol so the caller chooses the parsed type.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

import java.util.List;

/**
 * 获取礼物活动-Protocol
 */
public class GetGiftActivityProtocol extends BaseProtocol {

	public void requestActivityGifts(List<Integer> activityIds, JsonCallback<?> callback) {
		// The whole list goes in as one parameter value under activityId, and it is added before
		// request is called.
		putParam("activityId", activityIds);
		super.request(ConfigKeys.GIFT_ACTIVITY, ConfigManager.getInstance().getConfig(ConfigKeys.GIFT_ACTIVITY), callback);
	}
	
	public GetGiftActivityProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

}
