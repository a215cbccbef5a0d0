/*
 * Fetches a user's personal tags: the user id is sent by POST to the address configured under
 * USER_TAG, and the reply goes to a JsonCallback typed for String. The secure flag is not turned
 * on here, so the request uses BaseProtocol's default.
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
 * 功能：获取个人标签
 */
public class UserTagProtocol extends BaseProtocol {

	public UserTagProtocol(Context context) {
		super(context);
		if(SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public void requestUserTag(long userId, JsonCallback<String> callback) {
		addParam("userId", userId);
		setPost(true);
		request(ConfigKeys.USER_TAG, ConfigManager.getInstance().getConfig(
				ConfigKeys.USER_TAG), callback);
	}

}
