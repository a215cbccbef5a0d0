/*
 * Requests room information for a long room id from the ConfigKeys.ROOM_INFO URL. It passes either
 * the RoomInfo parsed from the JSON reply or the failure code and message to a ResultCallback that
 * may be null.
 */
package com.zaltatro.fanxing.pro.imp.room;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;

public class RoomInfoProtocol extends BaseProtocol {

	public RoomInfoProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 访问接口，获取房间信息
	 */
	public void loadRoomInfo(long rid, final ResultCallback<RoomInfo> callback) {
		// The id is added as a long, so values outside the int range are sent intact.
		addParam("roomId", rid);

		super.request(ConfigKeys.ROOM_INFO,
				ConfigManager.getInstance().getUrl(ConfigKeys.ROOM_INFO),
				new JsonCallback<RoomInfo>(RoomInfo.class) {

					@Override
					public void onSuccess(RoomInfo roomInfo, long pId) {
						if (callback != null) {
							callback.onSuccess(roomInfo);
						}

					}

					@Override
					public void onFail(int errorCode, String errorMessage, ProtocolError error) {
						// Only the code and message reach the caller; the ProtocolError kind stops
						// here.
						if (callback != null) {
							callback.onFail(errorCode, errorMessage);
						}
					}
				});
	}
}
