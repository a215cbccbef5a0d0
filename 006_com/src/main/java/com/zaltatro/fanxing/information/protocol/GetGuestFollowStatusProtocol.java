/*
 * Looks up whether the current user follows each entry in a list of GuestFollowInfo, and writes
 * the answer into those same objects. The userIds are collected and put as one parameter before
 * request goes to GET_GUEST_FOLLOW_STATUS. The response array is matched back to the list by
 * userId. The caller then receives the same list, now updated, wrapped in a new
 * SGetGuestFollowListModel.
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

public class GetGuestFollowStatusProtocol extends BaseProtocol {

	public interface GetGuestFollowStatusCallback extends
			ProtocolCallback<SGetGuestFollowListModel> {
	}

	public GetGuestFollowStatusProtocol(Context context) {
		super(context);
	}

	/**
	 * guestFollowsList must not be null, since the for-each loop throws if it is. The list is read
	 * again when the response arrives, so changing it in between changes what gets updated.
	 */
	public void fetchStatus(final List<GuestFollowInfo> guestFollowsList,
			final GetGuestFollowStatusCallback callback) {
		// One id is sent per entry, in list order and with duplicates kept, so an empty list sends
		// an empty userIds list.
		List<Long> userIds = new ArrayList<Long>();
		for (GuestFollowInfo info : guestFollowsList) {
			userIds.add(Long.valueOf(info.userId));
		}
		put("userIds", userIds);
		Logger.log("GetGuestFollowListStatusProtocol", "userIds count:" + userIds.size());
		super.request(ConfigKeys.GET_GUEST_FOLLOW_STATUS, ConfigManager.getInstance().getString(ConfigKeys.GET_GUEST_FOLLOW_STATUS),
				new JsonCallback<String>(String.class) {

					@Override
					public void onSuccess(String result, long rawContentLength) {
						parseFollowStatus(result, rawContentLength);
					}

					// Marks each entry of the given list with the follow state returned for its userId
					public void parseFollowStatus(String result,
							long rawContentLength) {
						Logger.log("GetGuestFollowListStatusProtocol", "result:"
								+ result);
						try {
							JSONArray array = new JSONArray(result);
							if (array != null && array.length() > 0) {
								Logger.log("GetGuestFollowListStatusProtocol",
										"array length:" + array.length());
								// Each response element is matched by a linear scan of the list,
								// so the work grows as response size times list size.
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									int userId = obj
											.getInt("userId");
									int isFollow = obj
											.getInt("isFollow");
									for (GuestFollowInfo info : guestFollowsList) {
										// Only the first entry with a matching userId is updated.
										// For example, if the list holds ids 5 and 9 and the
										// response is [{"userId":9,"isFollow":1}], entry 9 gets
										// isFollow 1 and entry 5 keeps its earlier value.
										if (userId == info.userId) {
											info.isFollow = isFollow;
											break;
										}
									}
								}
							} else {
								Logger.log("GetGuestFollowListStatusProtocol",
										"array is null");
							}
						} catch (Exception e) {
							// A parse error stops the updates partway through. Entries updated
							// before it keep their new value, and success is still reported.
							Logger.log("GetGuestFollowListStatusProtocol",
									"Exception:" + e.getMessage());
							e.printStackTrace();
						}
						// The model wraps the list that was passed in, not a copy, so the caller's
						// objects are the ones that were changed.
						SGetGuestFollowListModel object = new SGetGuestFollowListModel();
						object.guestFollowsList = guestFollowsList;
						if (callback != null) {
							callback.onSuccess(object);
						}

					}

					@Override
					public void onFailure(int errCode, String errMsg, ProtocolError errType) {
						// Network and server failures leave every isFollow value unchanged.
						Logger.d("failed " + errMsg);
						if (callback != null) {
							if (errType == ProtocolError.SERVER_ERROR) {
								callback.onFailure(errCode, errMsg, errType);
								Logger.log("GetGuestFollowListStatusProtocol", "协议里的错误描述");
							} else {
								callback.onFailure(errCode, "网络请求错误", errType);
								Logger.log("GetGuestFollowListStatusProtocol",
										"网络请求错误," + errCode + "," + errMsg);
							}
						}
					}
				});
	}

}
