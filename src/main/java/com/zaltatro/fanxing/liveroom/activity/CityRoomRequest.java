/*
 * Requests the live rooms for a city and location, parses the JSON reply into SGuestRoomInfo and
 * hands it to a ResultCallback.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.room.SGuestRoomInfo;

/**
 * @desc 同城直播间
 */
public class CityRoomRequest extends BaseProtocol {

	public CityRoomRequest(Context context) {
		super(context);
		// References the Hack class only when SupportConfig.hackEnabled is set.
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void requestCityRooms(int cityCode, String address, float longitude, float latitude, final ResultCallback<SGuestRoomInfo> callback) {
		// The four values are stored as request parameters before request sends them, and the URL
		// is read from config under the same CITY_ROOMS key that is passed to request.
		putParam("cityId", cityCode);
		putParam("cityName", address);
		putParam("longitude", longitude);
		putParam("latitude", latitude);
		
		String url = ConfigManager.getInstance().getString(ConfigKeys.CITY_ROOMS);

		super.request(ConfigKeys.CITY_ROOMS, url, new JsonCallback<SGuestRoomInfo>(SGuestRoomInfo.class) {
			public void onSuccess(SGuestRoomInfo result, long time) {
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
			
			// The ProtocolError is dropped, so only status and message reach the caller; a null
			// callback ignores both outcomes.
			public void onFailure(int statusCode, String msg, ProtocolError error) {
				if (callback != null) {
					callback.onFailure(statusCode, msg);
				}
			}
		});
	}
}
