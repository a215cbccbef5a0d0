/*
 * Requests the follow and guard list for one Kugou id. The id is sent with the post flag off to
 * the address configured under FOLLOW_LIST, and the reply goes straight to the caller's
 * JsonCallback.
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
 * 获取关注和守护列表
 */
public class FollowListProtocol extends BaseProtocol {

	public FollowListProtocol(Context context) {
		super(context);
		if(SupportConfig.hackEnabled) System.out.println(Hack.class);
		setSecure(true);
	}

	public void requestFollowList(long kugouId, JsonCallback callback) {
		addParam("", kugouId);
		setPost(false);
		super.request(ConfigKeys.FOLLOW_LIST, ConfigManager.getInstance().getConfig(ConfigKeys.FOLLOW_LIST), callback);
	}

}
