/*
 * Loads live-room information for a Kugou id and hands it to a ResultCallback as a decoded
 * LiveRoomInfo. Anchors and viewers reach different configured addresses with different methods,
 * but both branches decode into the same type and forward success and failure in the same way.
 */
package com.zaltatro.fanxing.pro.imp.protocol;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mobilelive.viewer.entity.LiveRoomInfo;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

/**
 * 获取直播间信息
 */
public class LiveRoomProtocol extends BaseProtocol {

	public LiveRoomProtocol(Context context) {
		super(context);
		if(SupportConfig.hackEnabled) System.out.println(Hack.class);
		setSecure(true);
	}

	public void requestLiveRoom(boolean isAnchor, long kugouId, final ResultCallback<LiveRoomInfo> callback) {
		// The id is added before the branch, so both the anchor and the viewer requests carry it.
		addParam("", kugouId);
		// An anchor's request goes with the post flag off to LIVE_ROOM_ANCHOR; a viewer's goes by
		// POST to LIVE_ROOM_VIEWER.
		if (isAnchor) {
			setPost(false);
			super.request(ConfigKeys.LIVE_ROOM_ANCHOR, ConfigManager.getInstance().getConfig(ConfigKeys.LIVE_ROOM_ANCHOR),
					new JsonCallback<LiveRoomInfo>(LiveRoomInfo.class) {

						@Override
						public void onSuccess(LiveRoomInfo result, long time) {
							callback.onSuccess(result);
						}

						@Override
						public void onFail(int error, String errMsg, ProtocolError err) {
							// The callback is used without a null check, so callers must pass one;
							// the ProtocolError detail is dropped on the way.
							callback.onFail(error, errMsg);
						}
					});
		} else {
			setPost(true);
			super.request(ConfigKeys.LIVE_ROOM_VIEWER, ConfigManager.getInstance().getConfig(ConfigKeys.LIVE_ROOM_VIEWER),
					new JsonCallback<LiveRoomInfo>(LiveRoomInfo.class) {

						@Override
						public void onSuccess(LiveRoomInfo result, long time) {
							callback.onSuccess(result);
						}

						@Override
						public void onFail(int error, String errMsg, ProtocolError err) {
							callback.onFail(error, errMsg);
						}
					});
		}
	}

}
