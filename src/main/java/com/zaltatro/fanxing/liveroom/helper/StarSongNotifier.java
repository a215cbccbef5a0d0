/*
 * Looks up the song the room's anchor is currently playing and, when one comes back, posts its
 * name on the default EventBus as a SocketMessageEvent with code 503; request errors are only
 * logged.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.liveroom.activity.RoomActions;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.imp.ISong;
import com.zaltatro.fanxing.pro.imp.SGetSongName;
import com.zaltatro.fanxing.pro.imp.SongNameProtocol;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.ListUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class StarSongNotifier {
	/**
	 * 请求主播当前的歌曲名称并通过EventBus发出
	 */
	public static void postStarSongName(Context context) {
		// The star id is narrowed to int, and nothing is requested for a non-positive id or a null
		// context.
		int starId = (int) RoomActions.getStarId();
		if (starId > 0 && context != null) {
			List<Integer> userIdList = new ArrayList<Integer>();
			userIdList.add(starId);

			SongNameProtocol songNameProtocol = new SongNameProtocol(context);
			songNameProtocol.requestSongNames(userIdList, new ResultCallback<SGetSongName>() {
				@Override
				public void onSuccess(SGetSongName t) {
					if (t != null && ListUtils.size(t.getSongs()) > 0) {
						// Only the first song in the response is posted.
						EventBus.getDefault().post(new SocketMessageEvent(503, t.getSongs().get(0).getSongName()));
					}
				}

				@Override
				public void onError(int code, String msg) {
					LogUtil.error("SongNameProtocol", msg);
				}
			});
		}
	}
}
