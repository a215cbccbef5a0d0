/*
 * Requests star information for a room and relays the parsed SStarInfoModel or the failure to an
 * optional Callback; only failures are logged, at error level.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.FxLog;

public class RoomStarInfoProtocol extends BaseProtocol {

	public RoomStarInfoProtocol(Context context) {
		super(context);
	}

	public static interface Callback extends com.zaltatro.fanxing.pro.base.ProtocolCallback<SStarInfoModel> {
	}

	public void requestRoomStarInfo(int roomId, long userId, final Callback callback) {
		addParam("roomId", roomId);
		// The JsonCallback is built with SStarInfoModel.class to parse the response; a null
		// callback discards the result.
		super.request(ConfigKeys.ROOM_STAR_INFO, ConfigManager.getInstance().getConfig(ConfigKeys.ROOM_STAR_INFO), new JsonCallback<SStarInfoModel>(SStarInfoModel.class) {

			@Override
			public void onSuccess(SStarInfoModel object, long times) {
				if (callback != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFail(int code, String msg, ProtocolError errType) {
				// The error log carries only the message; the code and error type go only to the
				// callback.
				FxLog.error("failed " + msg);
				if (callback != null) {
					callback.onFail(code, msg, errType);
				}
			}

		});
	}

}
