/*
 * Requests a short list of rooms tied to the current user and delivers it as an SRoomAboutMeList
 * through a ResultCallback. fetchRoomList adds the location, sex, user id and size parameters,
 * then calls BaseProtocol.request with a URL looked up in ConfigManager under the same ConfigKeys
 * entry. The anonymous JsonCallback gets the raw reply as a string, parses it into RoomInfo
 * objects, and forwards success or failure to the caller. Location comes from the shared static
 * LocationHelper.currentLocation.
 */
package com.zaltatro.fanxing.information.myfollower;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.imp.SRoomAboutMeList;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.util.LocationHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomListRequest extends BaseProtocol {

	public RoomListRequest(Context context) {
		super(context);
	}
	
	public void fetchRoomList(final ResultCallback<SRoomAboutMeList> callback){
		// With no known location, the city fields go out as empty strings and the coordinates as
		// 0.0, so the request is still sent.
		addParam("cityId",  LocationHelper.currentLocation == null ? "" : LocationHelper.currentLocation.cityId);
		addParam("cityName",  LocationHelper.currentLocation == null ? "" : LocationHelper.currentLocation.cityName);
		addParam("longitude",  LocationHelper.currentLocation == null ? 0.0F : LocationHelper.currentLocation.longitude);
		addParam("latitude",  LocationHelper.currentLocation == null ? 0.0F : LocationHelper.currentLocation.latitude);
		addParam("sex", GlobalUser.getUserInfo().sex);
		addParam("kugouId",  GlobalUser.getKugouId());
		// Fixed page size sent to the server: four rooms per call.
		addParam("size",  4);
		super.request(ConfigKeys.ROOM_ABOUT_ME_LIST, ConfigManager.getInstance().get(ConfigKeys.ROOM_ABOUT_ME_LIST), 
				new JsonCallback<String>(String.class) {

					@Override
					public void onSuccess(String result, long times) {
						parseRoomList(result, times);
					}
					
					public void parseRoomList(String result, long times){
						SRoomAboutMeList list = new SRoomAboutMeList();
						List<RoomInfo> roomInfo = new ArrayList<RoomInfo>();
						try {
							// Any parse failure, including a missing roomId, userId, status or
							// cityName, stops the loop and is reported through onFail, so a
							// malformed response is not delivered as a short or empty list.
							JSONObject object = new JSONObject(result);
							// getJSONArray throws when the key is absent, so a reply with no
							// roomInfo goes to onFail rather than yielding an empty list.
							JSONArray array = object.getJSONArray("roomInfo");
							// An empty array skips the loop and still reaches onSuccess with an
							// empty list.
							if(array != null && array.length() > 0){
								for(int i =0; i < array.length(); i++){
									JSONObject childObject =  array.getJSONObject(i);
									RoomInfo info = new RoomInfo();
									info.roomId = childObject.getInt("roomId");
									info.userId = childObject.getInt("userId");
									info.imgPath =  childObject.optString("imgPath");
									info.status = childObject.getInt("status");
									info.viewerNum =  childObject.optInt("viewerNum");
									info.nickName = childObject.optString("nickName");
									info.isHifi = childObject.optInt("isHifi");
									info.songName =  childObject.optString("songName");
									// Normalised to 0 or 1: a missing key (optInt gives 0) or a
									// value such as 2 both become 0.
									info.isHasSubscribe =  childObject.optInt("isHasSubscribe") == 1 ? 1 : 0;
									info.isInterviewRoom = childObject.optInt("isInterviewRoom");
									info.photoPath =  childObject.optString("photoPath");
									info.isCurrRoom = childObject.optBoolean("isCurrRoom");
									info.cityId = childObject.optString("cityId");
									info.cityName = childObject.getString("cityName");
									info.starLevel = childObject.optInt("starLevel");
									info.richLevel = childObject.optInt("richLevel");
									info.company = childObject.optString("company");
									// A missing lastOnlineTime becomes 0 through optLong's
									// default.
									info.setLastOnlineTime(childObject.optLong("lastOnlineTime"));
									roomInfo.add(info);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							if(callback != null){
								// Parse failures use the code -1, which keeps them apart from
								// server error codes passed through onFail below.
								callback.onFail(-1, e.getMessage());
							}
							return;
						}
						// The list is attached only after every entry has parsed.
						list.roomInfo = roomInfo;
						if(callback != null){
							callback.onSuccess(list);
						}
					}

					@Override
					public void onFail(int errCode, String errMsg, ProtocolError errType) {
						if(callback != null){
							// Transport errors pass on code and message only; the ProtocolError
							// type is not forwarded.
							callback.onFail(errCode, errMsg);
						}
					}
				});
	}

}
