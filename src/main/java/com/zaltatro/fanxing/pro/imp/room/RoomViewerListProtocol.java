/*
 * Fetches the viewer list for a room and star and parses the reply into SRoomViewerList, which
 * holds a total count plus one ViewerInfo per listed viewer. It forwards that entity, or the
 * failure code and message, to a ResultCallback that may be null.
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

public class RoomViewerListProtocol extends BaseProtocol {

	public RoomViewerListProtocol(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 观众列表
	 */
	public void loadRoomViewerList(int roomId, int starId, final ResultCallback<SRoomViewerList> callback) {
		// Both ids are added before request so they go out with this call.
		addParam("roomId", roomId);
		addParam("starId", starId);
		super.request(ConfigKeys.ROOM_VIEWER_LIST,
				ConfigManager.getInstance().getUrl(ConfigKeys.ROOM_VIEWER_LIST),
				new JsonCallback<SRoomViewerList>(SRoomViewerList.class) {

					@Override
					public void onSuccess(SRoomViewerList entity, long l) {
						// The entity is forwarded as parsed, and the trailing long argument is not
						// passed on.
						if (callback != null) {
							callback.onSuccess(entity);
						}
					}

					@Override
					public void onFail(int code, String msg, ProtocolError error) {
						if (callback != null) {
							callback.onFail(code, msg);
						}
					}
				});
	}

}
