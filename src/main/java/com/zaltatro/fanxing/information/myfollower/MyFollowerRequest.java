/*
 * Asks the server for rooms tied to the current user, sending city, coordinates, sex, user id and
 * a size of 4. The JSON reply is turned into an SRoomAboutMeList for the callback. With no known
 * location, city fields are sent as empty strings and coordinates as zero. A parse failure is
 * printed, and the callback still gets onSuccess with the rooms read before the failure. A request
 * failure passes its code and body to onFail.
 */
package com.zaltatro.fanxing.information.myfollower;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.SRoomAboutMeList;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.util.LocationHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFollowerRequest extends BaseProtocol {
	
	public MyFollowerRequest(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	/**
	 * Parameter names sent with the request.
	 */
	private static final String 
		STAR_CITY_ID="cityId", STAR_CITY_NAME="cityName", STAR_LONGITUDE="longitude", 
		STAR_LATITUDE="latitude", STAR_SEX="sex", STAR_KUGOU_ID="kugouId", STAR_SIZE = "size";

	public void requestList(final ResultCallback<SRoomAboutMeList> callback) {
		// Each location value checks for null on its own.
		final String cityId = LocationHelper.currentLocation == null ? "" :LocationHelper.currentLocation.cityId;
		final String cityName = LocationHelper.currentLocation == null ? "" : LocationHelper.currentLocation.cityName;
		final float longitude = LocationHelper.currentLocation == null ? 0 : (float) LocationHelper.currentLocation.longitude;
		final float latitude = LocationHelper.currentLocation == null ? 0 : (float) LocationHelper.currentLocation.latitude;
		final int sex = GlobalUser.getUserInfo().sex;
		final int kugouId = GlobalUser.getKugouId();
		// The size parameter is fixed at 4.
		final int size = 4;
		addParam(STAR_CITY_ID, cityId);
		addParam(STAR_CITY_NAME, cityName);
		addParam(STAR_LONGITUDE, longitude);
		addParam(STAR_LATITUDE, latitude);
		addParam(STAR_SEX, sex);
		addParam(STAR_KUGOU_ID, kugouId);
		addParam(STAR_SIZE, size);
		// The endpoint address is looked up in config under the same key passed as the first
		// argument.
		super.request(ConfigKeys.ROOM_ABOUT_ME_LIST, ConfigManager.getInstance().getConfigValue(ConfigKeys.ROOM_ABOUT_ME_LIST), new JsonCallback<String>(String.class) {

			@Override
			public void onSuccess(String result, long cacheTime) {
				parseRoomList(result, cacheTime);
			}

			@Override
			public void onFail(int errorCode, String result, ProtocolError error) {
				if(callback != null) {
					callback.onFail(errorCode, result);
				}
			}
			
			// roomId, userId, status and cityName are read with getters that throw when the field
			// is missing, which stops the loop and keeps only the earlier rooms. The other fields
			// use opt readers, which default to 0, an empty string or false.
			public void parseRoomList(String result, long cacheTime) {
				SRoomAboutMeList resultEntity = new SRoomAboutMeList();
				List<RoomInfo> list = new ArrayList<RoomInfo>();
				try {
					
					JSONObject json = new JSONObject(result);
					// getJSONArray throws when roomInfo is missing, so the callback gets an empty
					// list.
					JSONArray jsonArray = json.getJSONArray("roomInfo");
					if(jsonArray != null && jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							
							JSONObject userInfoJson = jsonArray.getJSONObject(i);
							
							RoomInfo entity = new RoomInfo();
							entity.roomId = userInfoJson.getInt("roomId");
							entity.userId = userInfoJson.getInt("userId");

							entity.imgPath = userInfoJson.optString("imgPath");
							entity.status = userInfoJson.getInt("status");
							entity.viewerNum = userInfoJson.optInt("viewerNum");
							entity.nickName = userInfoJson.optString("nickName");
							
							entity.isHifi = userInfoJson.optInt("isHifi");
							entity.songName = userInfoJson.optString("songName");
							// Any value other than 1 becomes 0; for example, 2 is stored as 0.
							entity.isHasSubscribe = userInfoJson.optInt("isHasSubscribe") == 1 ? 1 : 0;
							entity.isInterviewRoom = userInfoJson.optInt("isInterviewRoom");
							entity.photoPath = userInfoJson.optString("photoPath");
							entity.isCurrRoom = userInfoJson.optBoolean("isCurrRoom");
							entity.cityId = userInfoJson.optString("cityId");
							entity.cityName = userInfoJson.getString("cityName");
							entity.starLevel = userInfoJson.optInt("starLevel");
							entity.richLevel = userInfoJson.optInt("richLevel");
							entity.company = userInfoJson.optString("company");
							entity.setLastOnlineTime(userInfoJson.optLong("lastOnlineTime"));
							
							list.add(entity);
						}
						
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// The list is set even after an exception, so the callback never receives a null
				// list.
				resultEntity.roomInfo = list;
				if (callback != null) {
					callback.onSuccess(resultEntity);
				}
				
			}
		});
	}
}
