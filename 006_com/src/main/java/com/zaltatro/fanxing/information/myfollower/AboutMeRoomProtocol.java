/*
 * Fetches one page of rooms for the signed-in user's "about me" list and hands the result to a
 * ResultCallback. requestAboutMeRooms stores the page parameters on this protocol object, then
 * calls request with the list URL read from ConfigManager. The anonymous JsonCallback either
 * passes errors straight through or turns the raw JSON string into an SRoomAboutMeList of RoomInfo
 * entries. Parsing never reports failure: a bad response still ends in onSuccess, with whatever
 * rooms were read before the problem.
 */
package com.zaltatro.fanxing.information.myfollower;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.imp.SRoomAboutMeList;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AboutMeRoomProtocol extends BaseProtocol {

    private static final String TAG = AboutMeRoomProtocol.class.getSimpleName();

    public AboutMeRoomProtocol(Context context) {
        super(context);
    }

    /**
     * The callback may be null. In that case errors are dropped and the response is not parsed at
     * all.
     */
    public void requestAboutMeRooms(final int page,int pageSize,
            final ResultCallback<SRoomAboutMeList> callback) {

        // Both values go into the request as given; this method does no range check on page or
        // pageSize.
        putParam("pageSize", pageSize);
        putParam("page", page);
        super.request(ConfigKeys.ABOUT_ME_ROOM_LIST, ConfigManager.getInstance().getString(
                ConfigKeys.ABOUT_ME_ROOM_LIST), new JsonCallback<String>(String.class) {

            @Override
            public void handleResponse(final Object object, final long spend) {

                // The spend value is passed to the parser but is not used there.
                parseRoomList((String) object, spend);
            }

            @Override
            public void onError(int errorCode, String msg, ProtocolError errType) {
                if (callback != null) {
                    callback.onError(errorCode, msg);
                }
            }

            // When callback is null, the try block is skipped and nothing is reported. Otherwise
            // an exception is printed and swallowed, whether it comes from malformed JSON, a
            // missing "list" key or a missing required key in an item. The rooms added before it
            // are then still delivered.
            private void parseRoomList(String resultStr, long spend) {
                SRoomAboutMeList data = new SRoomAboutMeList();
                List<RoomInfo> list = new ArrayList<RoomInfo>();
                try {
                    if (callback != null) {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        // An empty "list" array skips the loop, so the caller receives a result
                        // with an empty room list.
                        if (null != jsonArray && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                RoomInfo roomInfo = new RoomInfo();
                                // getInt/getLong throw when these keys are missing; that
                                // ends parsing, keeps the earlier items and still reports success.
                                roomInfo.roomId = item.getInt("roomId");
                                roomInfo.userId = item.getInt("userId");
                                roomInfo.kugouId = item.getLong("kugouId");
                                roomInfo.nickName = item.optString("nickName");
                                roomInfo.userLogo = item.optString("userLogo");

                                roomInfo.imgPath = item.optString("imgPath");
                                // The response key is liveStatus, but the value is stored in the
                                // status field.
                                roomInfo.status = item.getInt("liveStatus");
                                roomInfo.viewerNum = item.optInt("viewerNum");
                                roomInfo.isHifi = item.optInt("isHifi");
                                roomInfo.songName = item.optString("songName");

                                // Only an exact 1 counts as subscribed; a missing key reads as 0
                                // and gives false.
                                roomInfo.isHasSubscribe = item
                                        .optInt("isHasSubscribe") == 1;
                                roomInfo.isInterviewRoom = item
                                        .optInt("isInterviewRoom");
                                roomInfo.setLastOnlineTime(item
                                        .optLong("lastOnlineTime"));
                                roomInfo.starLevel = item.optInt("starLevel");
                                roomInfo.richLevel = item.optInt("richLevel");

                                roomInfo.cityId = item.optInt("cityId");
                                roomInfo.cityName = item.optString("cityName");
                                roomInfo.type = item.optInt("type");
                                list.add(roomInfo);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The list is assigned even after an exception, so onSuccess always carries a
                // non-null (possibly partial) list.
                data.roomInfo = list;
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }

}
