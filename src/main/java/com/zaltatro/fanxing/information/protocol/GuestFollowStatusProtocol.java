/*
 * Refreshes the follow state of an existing list of guests. It sends their user ids to the
 * GUEST_FOLLOW_STATUS endpoint and writes each returned isFollow value back into the matching
 * GuestFollowInfo. The caller's objects are changed in place, and the same list is returned inside
 * a new SGetGuestFollowListModel. Reply parsing errors are logged and still end in onSuccess;
 * request failures keep the server message only for protocol errors.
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
 * 嘉宾关注状态更新
 */
public class GuestFollowStatusProtocol extends BaseProtocol {

    public GuestFollowStatusProtocol(Context applicationContext) {
        super(applicationContext);
    }

    public interface Callback extends ProtocolCallback<SGetGuestFollowListModel> {

    }

    /**
     * guestFollowInfos must not be null, because its size is read at once; an empty list sends an
     * empty userIds list.
     */
    public void requestGuestFollowStatus(final List<GuestFollowInfo> guestFollowInfos, final Callback callback) {
        List<Long> uids = new ArrayList<Long>();
        for (int i = 0; i < guestFollowInfos.size(); i++) {
            GuestFollowInfo g = guestFollowInfos.get(i);
            // Ids are collected in list order, so a userId that appears twice in the input is sent
            // twice.
            uids.add(Long.valueOf(g.userId));
        }
        put("userIds", uids);
        Logger.debug("GetGuestFollowListStatusProtocol", "userIds count:" + uids.size());
        super.request(ConfigKeys.GUEST_FOLLOW_STATUS
                , ConfigManager.getInstance().getString(ConfigKeys.GUEST_FOLLOW_STATUS)
                , new JsonCallback<String>(String.class) {

            @Override
            public void onResponse(String result, long time) {
                parseStatusResponse(result, time);
            }

            public void parseStatusResponse(String result, long time) {
                Logger.debug("GetGuestFollowListStatusProtocol", "result:" + result);
                try {
                    JSONArray array = new JSONArray(result);
                    if (array != null && array.length() > 0) {
                        Logger.debug("GetGuestFollowListStatusProtocol", "array length:" + array.length());
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            long uid = object.getLong("userId");
                            int isFollow = object.getInt("isFollow");
                            // Linear search for each reply entry; the break means only the first
                            // guest with a given userId is updated, and reply ids that match no
                            // guest are ignored.
                            for (GuestFollowInfo g : guestFollowInfos) {
                                if (uid == g.userId) {
                                    g.isFollow = isFollow;
                                    break;
                                }
                            }

                        }

                    } else {
                        Logger.debug("GetGuestFollowListStatusProtocol", "array is null");
                    }
                } catch (Exception e) {
                    // An exception midway keeps the earlier isFollow updates: with replies for ids
                    // 1 and 2 and a malformed third entry, guests 1 and 2 are updated and the rest
                    // keep their old values.
                    Logger.debug("GetGuestFollowListStatusProtocol", "Exception:" + e.getMessage());
                    e.printStackTrace();
                }
                SGetGuestFollowListModel m = new SGetGuestFollowListModel();
                // The model holds the caller's own list rather than a copy, so the caller sees the
                // updates through either reference.
                m.guestFollowsList = guestFollowInfos;
                if (callback != null) {
                    callback.onSuccess(m);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, ProtocolError error) {
                Logger.error("failed " + msg);
                if (callback != null) {
                    // Server text is kept for PROTOCOL_ERROR and replaced by a fixed network error
                    // text for every other error kind.
                    if (error == ProtocolError.PROTOCOL_ERROR) {
                        callback.onFailure(errorCode, msg, error);
                        Logger.debug("GetGuestFollowListStatusProtocol", "协议里的错误描述");
                    } else {
                        callback.onFailure(errorCode, "网络请求错误", error);
                        Logger.debug("GetGuestFollowListStatusProtocol", "网络请求错误," + errorCode + "," + msg);
                    }
                }
            }
        });
    }
}
