/*
 * Asks the server for the seat state of one room and hands the parsed result to a
 * ProtocolCallback. fetchRoomSeats turns the room id string into an int parameter, then sends the
 * request under the ROOM_SEAT config key. A JsonCallback parses the reply into SGetRoomSeatModel
 * and passes success or failure on to the caller's callback, if one was given.
 */
package com.zaltatro.fanxing.pro.imp.starinterview;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.NumberUtils;

/**
 * <根据房间ID获取座位状态>
 * 
 */
public class RoomSeatProtocol extends BaseProtocol {
	public RoomSeatProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * The room id comes in as a String but is sent as the int that NumberUtils.parseInt makes of
	 * it.
	 */
	public void fetchRoomSeats(String roomId,
			final ProtocolCallback<SGetRoomSeatModel> callback) {
		addParam("roomId", NumberUtils.parseInt(roomId));
		super.request(ConfigKeys.ROOM_SEAT,
				ConfigManager.getInstance().getUrl(ConfigKeys.ROOM_SEAT),
				new JsonCallback<SGetRoomSeatModel>(SGetRoomSeatModel.class) {

					@Override
					public void onSuccess(SGetRoomSeatModel obj, long serverTime) {
						if (callback != null) {
							callback.onSuccess(obj);
						}
					}

					@Override
					public void onFail(int errType, String msg,
							ProtocolError error) {
						if (callback != null) {
							// Unlike FansListProtocol, this passes the ProtocolError through to
							// the caller as well.
							callback.onFail(errType, msg, error);
						}
					}

				});
	}
}
