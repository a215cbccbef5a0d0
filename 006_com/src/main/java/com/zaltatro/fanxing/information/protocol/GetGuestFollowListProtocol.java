/*
 * Fetches a guest's follow list from the endpoint configured under GET_GUEST_FOLLOW_LIST and
 * parses the JSON array response into GuestFollowInfo entries. These entries are wrapped in an
 * SGetGuestFollowListModel for the caller. The request and parsing steps match
 * GetGuestFollowListAltProtocol, except for the configuration key used in request.
 */
package com.zaltatro.fanxing.information.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetGuestFollowListProtocol extends BaseProtocol {

	public interface GetGuestFollowListCallback extends ProtocolCallback<SGetGuestFollowListModel> {
	}

	public GetGuestFollowListProtocol(Context context) {
		super(context);
	}

	/**
	 * The kugouId, page and pageSize are put before request is called. The values are not checked
	 * here.
	 */
	public void fetch(long kugou_id, int page, int pageSize,
			final GetGuestFollowListCallback callback) {
		put("kugouId", kugou_id);
		put("page", page);
		put("pageSize",pageSize);
		Logger.log("GetGuestFollowListProtocol", "put:"+kugou_id+","+page+","+pageSize);
		Logger.log("GetGuestFollowListProtocol", "url:"+ConfigManager.getInstance().getString(ConfigKeys.GET_FOLLOW_LIST));
		// The response is received as a String so that parseFollowList can read it as a bare JSON
		// array.
		super.request(ConfigKeys.GET_GUEST_FOLLOW_LIST, ConfigManager.getInstance().getString(ConfigKeys.GET_GUEST_FOLLOW_LIST), new JsonCallback<String>(
				String.class) {

			@Override
			public void onSuccess(String result, long rawContentLength) {
				parseFollowList(result,rawContentLength);		
			}
			
			// A fresh list is collected in response order and always delivered through onSuccess,
			// whether or not parsing finished.
			public void parseFollowList(String result,long rawContentLength) { 
				Logger.log("GetGuestFollowListProtocol","result:"+result);
				List<GuestFollowInfo> guestFollowsList = new ArrayList<GuestFollowInfo>();
				try {
					// Text that is not a JSON array throws here and ends up as an empty list.
					JSONArray array = new JSONArray(result);
					// A zero-length array only logs "array is null", and an empty list is still
					// passed on.
					if(array != null && array.length() > 0) {
						Logger.log("GetGuestFollowListProtocol","array length:"+array.length());
						for(int i = 0; i < array.length(); i++) {
							GuestFollowInfo follow = new GuestFollowInfo();
							JSONObject obj = array.getJSONObject(i);
							// Any missing or mistyped field throws. Entries already added are
							// kept, and the failing entry and all later ones are lost.
							follow.kugouId = obj.getInt("kugouId");
							follow.nickName = obj.getString("nickName");
							follow.richLevel = obj.getInt("richLevel");
							follow.sex = obj.getInt("sex");
							follow.starLevel = obj.getInt("starLevel");
							follow.userId = obj.getInt("userId");
							follow.userLogo = obj.getString("userLogo");
							guestFollowsList.add(follow);
						}
					} else {
						Logger.log("GetGuestFollowListProtocol","array is null");
					}					
				} catch (Exception e) {
					Logger.log("GetGuestFollowListProtocol","Exception:"+e.getMessage());
					e.printStackTrace();
				}				
				SGetGuestFollowListModel object = new SGetGuestFollowListModel();
				object.guestFollowsList = guestFollowsList;
				if(callback != null) {
					callback.onSuccess(object);
				}
				
			}

			@Override
			public void onFailure(int errCode, String errMsg, ProtocolError errType) {
				// SERVER_ERROR keeps the server message. Any other type is replaced with the fixed
				// message, and the details go only to the log.
				Logger.d("failed " + errMsg);
				if(callback != null) {
					if (errType == ProtocolError.SERVER_ERROR) {
						callback.onFailure(errCode, errMsg, errType);
						Logger.log("GetGuestFollowListProtocol", "协议里的错误描述");
					} else {
						callback.onFailure(errCode, "网络请求错误", errType);
						Logger.log("GetGuestFollowListProtocol", "网络请求错误,"+errCode+","+errMsg);
					}
				}
			}
		});
	}

}
