/*
 * Builds the enter-room message entity from static live-room state and pulls a song name out of a
 * socket JSON message. buildEnterMessage reads LiveRoomInfo. buildEnterMessageForType does the
 * same for types 0 and 1, adds the device id, and reads LiveRoomState for any other type. Both
 * return null when a step outside their inner lookups throws, so callers must check for null.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.DisplayUtil;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomInfo;
import com.zaltatro.fanxing.socket.entity.EnterRoomMessageEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomState;

import org.json.JSONObject;

public class EnterMessageFactory {
    public static EnterRoomMessageEntity buildEnterMessage(Context context) {
        EnterRoomMessageEntity entity = null;
        try {
            entity = new EnterRoomMessageEntity();
            // These stay null if the lookup below throws before reaching them.
            String starUserId = null;
            String enter = null;
            String ext = null;
            // A failure here, such as enterRoomInfo or its mm info being null, is swallowed, and
            // the entity is still built from whatever values were set before the throw.
            try {
                starUserId = "" + LiveRoomInfo.enterRoomInfo.getMmInfo().getUserId();
                enter = LiveRoomInfo.enterRoomInfo.getEnter();
                // With no enter key from enterRoomInfo, the current user's key is used and ext is
                // blanked, so ext only comes from enterRoomInfo together with its own key.
                if (TextUtils.isEmpty(enter)) {
                    enter = LiveRoomInfo.currentUser.enter;
                    ext = "";
                } else {
                    ext = LiveRoomInfo.enterRoomInfo.getExt();
                }
            } catch (Exception e) {
            }
            entity.roomid = LiveRoomInfo.roomId;
            entity.staruserid = starUserId;
            // This is outside the inner try, so a null currentUser throws here and the outer catch
            // returns null.
            entity.userid = LiveRoomInfo.currentUser.id;
            entity.nickname = LiveRoomInfo.currentUser.name;
            // A guest sends rich level "0"; a logged-in user sends the global user's rich level as
            // text.
            if (GlobalUser.isLogin()) {
                entity.richlevel = "" + GlobalUser.getUserInfo().richLevel;
            } else {
                entity.richlevel = "0";
            }
            entity.ismaster = 0 + "";

            entity.enterKey = enter;
            entity.ext = ext;
            entity.version = "" + NetworkUtils.getVersion(context);
        } catch (Exception e) {
            e.printStackTrace();
            entity = null;
        }
        return entity;
    }

    public static EnterRoomMessageEntity buildEnterMessageForType(Context context, int type) {
        EnterRoomMessageEntity entity = null;
        try {
            entity = new EnterRoomMessageEntity();
            // Defaults are empty strings here, unlike null in buildEnterMessage, so a failed
            // lookup sends "" fields instead of null ones.
            String starUserId = "";
            String enter = "";
            String ext = "";
            entity.deviceid = DisplayUtil.getDeviceId(context);
            // Types 0 and 1 take the LiveRoomInfo path; every other value, including negatives,
            // reads LiveRoomState.
            if (type == 0 ||
                    type == 1) {
                try {
                    starUserId = "" + LiveRoomInfo.enterRoomInfo.getMmInfo().getUserId();
                    enter = LiveRoomInfo.enterRoomInfo.getEnter();
                    if (TextUtils.isEmpty(enter)) {
                        enter = LiveRoomInfo.currentUser.enter;
                        ext = "";
                    } else {
                        ext = LiveRoomInfo.enterRoomInfo.getExt();
                    }
                } catch (Exception e) {
                }
                entity.roomid = LiveRoomInfo.roomId;
                entity.staruserid = starUserId;
                entity.userid = LiveRoomInfo.currentUser.id;
                entity.nickname = LiveRoomInfo.currentUser.name;
                if (GlobalUser.isLogin()) {
                    entity.richlevel = "" + GlobalUser.getUserInfo().richLevel;
                } else {
                    entity.richlevel = "0";
                }
                entity.ismaster = 0 + "";

                entity.enterKey = enter;
                entity.ext = ext;
                entity.version = "" + NetworkUtils.getVersion(context);
            } else {
                // Getter failures leave the remaining values as empty strings; ext and key are
                // read independently, with no fallback like the one above.
                try {
                    starUserId = LiveRoomState.roomData.getStarUserId() + "";

                    starUserId = "" + LiveRoomState.roomData.getStarUserId();
                    ext = LiveRoomState.roomData.getExt();
                    enter = LiveRoomState.roomData.getKey();
                } catch (Exception e) {
                }
                entity.roomid = LiveRoomState.roomId;
                entity.staruserid = starUserId;
                // roomData is read outside the inner try here, so a null roomData makes the outer
                // catch return null.
                entity.userid = "" + LiveRoomState.roomData.getLoginUserId();
                entity.nickname = LiveRoomState.roomData.getNickName();
                if (GlobalUser.isLogin()) {
                    entity.richlevel = "" + GlobalUser.getUserInfo().richLevel;
                } else {
                    entity.richlevel = "0";
                }
                entity.ismaster = 0 + "";

                entity.enterKey = enter;
                entity.ext = ext;
                entity.version = "" + NetworkUtils.getVersion(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            entity = null;
        }
        return entity;
    }

    /**
     * 解析socket消息中的歌名
     *
     * @param jsMsg socket消息体
     * @return 歌名，actionId不为0或解析失败时返回null
     */
    public static String parseSongName(String jsMsg) {
        String rs = null;
        if (!TextUtils.isEmpty(jsMsg)) {
            try {
                JSONObject jsonObject = new JSONObject(jsMsg);
                JSONObject content = jsonObject.optJSONObject("content");
                // A missing content or data object causes a NullPointerException that is caught,
                // leaving null. A data object without songName gives an empty string from
                // optString.
                if (content.optInt("actionId") == 0)
                    rs = content.optJSONObject("data").optString("songName");
            } catch (Exception e) {

            }
        }
        return rs;
    }

}
