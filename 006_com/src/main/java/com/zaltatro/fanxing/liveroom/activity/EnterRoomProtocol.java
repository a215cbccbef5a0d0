/*
 * Sends the enter-room request to the URL configured under ENTER_ROOM, with city, location and sex
 * as parameters. It passes the parsed SEnterRoomInfo, or the error details, to an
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

public class EnterRoomProtocol extends BaseProtocol {

	public EnterRoomProtocol(Context context) {
		super(context);
	}
	
	/**
	 * 请求房间信息
	 * @param callback
	 */
	
	public void requestEnterRoom(int cityId, String cityName, float longitude, float latitude, int sex, final EnterRoomCallback callback){
		// The five parameters are set on the protocol before request() is issued, so they belong
		// to this call.
		addParam("cityId", cityId);
		addParam("cityName",cityName);
		addParam("longitude", longitude);
		addParam("latitude", latitude);
		addParam("sex",sex);
		
        // The endpoint URL is read from ConfigManager on each call, not cached in the instance.
        String url = ConfigManager.getInstance().getConfig(ConfigKeys.ENTER_ROOM);
		// The JsonCallback is given the target class so the response body is parsed into
		// SEnterRoomInfo before onResponse runs.
		request(ConfigKeys.ENTER_ROOM, url, new JsonCallback<SEnterRoomInfo>(SEnterRoomInfo.class) {

			@Override
			public void onResponse(SEnterRoomInfo object, long passTime) {
				// A null callback is allowed; the result is then dropped.
				if(callback != null){
					callback.onSuccess(object);
				}
			}

			@Override
			public void onError(int errorCode, String errorMessage, ProtocolError errorType) {
				if(callback != null){
					callback.onFailure(errorCode, errorMessage, errorType);
				}
			}
		});
	}
	
	/**
	 * Only contract for callers: exactly one of these methods runs per request, depending on
	 * whether the protocol reports a response or an error.
	 */
	public interface EnterRoomCallback{
		public void onSuccess(SEnterRoomInfo object);
		public void onFailure(int errorCode, String errorMessage, ProtocolError errorType);
	}
}
