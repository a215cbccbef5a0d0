/*
 * Requests a room's fans list for a user and fans type and reports the parsed SGetRoomFansList
 * through a ResultCallback. Both ids go in as request parameters, and the address comes from
 * configuration under ROOM_FANS_LIST. Success and failure are logged before being forwarded.
 */
package com.zaltatro.fanxing.pro.imp.room;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.FxLog;

/**
 * 获取房间送礼榜
 *
 */
public class RoomFansListProtocol extends BaseProtocol {
	public RoomFansListProtocol(Context context) {
		super(context);
	}
	
	public void requestRoomFans(int userId, int fansType, final ResultCallback<SGetRoomFansList> callback) {
		putParam("userId", userId);
		putParam("fansType", fansType);
		super.sendRequest(ConfigKeys.ROOM_FANS_LIST, ConfigManager.getInstance().getValue(ConfigKeys.ROOM_FANS_LIST), new JsonCallback<SGetRoomFansList>(
				SGetRoomFansList.class) {
			@Override
			public void onSuccess(SGetRoomFansList object, long times) {
				// Logging happens before the null check, so the outcome is recorded even when no
				// callback was given.
				FxLog.debug("FansListProtocol", "[response success] [/json/v2/cdn/room/getRoomFansList]");
				if (callback != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFail(int code, String msg, ProtocolError errType) {
				FxLog.debug("FansListProtocol", "[response fail] [/json/v2/gift/getRoomFansList]:" + msg);
				// Failure passes the server code and message through and drops the ProtocolError.
				if (callback != null) {
					callback.onFail(code, msg);
				}

			}

		});

	}
	
}
