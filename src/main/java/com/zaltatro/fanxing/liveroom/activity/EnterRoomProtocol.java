/*
 * Sends the request for a viewer to enter a live room. loadEnterRoom stores the city, coordinates
 * and sex as request parameters and reads the endpoint URL stored under ConfigKeys.ENTER_ROOM. It
 * then sends the request with a JsonCallback that parses the reply into SEnterRoomInfo. The parsed
 * room info, or the failure's code, message and ProtocolError, goes to the caller's
 * EnterRoomCallback.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;

/**
 * 观众进入直播间的接口调用类
 * 
 */
public class EnterRoomProtocol extends BaseProtocol {

	public EnterRoomProtocol(Context context) {
		super(context);
	}

	/**
	 * 进入直播间
	 * @param callback 回调函数，处理进入房间失败和成功
	 */
	public void loadEnterRoom(final int cityId, final String cityName, final float longitude, final float latitude, final int sex, final EnterRoomCallback callback) {
		addParam("cityId", cityId);
		addParam("cityName", cityName);
		addParam("longitude", longitude);
		addParam("latitude", latitude);
		addParam("sex", sex);
		// The same key names both the config entry that holds the URL and the request itself.
		String url = ConfigManager.getInstance().getString(ConfigKeys.ENTER_ROOM);
		request(ConfigKeys.ENTER_ROOM, url, new JsonCallback<SEnterRoomInfo>(SEnterRoomInfo.class) {
			@Override
			public void onSuccess(SEnterRoomInfo entity, long times) {
				// A null callback is allowed; the reply is then parsed and dropped.
				if (callback != null) {
					callback.onEnterRoomSucceeded(entity);
				}
			}
			
			@Override
			public void onFailure(int code, String msg, ProtocolError errType) {
				if (callback != null) {
					// Unlike the guest room list, failure passes the ProtocolError on as well.
					callback.onEnterRoomFailed(code, msg, errType);
				}
			}
		});
	}
	
	/**
	 * 进入房间回调函数
	 */
	public interface EnterRoomCallback {
		/**
		 * 进入房间失败
		 * @param code 错误码
		 * @param msg 错误描述文字
		 * @param type  错误类型
		 */
		public void onEnterRoomFailed(int code, String msg, ProtocolError type);
		/**
		 * 进入房间成功
		 * @param roomInfo 房间信息
		 */
		public void onEnterRoomSucceeded(SEnterRoomInfo roomInfo);
	}
}
