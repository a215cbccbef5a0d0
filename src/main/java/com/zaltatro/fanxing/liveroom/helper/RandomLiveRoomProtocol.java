/*
 * Requests a random live room from the server. It sends the room type's numeric value and
 * baiduCode, requires login, and decodes the reply into RandomLiveRoom's three id fields.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class RandomLiveRoomProtocol extends BaseProtocol {
	public enum RoomType {
		/**
		 * The values sent as roomType are 1 for NORMAL_LIVE_ROOM and 2 for MOBILE_LIVE_ROOM.
		 */
		NORMAL_LIVE_ROOM(1), MOBILE_LIVE_ROOM(2);

		private int value;

		private RoomType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public static class RandomLiveRoom implements PtcBaseEntity {
		public int userId;
		public int roomId;
		public int kugouId;
	}

	public RandomLiveRoomProtocol(Context context) {
		super(context);
	}

	public void requestRandomRoom(RoomType roomType, int baiduCode,
			JsonCallback<RandomLiveRoom> callback) {
		addParam("roomType", roomType.getValue());
		addParam("baiduCode", baiduCode);

		setNeedLogin(true);
		// The same config key names the request and looks up the endpoint URL from ConfigManager.
		super.request(ConfigKeys.RANDOM_LIVE_ROOM, ConfigManager.getInstance().getString(
				ConfigKeys.RANDOM_LIVE_ROOM), callback);
	}

}
