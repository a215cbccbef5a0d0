/*
 * Fetches the guest room list. loadGuestRooms sets the city and location parameters, reads the URL
 * stored under ConfigKeys.GUEST_ROOM_LIST and parses the reply as SGuestRoomInfo. Results go to a
 * generic ResultCallback, whose onError receives only the code and message.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.imp.room.SGuestRoomInfo;

public class GuestRoomListProtocol extends BaseProtocol {

	public GuestRoomListProtocol(Context context) {
		super(context);
	}
	
	/**
	 * Unlike the enter-room request, no sex parameter is sent here.
	 */
	public void loadGuestRooms(int cityId, String cityName, float longitude, float latitude,final ResultCallback<SGuestRoomInfo> callback){
		addParam("cityId", cityId);
		addParam("cityName", cityName);
		addParam("longitude", longitude);
		addParam("latitude", latitude);
		String url = ConfigManager.getInstance().getString(ConfigKeys.GUEST_ROOM_LIST);
		request(ConfigKeys.GUEST_ROOM_LIST, url, new JsonCallback<SGuestRoomInfo>(SGuestRoomInfo.class) {
			
			@Override
			public void onSuccess(SGuestRoomInfo object, long times) {
				if(callback != null){
					callback.onSuccess(object);
				}
			}
			
			@Override
			public void onFailure(int code, String msg, ProtocolError errType) {
				// With a null callback the reply is dropped, and the ProtocolError is never passed
				// on.
				if(callback != null){
					callback.onError(code, msg);
				}
			}
		});
	}
	
	
}
