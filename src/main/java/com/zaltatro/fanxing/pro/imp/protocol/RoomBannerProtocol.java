/*
 * Requests the banner list for one room. The room id, plus a roomType that is always 1, is sent
 * with the post flag off to the address configured under ROOM_BANNER.
 */
package com.zaltatro.fanxing.pro.imp.protocol;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 功能：瀑布流处获取活动列表
 */
public class RoomBannerProtocol extends BaseProtocol {

	public RoomBannerProtocol(Context context) {
		super(context);
		if(SupportConfig.hackEnabled) System.out.println(Hack.class);
		setSecure(true);
    }

	public void requestRoomBanner(int mRoomId,
			JsonCallback callback) {
		addParam("roomId", mRoomId);
		// Every call sends roomType 1; this class offers no way to ask for any other value.
		addParam("roomType", 1);
		setPost(false);
		super.request(ConfigKeys.ROOM_BANNER, ConfigManager.getInstance()
				.getConfig(ConfigKeys.ROOM_BANNER),
				callback);
	}
}
