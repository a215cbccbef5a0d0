/*
 * Share handler registered with key "0" that enters a live room using the "roomid" parameter.
 */
package com.zaltatro.fanxing.entrance.handlers.actions;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.fanxing.entrance.handlers.EntranceHandler;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomFilter;

import java.util.Map;

/**
 * 分享进入普通直播间
 * 
 */
public class LiveRoomEntry extends EntranceHandler {

	private String roomId; // 直播间ID

	public LiveRoomEntry() {
		super("0");
	}

	@Override
	protected void loadParams(Map<String, String> map) {
		try {
			// The share parser lowercases keys, so "roomId" in the link arrives as "roomid"; an
			// absent key gives null, and enter then does nothing.
			roomId = map.get("roomid");
		} catch (Exception e) {
			roomId = "";
		}
	}

	@Override
	protected void enter(Context context) {
		if (!TextUtils.isEmpty(roomId)) {
			LiveRoomFilter.enterLiveRoom(context, roomId, Integer.valueOf(0));
		}
	}
}
