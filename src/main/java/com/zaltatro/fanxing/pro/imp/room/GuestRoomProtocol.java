/*
 * Requests guest room information for one room and reports the parsed SGuestRoomInfo through a
 * ResultCallback. The room id string is turned into an int parameter, and the request is sent
 * under the GUEST_ROOM_INFO key to the address configuration stores for that key. The JsonCallback
 * forwards success or failure, passing only code and message on failure.
 */
package com.zaltatro.fanxing.pro.imp.room;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.ListUtils;

/**
 * 获取代唱房间信息
 *
 */
public class GuestRoomProtocol extends BaseProtocol {
	public GuestRoomProtocol(Context context) {
		super(context);
	}

	public void requestGuestRoom(String roomId, final ResultCallback<SGuestRoomInfo> callback) {
		putParam("roomId", ListUtils.toInt(roomId));
		// The same config key both names the request and selects its address from ConfigManager.
		super.sendRequest(ConfigKeys.GUEST_ROOM_INFO, ConfigManager.getInstance().getValue(ConfigKeys.GUEST_ROOM_INFO), new JsonCallback<SGuestRoomInfo>(
				SGuestRoomInfo.class) {
			@Override
			public void onSuccess(SGuestRoomInfo object, long times) {
				if (callback != null) {
					callback.onSuccess(object);
				}

			}

			@Override
			public void onFail(int code, String msg, ProtocolError errType) {
				if (callback != null) {
					callback.onFail(code, msg);
				}

			}

		});
	}

}
