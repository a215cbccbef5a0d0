/*
 * Requests the full gift list. No parameters are added; the request goes with the post flag off to
 * the FOLLOW-free GIFT_LIST address from ConfigManager, and the reply goes straight to the
 * caller's JsonCallback.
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
 * 礼物列表
 */
public class GiftListProtocol extends BaseProtocol {

	public GiftListProtocol(Context context) {
		super(context);
		if(SupportConfig.hackEnabled) System.out.println(Hack.class);
		setSecure(true);
	}

	public void requestGiftList(JsonCallback callback) {
		setPost(false);
		super.request(ConfigKeys.GIFT_LIST,
				ConfigManager.getInstance().getConfig(ConfigKeys.GIFT_LIST), callback);
	}
}
