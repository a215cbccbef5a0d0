/*
 * Fetches the song name for the current star through SongNameProtocol and, when at least one song
 * comes back, posts the first song's name on EventBus as a SocketMessageEvent of type 503; errors
 * are only logged.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.liveroom.activity.RoomJumpHelper;
import com.zaltatro.fanxing.pro.imp.SGetSongName;
import com.zaltatro.fanxing.pro.imp.SongNameProtocol;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.NumberParser;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomInitHelper {

	/**
	 * 从http接口加载歌名
	 */
	public static void loadSongName(Context context){
		// Returns without a request when there is no positive star id or no context; the id is
		// cast to int and sent as a one-element list.
		int starId = (int) RoomJumpHelper.getStarId();
		if(starId <= 0 || context == null){
			return;
		}
		final List<Integer> userIdList = new ArrayList<Integer>();
		userIdList.add(starId);
		SongNameProtocol songNameProtocol = new SongNameProtocol(context);
		songNameProtocol.getSongName(userIdList, new ResultCallback<SGetSongName>() {

			@Override
			public void onSuccess(SGetSongName t) {
				// Only the first returned song is used.
				if(t != null && NumberParser.sizeOf(t.getSongs()) > 0){
					EventBus.getDefault().post(new SocketMessageEvent(503,t.getSongs().get(0).getSongName()));
				}
			}

			@Override
			public void onError(int code, String msg) {
				LogUtil.d("SongNameProtocol",msg);
			}
		});
	}

}
