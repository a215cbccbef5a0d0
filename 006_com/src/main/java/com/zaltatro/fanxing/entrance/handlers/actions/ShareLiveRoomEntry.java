/*
 * Share handler with key "4" that opens a live room through FxNavigator, using the room id,
 * concert id and VIP flag from the link.
 */
package com.zaltatro.fanxing.entrance.handlers.actions;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.fanxing.entrance.handlers.EntranceHandler;
import com.zaltatro.fanxing.util.FxNavigator;

import java.util.Map;

/**
 * 分享进入共享直播间
 */
public class ShareLiveRoomEntry extends EntranceHandler {

	private String roomId;
    private long concertId;
    private int isVip;

	public ShareLiveRoomEntry() {
		super("4");
	}

	@Override
	protected void loadParams(Map<String, String> map) {
		// roomId is assigned before the concert id parse, so a missing or non-numeric "concertid"
		// still keeps the room id; concertId then keeps its earlier value.
		try {
			roomId = map.get("roomid");
            concertId = Long.valueOf(map.get("concertid"));
		} catch (Exception e) {
			LogUtil.trace("fx_share", "ShareEnterKugouliveRoom concertid parse failed : " + e);
		}
		// A separate try lets isVip be read even when the concert id parse fails.
		try {
            isVip = Integer.valueOf(map.get("isvip")); // FxShareEntrance lowercases the keys
		} catch (Exception e) {
			LogUtil.trace("fx_share", "ShareEnterKugouliveRoom isVip parse failed : " + e);
		}
	}

	@Override
	protected void enter(Context context) {
		LogUtil.trace("fx_share", "ShareEnterKugouliveRoom roomId :" + roomId + " concertId : " + concertId + " isVip : " + isVip);
		if (!TextUtils.isEmpty(roomId)) {
			FxNavigator.openLiveRoom(context, roomId, concertId, isVip);
		}
	}
}
