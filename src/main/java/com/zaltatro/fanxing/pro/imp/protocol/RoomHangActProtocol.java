/*
 * Fetches the room's hanging activity list for a given room type and hands it to a ResultCallback
 * as a decoded RoomHangActEntity. This class turns on neither the secure flag nor the post flag,
 * so the request goes with BaseProtocol's own settings. Each outcome is logged under the tag
 * RoomHangActProtocol before it is forwarded.
 */
package com.zaltatro.fanxing.pro.imp.protocol;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mobilelive.viewer.entity.RoomHangActEntity;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

/**
 * 功能：瀑布流处获取活动列表
 */
public class RoomHangActProtocol extends BaseProtocol {

	public RoomHangActProtocol(Context context) {
		super(context);
		if(SupportConfig.hackEnabled) System.out.println(Hack.class);
    }

	public void requestRoomHangAct(int roomType, final ResultCallback<RoomHangActEntity> callback) {
		addParam("roomType", roomType);
		super.request(ConfigKeys.ROOM_HANG_ACT, ConfigManager.getInstance().getConfig(ConfigKeys.ROOM_HANG_ACT),
				new JsonCallback<RoomHangActEntity>(RoomHangActEntity.class) {

					@Override
					public void onSuccess(RoomHangActEntity result, long time) {
						Logger.info("RoomHangActProtocol", "request->success..");
						// A null callback is allowed here; the outcome is still logged and then
						// dropped.
						if (callback != null) callback.onSuccess(result);
					}

					@Override
					public void onFail(int error, String errMsg, ProtocolError err) {
						// The log line carries the error code and message, for example
						// "request->fail..code:500;msg:timeout", while the ProtocolError is not
						// passed on.
						Logger.info("RoomHangActProtocol", "request->fail..code:" + error + ";msg:" + errMsg);
						if (callback != null) callback.onFail(error, errMsg);
					}
				});
	}
}
