/*
 * Enters a mobile live room from link parameters. parseParams reads the anchor id, the room id and
 * an optional source code, and onEnter builds a MOBILE-type EnterProxyBuilder from them. The
 * handler registers under the type string "3".
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fanxing.enterproxy.EnterProxyBuilder;
import com.zaltatro.fanxing.enterproxy.LiveRoomType;
import com.zaltatro.fanxing.enterproxy.Source;
import com.zaltatro.fanxing.entrance.base.TypeEntranceHandler;

import java.util.Map;

public class MobileRoomEnter extends TypeEntranceHandler {
	private long anchorKugouId;
	private long roomId;
	private Source source;
	
	public MobileRoomEnter() {
		super("3");
		// Nuwa hotfix hook
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		anchorKugouId = 0;
		roomId = 0;
	}

	@Override
	protected void parseParams(Map<String, String> fxParams) {
		// A null map returns early and leaves both ids at the 0 set in the constructor, which
		// onEnter treats as nothing to enter.
		if(fxParams == null)return;
		anchorKugouId = StringUtils.parseLong(fxParams.get("anchorkugouid"));
		roomId = StringUtils.parseLong(fxParams.get("roomid"));
		String sourceStr = fxParams.get("enterroomsource");
		if (sourceStr != null) {
			if (sourceStr.equals("300")) {
				source = Source.H5_SHARE;
			} else if (sourceStr.equals("301")) {
				source = Source.H5_SHARE_SONG;
			}
		}
	}

	@Override
	protected void onEnter(Context ctx) {
		// Both ids must be positive, so any value of 0 or less, including the constructor's 0 when
		// a key is absent from parsing, blocks entry.
		if (anchorKugouId > 0 && roomId > 0) {
			new EnterProxyBuilder(ctx, (int) roomId, source)
					.setLiveRoomType(LiveRoomType.MOBILE)
					.setKugouId(anchorKugouId)
					.build()
					.enter();
		}
	}

}
