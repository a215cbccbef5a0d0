/*
 * Fetches the current song for the id from LiveRoomHelper.getCurrentUserId and posts its name on
 * the EventBus as a SocketMessageEvent with code 503. The request carries a one-element id list,
 * only the first song of the reply is used, and failures are only logged.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.ISong;
import com.zaltatro.fanxing.pro.imp.SGetSongName;
import com.zaltatro.fanxing.pro.imp.SongNameProtocol;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomHelper;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.ListUtils;
import com.zaltatro.fanxing.util.NumberUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SongNameHelper {

	/**
	 * 获取当前主播的点歌信息
	 * @param context
	 */
	public static void fetchSongName(Context context) {
		int starId = (int) LiveRoomHelper.getCurrentUserId();
		// A non-positive id after the int cast, or a null context, skips the request.
		if (starId > 0 && context != null) {
			List<Integer> roomIds = new ArrayList<Integer>();
			roomIds.add(starId);
			SongNameProtocol protocol = new SongNameProtocol(context);
			protocol.requestSongNames(roomIds, new SongNameProtocol.SongNameCallback<SGetSongName>() {

				@Override
				public void onSuccess(SGetSongName nameInfo) {
					if (nameInfo != null && ListUtils.size(nameInfo.getSongs()) > 0) {
						EventBus.getDefault().post(new SocketMessageEvent(503, nameInfo.getSongs().get(0).getSongName()));
					}
				}

				public void onError(int code, String msg, ProtocolError stat) {
					LogUtil.debug("SongNameProtocol", msg);
				}
			});
		}
	}
}
