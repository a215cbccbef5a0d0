/*
 * Enters a PC live room from an H5 share link. parseParams pulls the room id and an optional entry
 * source out of the link parameters, and onEnter passes them to EnterProxyBuilder. The handler
 * registers under the type string "0".
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.enterproxy.EnterProxyBuilder;
import com.zaltatro.fanxing.enterproxy.LiveRoomType;
import com.zaltatro.fanxing.enterproxy.Source;
import com.zaltatro.fanxing.entrance.base.TypeEntranceHandler;

import java.util.Map;

public class H5ShareRoomEnter extends TypeEntranceHandler {

	private Source source;
	private String roomId;
	public H5ShareRoomEnter() {
		super("0");
		// Nuwa hotfix hook
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void parseParams(Map<String, String> fxParams) {
		try {
			roomId = fxParams.get("roomid");
			String sourceStr = fxParams.get("enterroomsource");
			if (sourceStr != null) {
				// Only the codes 300 and 301 map to a Source; any other value, or a missing one,
				// leaves source as it was, which is null on a new instance.
				if (sourceStr.equals("300")) {
					source = Source.H5_SHARE;
				} else if (sourceStr.equals("301")) {
					source = Source.H5_SHARE_SONG;
				}
			}
		} catch (Exception e) {
			roomId = "";
		}
	}

	@Override
	protected void onEnter(Context ctx) {
		if (!TextUtils.isEmpty(roomId)) {
			new EnterProxyBuilder(ctx, Integer.parseInt(roomId), source)
			.setLiveRoomType(LiveRoomType.PC)
			.build()
			.enter();
		}
	}
}
