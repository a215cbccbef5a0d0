/*
 * Fetches a guest's follow list from the GET_FOLLOW_LIST endpoint and builds the result model by
 * hand instead of through a model class. The response is taken as a plain String and parsed with
 * org.json into GuestFollowInfo objects. Those objects are wrapped in an SGetGuestFollowListModel
 * and passed to the caller. Even when parsing fails, the caller still gets a success with whatever
 * entries were read before the failure.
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

public class GetGuestFollowListAltProtocol extends BaseProtocol {

	public interface GetGuestFollowListAltCallback extends
			ProtocolCallback<SGetGuestFollowListModel> {
	}

	public GetGuestFollowListAltProtocol(Context context) {
		super(context);
	}

	/**
	 * The kugouId, page and pageSize are put before request is called, in the same way as in
	 * GetFollowListProtocol.
	 */
	public void fetch(long kugou_id, int page, int pageSize,
			final GetGuestFollowListAltCallback callback) {
		put("kugouId", kugou_id);
		put("page", page);
		put("pageSize", pageSize);
		Logger.log("GetGuestFollowListProtocol", "put:" + kugou_id + ","+ page + "," + pageSize);

		Logger.log("GetGuestFollowListProtocol", "url:"+ ConfigManager.getInstance().getString(ConfigKeys.GET_FOLLOW_LIST));
		// Declaring JsonCallback with String.class hands onSuccess the response text, so the array
		// is parsed in parseFollowList.
		super.request(ConfigKeys.GET_FOLLOW_LIST, ConfigManager.getInstance().getString(ConfigKeys.GET_FOLLOW_LIST),
				new JsonCallback<String>(String.class) {

					@Override
					public void onSuccess(String result, long rawContentLength) {
						parseFollowList(result, rawContentLength);
					}

					// A new list is built on each call. Its entries follow the order of the JSON
					// array elements.
					public void parseFollowList(String result,
							long rawContentLength) {
						Logger.log("GetGuestFollowListProtocol", "result:"
								+ result);
						List<GuestFollowInfo> guestFollowsList = new ArrayList<GuestFollowInfo>();
						try {
							// The response must be a top-level JSON array. An object or malformed
							// text throws here, so the catch below leaves the list empty.
							JSONArray array = new JSONArray(result);
							// An empty array skips the loop and only logs, so the caller still
							// receives a model with an empty list.
							if (array != null && array.length() > 0) {
								Logger.log("GetGuestFollowListProtocol",
										"array length:" + array.length());
								for (int i = 0; i < array.length(); i++) {
									GuestFollowInfo follow = new GuestFollowInfo();
									JSONObject obj = array.getJSONObject(i);
									// Each of the seven fields must be present with a matching
									// type, or a JSON exception is thrown. For example, if element
									// 2 lacks "userLogo", elements 0 and 1 stay in the list and
									// element 2 is dropped before it is added, along with every
									// element after it.
									follow.kugouId = obj
											.getInt("kugouId");
									follow.nickName = obj
											.getString("nickName");
									follow.richLevel = obj
											.getInt("richLevel");
									follow.sex = obj.getInt("sex");
									follow.starLevel = obj
											.getInt("starLevel");
									follow.userId = obj
											.getInt("userId");
									follow.userLogo = obj
											.getString("userLogo");
									guestFollowsList.add(follow);
								}
							} else {
								Logger.log("GetGuestFollowListProtocol",
										"array is null");
							}
						} catch (Exception e) {
							// Parse errors are logged and swallowed instead of sent to onFailure,
							// so the success path below always runs.
							Logger.log("GetGuestFollowListProtocol",
									"Exception:" + e.getMessage());
							e.printStackTrace();
						}
						// The model is created here and is not reused across calls.
						SGetGuestFollowListModel object = new SGetGuestFollowListModel();
						object.guestFollowsList = guestFollowsList;
						if (callback != null) {
							callback.onSuccess(object);
						}

					}

					@Override
					public void onFailure(int errCode, String errMsg, ProtocolError errType) {
						// Only network and server failures from request reach this method. Parse
						// failures never get here.
						Logger.d("failed " + errMsg);
						if (callback != null) {
							if (errType == ProtocolError.SERVER_ERROR) {
								callback.onFailure(errCode, errMsg, errType);
								Logger.log("GetGuestFollowListProtocol", "协议里的错误描述");
							} else {
								callback.onFailure(errCode, "网络请求错误", errType);
								Logger.log("GetGuestFollowListProtocol",
										"网络请求错误," + errCode + "," + errMsg);
							}
						}
					}
				});
	}

}
