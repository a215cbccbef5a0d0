/*
 * Requests the current user's follow list one page at a time and turns the JSON reply into a
 * MyFriendsListModel. requestFollowList sets the user id, page and a fixed page size, then sends
 * to a URL read once from configuration. The anonymous JsonCallback hands failures straight to the
 * caller and passes replies to parseFollowList. Parsing is lenient: fields are optional, and an
 * error mid-list still yields onSuccess with the rows read so far. MyFollowerListCallback is the
 * callback type callers implement.
 */
package com.zaltatro.fanxing.information.myfollower;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关注入口，我的好友和我的关注
 */
public class MyFollowerListRequest extends  BaseProtocol {
    private static final ConfigKey FOLLOW_LIST_CONFIG_KEY = ConfigKeys.FOLLOW_LIST;
    /**
     * Static final, so the URL is read from ConfigManager once, when the class is initialised;
     * config changes after that do not reach this class.
     */
    private static final String followListUrl = ConfigManager.getInstance().getString(
            FOLLOW_LIST_CONFIG_KEY);

	public MyFollowerListRequest(Context context) {
		super(context);
	}

    public void requestFollowList(final int page,
                                  final MyFollowerListCallback callback) {
        // The user id comes from GlobalUser at call time, not from a parameter.
        putParam("userId", GlobalUser.getFanxingId());
        putParam("page", page);
        // Page size is fixed at 80 whatever the caller wants.
        putParam("pageSize", 80);
        super.sendRequest(FOLLOW_LIST_CONFIG_KEY, followListUrl,
                new JsonCallback<String>(String.class) {

                    @Override
                    public void onResponse(String object, long extra) {
                        parseFollowList(object, extra);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg,
                                     ProtocolError error) {
                        // Errors pass through with code, message and ProtocolError unchanged; a
                        // null callback drops them.
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMsg, error);
                        }
                    }

                    // count is read before the list, so when "list" is missing, getJSONArray
                    // throws after count is set: the caller then gets, for example, count 12 with
                    // an empty friendList. A null callback still parses but delivers nothing.
                    public void parseFollowList(String content, long extra) {
                        MyFriendsListModel model = new MyFriendsListModel();
                        List<MyFriendModel> list = new ArrayList<MyFriendModel>();
                        try {
                            JSONObject jsonObj = new JSONObject(content);
                            model.count = jsonObj
                                    .optInt("count");
                            JSONArray roomsArray = jsonObj
                                    .getJSONArray("list");
                            if (roomsArray != null && roomsArray.length() > 0) {
                                for (int i = 0; i < roomsArray.length(); i++) {
                                    JSONObject roomObject = roomsArray
                                            .getJSONObject(i);

                                    MyFriendModel myFriendModel = new MyFriendModel();
                                    // Every field uses an optX getter, so a missing key becomes 0
                                    // or "" rather than stopping the loop; only a bad body or a
                                    // non-object element reaches the catch.
                                    myFriendModel.addTime = roomObject.optLong("addTime");
                                    myFriendModel.fansCount = roomObject.optInt("fansCount");
                                    myFriendModel.followCount = roomObject.optInt("followCount");
                                    myFriendModel.followUserId = roomObject.optInt("followUserId");
                                    myFriendModel.isEach = roomObject
                                            .optInt("isEach");
                                    myFriendModel.isHasView = roomObject
                                            .optInt("isHasView");
                                    myFriendModel.isLive = roomObject
                                            .optInt("isLive");
                                    myFriendModel.nickName = roomObject.optString("nickName");
                                    // Icon and avatar strings go through ImageUrlUtil.formatUrl
                                    // before storage, unlike nickName.
                                    myFriendModel.richIcon = ImageUrlUtil.formatUrl(roomObject
                                                    .optString("richIcon"));
                                    myFriendModel.richLevel = roomObject.optInt("richLevel");
                                    myFriendModel.roomId = roomObject.optLong("roomId");
                                    myFriendModel.starIcon = ImageUrlUtil.formatUrl(roomObject
                                                    .optString("starIcon"));
                                    myFriendModel.starLevel = roomObject.optInt("starLevel");
                                    myFriendModel.userId = roomObject.optLong("userId");
                                    myFriendModel.userLogo = ImageUrlUtil.formatUrl(roomObject
                                                    .optString("userLogo"));
                                    list.add(myFriendModel);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Assigned after the catch so rows parsed before an exception are kept.
                        model.friendList = list;
                        if (callback != null) {
							callback.onSuccess(model);
                        }
                    }

                });
    }

	/**
	 * Adds no members; callers receive onSuccess with the parsed model and onFailure with the
	 * error code, message and ProtocolError.
	 */
	public static interface MyFollowerListCallback extends ProtocolCallback<MyFriendsListModel> {

    }

}
