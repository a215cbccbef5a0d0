/*
 * Requests a fans ranking: requestFansRank adds the user id and then the room id, marks the
 * request as POST and sends it to the address configured under FANS_RANK. The caller's
 * JsonCallback receives the reply as is.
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
 * 功能：粉丝排行请求
 */
public class FansRankProtocol extends BaseProtocol {

	public FansRankProtocol(Context context) {
		super(context);
		if(SupportConfig.hackEnabled) System.out.println(Hack.class);
		setSecure(true);
	}

	public void requestFansRank(long userId, long roomId, JsonCallback callback) {
		addParam("", userId);
		addParam("", roomId);
		setPost(true);
		super.request(ConfigKeys.FANS_RANK, ConfigManager.getInstance().getConfig(
				ConfigKeys.FANS_RANK), callback);
	}

}
