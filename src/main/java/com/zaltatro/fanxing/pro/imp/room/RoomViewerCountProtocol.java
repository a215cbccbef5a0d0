/*
 * Requests the viewer count for a room and star and reports the parsed SRoomViewerNumCount through
 * a ResultCallback. The request is sent with the ROOM_VIEWER_LIST key, whose configured value
 * supplies the address.
 */
package com.zaltatro.fanxing.pro.imp.room;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 获取观众人数
 *
 */
public class RoomViewerCountProtocol extends BaseProtocol {
	
	public RoomViewerCountProtocol(Context context) {
		super(context);
	}
	
	public void requestViewerCount(int roomId, int starId, final ResultCallback<SRoomViewerNumCount> callback) {
		putParam("roomId", roomId);
		putParam("starId", starId);
		super.sendRequest(ConfigKeys.ROOM_VIEWER_LIST, ConfigManager.getInstance().getValue(ConfigKeys.ROOM_VIEWER_LIST), new JsonCallback<SRoomViewerNumCount>(
				SRoomViewerNumCount.class) {
			@Override
			public void onSuccess(SRoomViewerNumCount object, long times) {
				if (callback != null) {
					callback.onSuccess(object);
				}

			}

			@Override
			public void onFail(int code, String msg, ProtocolError errType) {
				if (callback != null) {
					// A null callback silently drops the result, and the ProtocolError kind is not
					// passed on.
					callback.onFail(code, msg);
				}

			}

		});
		
	}

}
