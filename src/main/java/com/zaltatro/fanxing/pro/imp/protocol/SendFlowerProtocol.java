/*
 * Sends flowers to a user in a room. The Kugou id, room id and flower count are sent with the post
 * flag off to the address configured under SEND_FLOWER, and the reply goes straight to the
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
 * 功能：赠送鲜花接口
 */
public class SendFlowerProtocol extends BaseProtocol {

	public SendFlowerProtocol(Context context) {
		super(context);
		if(SupportConfig.hackEnabled) System.out.println(Hack.class);
		setSecure(true);
	}

	public void sendFlower(long kugouId, int roomId, long sendNum,
			JsonCallback callback) {
		addParam("", kugouId);
		addParam("roomId", roomId);
		addParam("sendNum", sendNum);
		setPost(false);
		super.request(ConfigKeys.SEND_FLOWER, ConfigManager.getInstance().getConfig(
				ConfigKeys.SEND_FLOWER), callback);
	}
}
