/*
 * Fetches one page of rooms related to the current user and turns the JSON reply into an
 * SRoomAboutMeList for a ResultCallback. requestAboutMeRooms sets the paging parameters and sends
 * to the URL configured under ABOUT_ME_ROOMS. The anonymous JsonCallback routes a reply to
 * parseRoomList and a failure to callback.onError. Parsing never reports a failure: whatever rooms
 * were read before an error reach onSuccess.
 */
package com.zaltatro.fanxing.information.myfollower;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.SRoomAboutMeList;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AboutMeRoomRequest extends BaseProtocol {

    private static final String TAG = AboutMeRoomRequest.class.getSimpleName();

    public AboutMeRoomRequest(Context context) {
        super(context);
    }

    public void requestAboutMeRooms(int page, int pageSize,
                                    final ResultCallback<SRoomAboutMeList> callback) {
        putParam("pageSize", pageSize);
        putParam("page", page);
        // The same config key both names the request and looks up its URL in ConfigManager on
        // every call, so a changed config value applies from the next request.
        super.sendRequest(ConfigKeys.ABOUT_ME_ROOMS, ConfigManager.getInstance().getString(
                ConfigKeys.ABOUT_ME_ROOMS), new JsonCallback<String>(String.class) {

            @Override
            public void onResponse(String object, long extra) {
                parseRoomList(object, extra);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, ProtocolError error) {
                // With a null callback a failure is dropped without any log.
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }

            // When a callback exists this always ends in onSuccess, even for malformed JSON: a
            // missing "list" array or an unparsable body throws into the catch and leaves an empty
            // room list. With a null callback the body is not parsed at all.
            public void parseRoomList(String content, long extra) {
                SRoomAboutMeList entity = new SRoomAboutMeList();
                // The list is assigned to entity.roomInfo after the try, so results parsed before
                // an exception are kept.
                List roomList = new ArrayList<RoomInfo>();
                try {
                    if (callback != null) {
                        JSONObject jsonObject = new JSONObject(content);
                        JSONArray roomsArray = jsonObject.getJSONArray("list");
                        if (roomsArray != null && roomsArray.length() > 0) {
                            for (int i = 0; i < roomsArray.length(); i++) {

                                JSONObject roomObject = roomsArray.getJSONObject(i);
                                RoomInfo item = new RoomInfo();
                                // roomId, userId, kugouId and liveStatus are required
                                // (getX). A missing one stops the loop. The earlier items are
                                // still delivered through onResult.
                                item.roomId = roomObject.getInt("roomId");
                                item.userId = roomObject.getInt("userId");
                                item.kugouId = roomObject.getLong("kugouId");
                                item.nickName = roomObject.optString("nickName");
                                item.userLogo = roomObject.optString("userLogo");
                                item.imgPath = roomObject.optString("imgPath");
                                item.status = roomObject.getInt("liveStatus");
                                item.viewerNum = roomObject.optInt("viewerNum");
                                item.isHifi = roomObject.optInt("isHifi");
                                item.songName = roomObject.optString("songName");
                                // Any value other than 1 is stored as 0, e.g. 2 or a missing field
                                // both become 0.
                                item.isHasSubscribe = roomObject
                                        .optInt("isHasSubscribe") == 1 ? 1 : 0;
                                item.isInterviewRoom = roomObject.optInt("isInterviewRoom");
                                item.setLastOnlineTime(roomObject.optLong("lastOnlineTime"));
                                item.starLevel = roomObject.optInt("starLevel");
                                item.richLevel = roomObject.optInt("richLevel");
                                item.cityId = roomObject.optString("cityId");
                                item.cityName = roomObject.optString("cityName");
                                item.type = roomObject.optInt("type");
                                roomList.add(item);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the catch, so if the third of five rooms lacks liveStatus,
                // entity.roomInfo holds the first two.
                entity.roomInfo = roomList;
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

        });
    }

}
