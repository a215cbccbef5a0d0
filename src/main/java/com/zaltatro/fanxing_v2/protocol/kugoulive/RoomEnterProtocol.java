/*
 * Fetches live room information, by room id or by concert id, and delivers it through a callback.
 * Both requests share the same reply handling: the body is parsed as one JSON object into the room
 * info entity and passed to onSuccess, while failures go straight to onFail. The room-id request
 * picks its URL by login state. A positive user id from GlobalUser is sent as the login id
 * parameter to the ENTER_ROOM URL; otherwise the guest URL is used without that parameter.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveRoomInfo;

public class RoomEnterProtocol extends BaseProtocol {

	public RoomEnterProtocol(Context context) {
		super(context);
	}
	
	/**
	 * 按房间号请求直播间信息，已登录时带上登录用户 id，未登录时使用游客接口
	 */
	public void requestRoomInfo(long roomId,final ProtocolCallback<KugouLiveRoomInfo> callback){
		putParam("roomId", roomId);
		ConfigKey key = ConfigKeys.ENTER_ROOM;
		String url = ConfigManager.getInstance().getString(key);
		// A user id of 0 or less counts as not logged in.
		if (GlobalUser.getKugouId() > 0) {
			putParam("loginKugouId", GlobalUser.getKugouId());
		} else {
			key = ConfigKeys.ENTER_ROOM_GUEST;
			url = ConfigManager.getInstance().getString(key);
		}
		request(key, url, new JsonCallback<String>(String.class) {

			@Override
			public void onSuccess(String data, long responseTime) {
				parseResponse(data, responseTime);
			}
			
			public void parseResponse(String json,long responseTime){
				Logger.debug("KugouLiveEnterRoomProtocol", "requestEnterRoom->success->"+json);
				KugouLiveRoomInfo info = null;
				// An empty or unparsable reply is passed on as null info.
				if (callback != null) {
					// Only JsonParseException is caught. Gson's JsonSyntaxException for malformed
					// text is a subclass of it, so that case ends as null info, but any other
					// runtime exception leaves parseResponse without calling the callback.
					try {
						if (!TextUtils.isEmpty(json)) {
							info = new Gson().fromJson(json, KugouLiveRoomInfo.class);
						}
					} catch (JsonParseException e) {
						e.printStackTrace();
					}
					callback.onSuccess(info);
				}				
			}

			@Override
			public void onFail(int errCode, String errMsg, ProtocolError error) {
				if (callback != null) {
					callback.onFail(errCode, errMsg, error);
				}
			}
		});
	}
	
	/**
	 * 按直播 id 请求直播间信息
	 */
	public void requestRoomInfoByConcert(long concertId, final ProtocolCallback<KugouLiveRoomInfo> callback){
		// This request has no login branch: every user gets the same URL, and only the concert id
		// is sent.
		putParam("concertId", concertId);
		ConfigKey key = ConfigKeys.ROOM_INFO_BY_CONCERT;
		String url = ConfigManager.getInstance().getString(key);
		request(key, url, new JsonCallback<String>(String.class) {

			@Override
			public void onSuccess(String data, long responseTime) {
				parseResponse(data, responseTime);
			}
			
			public void parseResponse(String json,long responseTime){
				Logger.debug("KugouLiveEnterRoomProtocol", "requestEnterRoomInfo->success->"+json);
				KugouLiveRoomInfo info = null;
				// As in requestRoomInfo, an empty or unparsable reply is passed on as null info.
				if (callback != null) {
					try {
						if (!TextUtils.isEmpty(json)) {
							info = new Gson().fromJson(json, KugouLiveRoomInfo.class);
						}
					} catch (JsonParseException e) {
						e.printStackTrace();
					}
					callback.onSuccess(info);
				}				
			}

			@Override
			public void onFail(int errCode, String errMsg, ProtocolError error) {
				if (callback != null) {
					callback.onFail(errCode, errMsg, error);
				}
			}
		});
	}	

}
