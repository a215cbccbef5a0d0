/*
 * Enters a live room from the roomid link parameter. parseParams stores it, and onEnter hands it
 * to LiveRoomFilter.enterLiveRoom with the argument 1. The handler registers under the type string
 * "1".
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.entrance.base.TypeEntranceHandler;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomFilter;

import java.util.Map;

public class LiveRoomEnter extends TypeEntranceHandler {


	private String roomId;
	
	public LiveRoomEnter() {
		super("1");
		// Nuwa hotfix hook
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void parseParams(Map<String, String> fxParams) {
		try {
			roomId = fxParams.get("roomid");
		} catch (Exception e) {
			roomId = null;
		}
	}

	@Override
	protected void onEnter(Context ctx) {
		if(!TextUtils.isEmpty(roomId)){
			LiveRoomFilter.enterLiveRoom(ctx, roomId, 1);
		}
	}

}
