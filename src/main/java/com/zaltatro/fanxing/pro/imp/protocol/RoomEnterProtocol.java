/*
 * Reports entering a live room: the room id and Kugou id are sent by POST to the address
 * configured under ROOM_ENTER, and the reply goes to the caller's JsonCallback.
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
 * 功能：进入直播间
 */
public class RoomEnterProtocol extends BaseProtocol {

	public RoomEnterProtocol(Context context) {
		super(context);
		if(SupportConfig.hackEnabled) System.out.println(Hack.class);
		setSecure(true);
	}

	public void requestRoomEnter(int roomId, long kugouId,
			JsonCallback callback) {
		addParam("roomId", roomId);
		addParam("", kugouId);
		setPost(true);
		super.request(ConfigKeys.ROOM_ENTER, ConfigManager.getInstance().getConfig(
				ConfigKeys.ROOM_ENTER), callback);
	}
}
