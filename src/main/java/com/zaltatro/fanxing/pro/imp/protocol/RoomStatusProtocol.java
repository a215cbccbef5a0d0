/*
 * Asks for a room's status: the room id and a fixed roomType of 1 are sent by POST to the address
 * configured under ROOM_STATUS, and the reply goes to the caller's JsonCallback.
 */
package com.zaltatro.fanxing.pro.imp.protocol;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class RoomStatusProtocol extends BaseProtocol {

	public RoomStatusProtocol(Context context) {
		super(context);
		if(SupportConfig.hackEnabled) System.out.println(Hack.class);
		setSecure(true);
	}

	public void requestRoomStatus(int roomId, JsonCallback callback) {
		addParam("roomId", roomId);
		addParam("roomType", 1);
		setPost(true);
		super.request(ConfigKeys.ROOM_STATUS, ConfigManager.getInstance().getConfig(
				ConfigKeys.ROOM_STATUS), callback);
	}
}
