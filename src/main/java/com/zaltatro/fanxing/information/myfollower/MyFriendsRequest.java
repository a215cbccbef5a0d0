/*
 * Fetches one page of the current user's friends and turns the JSON reply into a
 * MyFriendsListModel for the caller. requestFriendsPage adds the user id, page and page size as
 * parameters, then starts the request. Errors pass straight to the caller's callback. A reply is
 * parsed item by item. If parsing fails, the callback still gets a model holding whatever was read
 * before the failure.
 */
package com.zaltatro.fanxing.information.myfollower;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.util.ImageUrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFriendsRequest extends BaseProtocol {
	
	/**
	 * Key and path are resolved once, when the class loads, and every instance shares them.
	 */
	private static final ConfigKey configKey = ConfigKeys.MY_FRIEND_LIST;
	private static final String configPath = ConfigManager.getInstance().getConfig(configKey);

	public MyFriendsRequest(Context ctx) {
		super(ctx);
	}
	
	public void requestFriendsPage(int page, final FriendsCallback callback) {
		addParam("userId", GlobalUser.getFanxingId());
		addParam("page", page);
		// The page size is fixed, so the caller only picks which page to load.
		int pageSize = 80;
		addParam("pageSize", pageSize);
		super.request(configKey, configPath, new JsonCallback<String>(String.class) {
			
			// Each reply goes through onSuccess, where it is parsed.
			public void onResponse(String result, long code) {
				onSuccess(result, code);
			}

			// The error is passed on unchanged; with a null callback it is dropped.
			public void onError(int code, String msg, ProtocolError err) {
				if(null != callback) {
					callback.onError(code, msg, err);
				}
			}

			public void onSuccess(String t, long id) {
				MyFriendsListModel model = new MyFriendsListModel();
				List<MyFriendModel> lst = new ArrayList<MyFriendModel>();
				try {
					JSONObject json = new JSONObject(t);
					// optInt gives 0 when the reply has no count.
					model.count = json.optInt("count");
					// getJSONArray throws when "list" is absent, so the count is kept and the list
					// stays empty.
					JSONArray list = json.getJSONArray("list");
					if(null != list && list.length() > 0) {
						// The opt getters turn missing fields into 0 or "" instead of throwing.
						for(int i = 0; i < list.length(); i++) {
							json = list.getJSONObject(i);
							MyFriendModel item = new MyFriendModel();
							
							item.addTime = json.optLong("addTime");
							item.fansCount = json.optInt("fansCount");
							item.followCount = json.optInt("followCount");
							item.followUserId = json.optInt("followUserId");
							item.isEach = json.optInt("isEach");
							item.isHasView = json.optInt("isHasView");
							item.isLive = json.optInt("isLive");
							item.nickName = json.optString("nickName");
							item.richIcon = ImageUrlUtils.getFullUrl(json.optString("richIcon"));
							item.richLevel = json.optInt("richLevel");
							item.roomId = json.optLong("roomId");
							item.starIcon = ImageUrlUtils.getFullUrl(json.optString("starIcon"));
							item.starLevel = json.optInt("starLevel");
							item.userId = json.optLong("userId");
							item.userLogo = ImageUrlUtils.getFullUrl(json.optString("userLogo"));
							
							lst.add(item);
						}
					}
				} catch (Exception e) {
					// Parse errors are only printed; items added before the error stay in lst.
					e.printStackTrace();
				}
				// The list is set after the try block, so the callback never gets a null
				// friendList.
				model.friendList = lst;
				if(null != callback) {
					callback.onSuccess(model);
				}
			}
		});
	}
	public interface FriendsCallback extends ProtocolCallback<MyFriendsListModel>{}
}
