/*
 * Requests the live gifts for one room id, logs success or failure at debug level, and passes the
 * parsed SRoomLiveGiftModel or the error to an optional Callback.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.FxLog;

public class RoomLiveGiftProtocol extends BaseProtocol {

	public RoomLiveGiftProtocol(Context context) {
		super(context);
	}

	public static interface Callback extends com.zaltatro.fanxing.pro.base.ProtocolCallback<SRoomLiveGiftModel> {
	}

	public void requestRoomLiveGifts(int roomId, final Callback callback) {
		// roomId is added before request is called. The URL comes from ConfigManager under
		// ROOM_LIVE_GIFT, the key that is also given as the first argument.
		addParam("roomId", roomId);
		super.request(ConfigKeys.ROOM_LIVE_GIFT, ConfigManager.getInstance().getConfig(ConfigKeys.ROOM_LIVE_GIFT), new JsonCallback<SRoomLiveGiftModel>(SRoomLiveGiftModel.class) {

			@Override
			public void onSuccess(SRoomLiveGiftModel object, long times) {
				FxLog.debug("RoomLiveGiftProtocol", "success: /json/v2/cdn/gift/roomLive");
				if (callback != null) {
					callback.onSuccess(object);
				}
			}

			@Override
			public void onFail(int code, String msg, ProtocolError errType) {
				// The failure's code, message and error type are forwarded untouched after
				// logging.
				FxLog.debug("RoomLiveGiftProtocol", "failed: /json/v2/cdn/gift/roomLive  msg: " + msg + " errType:" + errType);
				if (callback != null) {
					callback.onFail(code, msg, errType);
				}
			}

		});
	}

}
