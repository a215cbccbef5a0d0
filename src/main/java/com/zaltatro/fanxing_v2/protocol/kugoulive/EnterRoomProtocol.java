/*
 * Loads live-room information either by room id or by concert id. Each method adds its id, picks a
 * config key together with its URL from ConfigManager, and parses the raw string body with Gson
 * into a KugouLiveRoomInfo. Base-request failures are forwarded unchanged. An empty body, or a
 * null callback, produces no callback at all.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.pro.base.BaseRequest;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.RequestCallback;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveRoomInfo;

/**
 * kugoulive 获取房间信息
 */
public class EnterRoomProtocol extends BaseRequest {
	public EnterRoomProtocol(Context context) {
		super(context);
		
	}
	/**
	 * 获取房间信息协议
	 */
	public void enterRoom(long roomId, final RequestCallback<KugouLiveRoomInfo> callback) {
		addParam("roomId", roomId);
		
		// Key and URL start at the logged-in entry and are replaced together below, so both always
		// name the same config entry.
		ConfigKey configKey = ConfigKeys.KEY_ENTER_ROOM;
		String url = ConfigManager.getInstance().getString(ConfigKeys.KEY_ENTER_ROOM);
		
		//兼容未登录的情况
		if (GlobalUser.getKugouId() > 0) {
			// A positive kugouId counts as logged in, and the same value is sent as loginKugouId.
			addParam("loginKugouId", GlobalUser.getKugouId());
		} else {
			// With kugouId zero or negative, no login parameter is sent and the request goes to
			// the KEY_ENTER_ROOM_FALLBACK entry instead.
			configKey = ConfigKeys.KEY_ENTER_ROOM_FALLBACK;
			url = ConfigManager.getInstance().getString(ConfigKeys.KEY_ENTER_ROOM_FALLBACK);
		}
		
		super.request(configKey, url, new JsonCallback<String>(String.class) {
			@Override
			public void onSuccess(String object, long times) {
				Logger.d("KugouLiveEnterRoomProtocol", "requestEnterRoom->success->" + object);
				// When the body is empty, neither onSuccess nor onError is called, so the caller
				// gets no reply for this request.
				if (callback != null && ! TextUtils.isEmpty(object)) {
					Gson gson = new Gson();
					// Gson fills KugouLiveRoomInfo by matching JSON field names to its fields;
					// fields the JSON lacks keep their defaults.
					KugouLiveRoomInfo roomInfo = gson.fromJson(object, KugouLiveRoomInfo.class);
					callback.onSuccess(roomInfo);
				}
			}
			
			@Override
			public void onError(int status, String msg, ProtocolError errType) {
				if (callback != null) {
					callback.onError(status, msg, errType);
				}
			}
		});
	}
	
	/**
	 * 通过演唱会的id获取房间信息协议
	 */
	public void enterRoomByConcert(long concertId, final RequestCallback<KugouLiveRoomInfo> callback) {
		addParam("concertId", concertId);
		
		// The concert lookup uses its own config entry and sends no login parameter, whatever the
		// login state.
		ConfigKey configKey = ConfigKeys.KEY_ENTER_ROOM_CONCERT;
		String url = ConfigManager.getInstance().getString(ConfigKeys.KEY_ENTER_ROOM_CONCERT);
		
		super.request(configKey, url, new JsonCallback<String>(String.class) {
			@Override
			public void onSuccess(String object, long times) {
				Logger.d("KugouLiveEnterRoomProtocol", "requestEnterRoomInfo->success->" + object);
				if (callback != null && ! TextUtils.isEmpty(object)) {
					Gson gson = new Gson();
					KugouLiveRoomInfo roomInfo = gson.fromJson(object, KugouLiveRoomInfo.class);
					callback.onSuccess(roomInfo);
				}
			}
			
			@Override
			public void onError(int status, String msg, ProtocolError errType) {
				if (callback != null) {
					callback.onError(status, msg, errType);
				}
			}
		});
	}
}
