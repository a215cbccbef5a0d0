/*
 * Asks for the viewer total of a room and star and passes either the SRoomViewerNumCount parsed
 * from JSON or the failure code and message to a ResultCallback that may be null. It sends the
 * same roomId and starId parameters to the ConfigKeys.ROOM_VIEWER_LIST URL as
 * RoomViewerListProtocol does, but it parses the reply into a type that holds only the count.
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

public class RoomViewerNumCountProtocol extends BaseProtocol {

	public RoomViewerNumCountProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 获取观众总数
	 */
	public void loadRoomViewerNumCount(int roomId, int starId, final ResultCallback<SRoomViewerNumCount> callback) {
		addParam("roomId", roomId);
		addParam("starId", starId);
		// The reply is parsed into SRoomViewerNumCount, whose only field is viewerNum.
		super.request(ConfigKeys.ROOM_VIEWER_LIST,
				ConfigManager.getInstance().getUrl(ConfigKeys.ROOM_VIEWER_LIST),
				new JsonCallback<SRoomViewerNumCount>(SRoomViewerNumCount.class) {

					@Override
					public void onSuccess(SRoomViewerNumCount entity, long l) {
						if (callback != null) {
							callback.onSuccess(entity);
						}
					}

					@Override
					public void onFail(int code, String msg, ProtocolError error) {
						// The caller receives onFail with just the code and message; the
						// ProtocolError is dropped.
						if (callback != null) {
							callback.onFail(code, msg);
						}
					}
				});
	}

}
