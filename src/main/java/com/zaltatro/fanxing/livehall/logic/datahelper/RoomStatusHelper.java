/*
 * Queries the status of a list of room ids, sent as the "roomId" parameter. The request goes
 * through BaseProtocol to the ROOM_STATUS address from ConfigManager, and the reply is parsed as
 * SRoomStatus. Outcomes are forwarded to the ResultCallback without the time and ProtocolError
 * values.
 */
package com.zaltatro.fanxing.livehall.logic.datahelper;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

import java.util.List;

public class RoomStatusHelper extends BaseProtocol {

	public RoomStatusHelper(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void requestRoomStatus(List<Integer> rooms,
			final ResultCallback<SRoomStatus> callback) {
		addParam("roomId", rooms);
		super.request(ConfigKeys.ROOM_STATUS, ConfigManager.getInstance().getString(
				ConfigKeys.ROOM_STATUS), new JsonCallback<SRoomStatus>(
				SRoomStatus.class) {
			@Override
			public void onSuccess(SRoomStatus result, long time) {
				// A null callback is allowed, and in that case the result is discarded.
				if (callback != null) {
					callback.onSuccess(result);
				}
			}

			@Override
			public void onFail(int error, String msg, ProtocolError err) {
				// Only the error code and message reach the callback; the ProtocolError is
				// dropped.
				if (callback != null) {
					callback.onFail(error, msg);
				}
			}
		});
	}

}
