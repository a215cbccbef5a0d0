/*
 * Fetches information about joint anchors in a union room. The room id, a fixed roomType of 1 and
 * the union id are sent with the post flag off to the address configured under UNION_ROOM, and the
 * reply goes to the caller's JsonCallback.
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
 * 获取联合主播信息
 */
public class UnionRoomProtocol extends BaseProtocol {

	public UnionRoomProtocol(Context context) {
		super(context);
		if(SupportConfig.hackEnabled) System.out.println(Hack.class);
		setSecure(true);
	}

	public void requestUnionRoom(int unionId, int roomId, JsonCallback callback) {
		addParam("roomId", roomId);
		addParam("roomType", 1);
		addParam("unionId", unionId);
		setPost(false);
		super.request(ConfigKeys.UNION_ROOM, ConfigManager.getInstance().getConfig(
				ConfigKeys.UNION_ROOM), callback);
	}
}
