/*
 * Sends an enter-room request, addressed by user and room, by room alone, or by kind, and hands
 * the parsed SEnterRoomInfo to an EnterRoomCallback. Both public entry points add their parameters
 * first and then go through requestEnterRoom. That method pairs a config key with its URL and
 * forwards success or failure, after logging.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

/**
 * 进入直播间请求类
 *
 */
public class EnterRoomProtocol extends BaseProtocol {

	/**
	 * These are static finals, so each URL is read from ConfigManager once, when the class is
	 * initialised; a config value changed after that is not picked up by this class.
	 */
	public static final String userIdUrl = ConfigManager.getInstance().getValue(ConfigKeys.ENTER_ROOM_BY_USER_ID);
	public static final String roomIdUrl = ConfigManager.getInstance().getValue(ConfigKeys.ENTER_ROOM_BY_ROOM_ID);
	public static final String kindUrl = ConfigManager.getInstance().getValue(ConfigKeys.ENTER_ROOM_BY_KIND);

	public EnterRoomProtocol(Context context) {
		super(context);
	}

	/**
	 * roomId is always sent, and userId only on the user-id path. The key and URL are switched
	 * together so they always match. Example: isEnterRoomId=false, userId=42, roomId=7 sends
	 * roomId=7 and userId=42 to ENTER_ROOM_BY_USER_ID.
	 */
	public void enterRoom(boolean isEnterRoomId, long userId, int roomId, final EnterRoomCallback callback){
		addParam("roomId", roomId);
		String url = userIdUrl;
		ConfigKey key = ConfigKeys.ENTER_ROOM_BY_USER_ID;
		if(isEnterRoomId){
			url = roomIdUrl;
			key = ConfigKeys.ENTER_ROOM_BY_ROOM_ID;
		} else {
			addParam("userId", userId);
		}
		requestEnterRoom(key, url, callback);
	}

	/**
	 * Only the kind parameter is added here; no user or room id is sent.
	 */
	public void enterRoomByKind(String kindId, final EnterRoomCallback callback){
		addParam("kind", kindId);
		requestEnterRoom(ConfigKeys.ENTER_ROOM_BY_KIND, kindUrl, callback);
	}

	/**
	 * Callers must add parameters before calling this, since the request is issued here. A null
	 * callback is allowed: the result is then only logged.
	 */
	public void requestEnterRoom(ConfigKey key, String url, final EnterRoomCallback callback){
		super.request(key, url, new JsonCallback<SEnterRoomInfo>(SEnterRoomInfo.class) {
            @Override
            public void onSuccess(final SEnterRoomInfo result, long requestTime) {
            	Logger.d("EnterRoomProtocal", "success");
            	if(callback != null)
					callback.onSuccess(result);
            }

            @Override
            public void onError(int errTpe, String err, ProtocolError errType) {
            	Logger.d("EnterRoomProtocal", "fail " + err);
            	if(callback != null)
            		callback.onError(errTpe, err, errType);
            }
        });
	}

	public interface EnterRoomCallback{

		public void onSuccess(SEnterRoomInfo roomInfo);
		public void onError(int errTpe, String err, ProtocolError errType);
	}
}
