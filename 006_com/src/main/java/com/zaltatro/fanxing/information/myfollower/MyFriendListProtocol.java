/*
 * Requests one page of the signed-in user's follow list and parses it into a MyFriendsListModel.
 * requestFriendList adds the user id from GlobalUser, the page and a fixed page size, then calls
 * request with a URL read from ConfigManager. Errors go straight to the callback with their
 * ProtocolError type. A successful response is parsed item by item into MyFriendModel objects, and
 * the three icon and logo URLs pass through ImageUrlUtils.fixUrl.
 */
package com.zaltatro.fanxing.information.myfollower;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.ImageUrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 关注列表
 */
public class MyFriendListProtocol extends BaseProtocol {

	private final static ConfigKey friendListKey = ConfigKeys.FOLLOW_LIST;

	/**
	 * Read once when the class is initialised; later config changes do not reach this URL.
	 */
	private final static String friendListUrl = ConfigManager.getInstance()
			.getString(friendListKey);

	public MyFriendListProtocol(Context context) {
		super(context);
	}

	/**
	 * The callback may be null; errors and results are then dropped, but parsing still runs.
	 */
	public void requestFriendList(int page, final MyFriendsListCallback callback) {
		putParam("userId", GlobalUser.getFanxingId());
		putParam("page", page);
		putParam("pageSize", 80);//每页最多显示80条
		super.request(friendListKey, friendListUrl,
				new JsonCallback<String>(String.class) {

					@Override
					public void handleResponse(final Object object,
							final long spend) {

						parseFriendList((String) object, spend);
					}

					@Override
					public void onError(int errorCode, String msg,
							ProtocolError errType) {
						if (callback != null) {
							callback.onError(errorCode, msg, errType);
						}
					}

					// count is read before the list, so a response without "list" still yields its
					// count plus an empty friend list. An exception part way through keeps the
					// items parsed before it and still reports success.
					private void parseFriendList(String resultStr, long spend) {
						MyFriendsListModel data = new MyFriendsListModel();
						List<MyFriendModel> list = new ArrayList<MyFriendModel>();
						try {
							JSONObject jsonObject = new JSONObject(resultStr);

							data.count = jsonObject.optInt("count");
							JSONArray jsonArray = jsonObject
									.getJSONArray("list");
							if (null != jsonArray && jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject item = jsonArray
											.getJSONObject(i);

									MyFriendModel model = new MyFriendModel();
									// Every field uses opt getters, so a missing key gives 0 or an
									// empty string rather than stopping the parse.
									model.addTime = item.optLong("addTime");
									model.fansCount = item.optInt("fansCount");
									model.followCount = item.optInt("followCount");
									model.followUserId = item.optInt("followUserId");
									model.isEach = item.optInt("isEach");
									model.isHasView = item.optInt("isHasView");
									model.isLive = item.optInt("isLive");
									model.nickName = item.optString("nickName");
									model.richIcon = ImageUrlUtils.fixUrl(item.optString("richIcon"));
									model.richLevel = item.optInt("richLevel");
									model.roomId = item.optLong("roomId");
									model.starIcon = ImageUrlUtils.fixUrl(item.optString("starIcon"));
									model.starLevel = item.optInt("starLevel");
									model.userId = item.optLong("userId");
									model.userLogo = ImageUrlUtils.fixUrl(item.optString("userLogo"));
									list.add(model);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Assigned after the try block, so the delivered model always has a
						// non-null list.
						data.friendList = list;

						if (callback != null) {
							callback.onSuccess(data);
						}

					}
				});
	}

	/**
	 * Narrows ProtocolCallback to MyFriendsListModel so callers of requestFriendList need only
	 * this one type.
	 */
	public interface MyFriendsListCallback extends
			ProtocolCallback<MyFriendsListModel> {

	}

}
