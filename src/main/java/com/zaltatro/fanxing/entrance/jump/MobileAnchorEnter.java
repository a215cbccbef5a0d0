package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fanxing.enterproxy.EnterProxyBuilder;
import com.zaltatro.fanxing.enterproxy.LiveRoomType;

import java.util.Map;

/**
 * 进入手机主播的直播间。
 */
public class MobileAnchorEnter extends SourcedEnterAction {

	/**
	 * Read from the camel-case keys "anchorKugouId" and "roomId", unlike MobileRoomEnter.
	 */
	private long anchorKugouId2;
	private long roomId;

	public MobileAnchorEnter() {
		super(1021);
		// Nuwa hotfix hook
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		anchorKugouId2 = 0;
		roomId = 0;
	}

	@Override
	protected void parseParams(Map<String, String> params) {
		super.parseParams(params);
		if (params != null) {
			anchorKugouId2 = StringUtils.parseLong(params.get("anchorKugouId"));
			// StringUtils result is used as is; a failed parse leaves whatever value it returns.
			roomId = StringUtils.parseLong(params.get("roomId"));
		}
	}

	@Override
	protected void onEnter(Context ctx) {
		// Skips entry when the room id does not fit in an int, so no truncated id is entered.
		if (roomId != (int) roomId) {
			return;
		}
		new EnterProxyBuilder(ctx, (int) roomId, source)
		.setLiveRoomType(LiveRoomType.MOBILE)
		.setKugouId(anchorKugouId2)
		.setFlag(Intent.FLAG_ACTIVITY_NEW_TASK)
		.build()
		.enter();
	}
}
