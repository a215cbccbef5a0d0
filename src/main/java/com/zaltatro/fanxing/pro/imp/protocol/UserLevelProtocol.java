/*
 * Requests a user's level: the Kugou id is sent by POST to the address configured under
 * USER_LEVEL, and the reply goes straight to the caller's JsonCallback.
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
 * 功能：用户等级请求
 */
public class UserLevelProtocol extends BaseProtocol {

	public UserLevelProtocol(Context context) {
		super(context);
		if(SupportConfig.hackEnabled) System.out.println(Hack.class);
		setSecure(true);
	}

	public void requestUserLevel(long kugouId, JsonCallback callback) {
		addParam("", kugouId);
		setPost(true);
		super.request(ConfigKeys.USER_LEVEL, ConfigManager.getInstance().getConfig(
				ConfigKeys.USER_LEVEL), callback);
	}
}
