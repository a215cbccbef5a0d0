/*
 * Requests one page of a user's guest follow list and turns the raw JSON array reply into an
 * SGetGuestFollowListModel by hand. requestGuestFollowList adds kugouId, page and pageSize through
 * put, then issues the request under the GUEST_FOLLOW_LIST key. The anonymous callback reads each
 * array object into a GuestFollowInfo. Parsing problems do not fail the call: the caller still
 * gets onSuccess with whatever entries were read.
 */
package com.zaltatro.fanxing.information.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 嘉宾关注列表
 */
public class GuestFollowListProtocol extends BaseProtocol {

    public GuestFollowListProtocol(Context applicationContext) {
        super(applicationContext);
    }

    public interface Callback extends ProtocolCallback<SGetGuestFollowListModel> {

    }

    public void requestGuestFollowList(long kugouId, int page, int pageSize, final Callback callback) {
        put("kugouId", kugouId);
        put("page", page);
        put("pageSize", pageSize);
        Logger.debug("GetGuestFollowListProtocol", "put:" + kugouId + "," + page + "," + pageSize);
        // url is only logged; the request below reads the same config value again.
        String url = ConfigManager.getInstance().getString(ConfigKeys.GUEST_FOLLOW_LIST);
        Logger.debug("GetGuestFollowListProtocol", "url:" + url);
        super.request(ConfigKeys.GUEST_FOLLOW_LIST
                , ConfigManager.getInstance().getString(ConfigKeys.GUEST_FOLLOW_LIST)
                , new JsonCallback<String>(String.class) {

            @Override
            public void onResponse(String result, long time) {
                parseResponse(result, time);
            }

            public void parseResponse(String result, long time) {
                Logger.debug("GetGuestFollowListProtocol", "result:" + result);
                // Created before parsing so that an empty or broken reply still yields a non-null,
                // possibly empty list.
                List<GuestFollowInfo> guestFollowsList = new ArrayList<GuestFollowInfo>();
                try {
                    JSONArray array = new JSONArray(result);
                    if (array != null && array.length() > 0) {
                        Logger.debug("GetGuestFollowListProtocol", "array length:" + array.length());
                        for (int i = 0; i < array.length(); i++) {
                            GuestFollowInfo info = new GuestFollowInfo();
                            JSONObject object = array.getJSONObject(i);
                            // Every field read here is required: a missing key or wrong type
                            // throws out of the loop, so with three objects where the second lacks
                            // "sex", only the first reaches the list.
                            info.kugouId = object.getLong("kugouId");
                            info.nickName = object.getString("nickName");
                            info.richLevel = object.getInt("richLevel");

                            info.sex = object.getInt("sex");
                            info.starLevel = object.getInt("starLevel");
                            info.userId = object.getLong("userId");
                            info.userLogo = object.getString("userLogo");
                            guestFollowsList.add(info);
                        }

                    } else {
                        Logger.debug("GetGuestFollowListProtocol", "array is null");
                    }
                } catch (Exception e) {
                    // Any exception, including a reply that is not a JSON array, is logged and
                    // swallowed, and control falls through to the success callback below.
                    Logger.debug("GetGuestFollowListProtocol", "Exception:" + e.getMessage());
                    e.printStackTrace();
                }
                SGetGuestFollowListModel m = new SGetGuestFollowListModel();
                m.guestFollowsList = guestFollowsList;
                if (callback != null) {
                    callback.onSuccess(m);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, ProtocolError error) {
                Logger.error("failed " + msg);
                if (callback != null) {
                    // PROTOCOL_ERROR keeps the server-supplied msg; every other error kind
                    // replaces it with a fixed network error text, while errorCode and error pass
                    // through unchanged.
                    if (error == ProtocolError.PROTOCOL_ERROR) {
                        callback.onFailure(errorCode, msg, error);
                        Logger.debug("GetGuestFollowListProtocol", "协议里的错误描述");
                    } else {
                        callback.onFailure(errorCode, "网络请求错误", error);
                        Logger.debug("GetGuestFollowListProtocol", "网络请求错误," + errorCode + "," + msg);
                    }
                }
            }
        });
    }
}
