/*
 * Requests recommended live rooms for a city, location and sex, parses the reply as SEnterRoomInfo
 * and reports through its own RoomListCallback, which, unlike ResultCallback, also receives the
 * ProtocolError.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;

/**
 * 其他推荐直播间
 */
public class RecommendRoomRequest extends BaseProtocol {

	public RecommendRoomRequest(Context context) {
		super(context);
		// Prints the Hack class only when SupportConfig.hackEnabled is set; the callback below
		// does the same.
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void requestRecommendRooms(int cityCode, String address, float longitude, float latitude, int sex, final RoomListCallback callback) {
		putParam("cityId", cityCode);
		putParam("cityName", address);
		putParam("longitude", longitude);
		putParam("latitude", latitude);
		// sex is added to the city and location parameters, and the URL is read from config under
		// RECOMMEND_ROOMS, the same key passed to request.
		putParam("sex", sex);
		
		String url = ConfigManager.getInstance().getString(ConfigKeys.RECOMMEND_ROOMS);
		
		super.request(ConfigKeys.RECOMMEND_ROOMS, url, new JsonCallback<SEnterRoomInfo>(SEnterRoomInfo.class) {
			{
				if (SupportConfig.hackEnabled){
					System.out.println(Hack.class);
				}
			}
			public void onSuccess(SEnterRoomInfo result, long time) {
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
			
			// A null callback silently drops both success and failure.
			public void onFailure(int statusCode, String msg, ProtocolError error) {
				if (callback != null) {
					callback.onFailure(statusCode, msg, error);
				}
			}
		});
	}
	
	/**
	 * 推荐直播间请求回调
	 */
	public interface RoomListCallback {
		/**
		 * Receives the parsed room info exactly as JsonCallback delivered it.
		 */
		public void onSuccess(SEnterRoomInfo result);
		
		public void onFailure(int statusCode, String msg, ProtocolError error);
	}
}
