/*
 * Builds the EnterRoomMessageEntity payloads used to enter a chat room and pulls a song name out
 * of a JSON message. Two builders read the static LiveRoomState of the current room and visitor,
 * and the other two take a LiveRoomEntity or a bare room id and fill fixed platform and app
 * values, the device id and the login credentials. In every builder, GlobalUser.isLogin() decides
 * whether user data such as rich level or credentials is filled or replaced by "0" placeholders.
 * createEnterRoomMessage and createEnterRoomMessageForType return null when an exception escapes
 * their inner lookups, while createRoomMessageFromEntity returns null when the entity is missing
 * or has no positive room id.
 */
package com.zaltatro.fanxing.liveroom.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.socket.entity.EnterRoomMessageEntity;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.LiveRoomEntity;

import org.json.JSONObject;

/**
 * 进聊天房协议实体工厂
 *
 */
public class EnterRoomMessageFactory {

    /**
     * Reads everything from the static LiveRoomState; an exception outside the inner try, such as
     * a null visitorInfo, makes the method return null.
     */
    public static EnterRoomMessageEntity createEnterRoomMessage(Context mContext) {
        EnterRoomMessageEntity message = null;
        try {
            message = new EnterRoomMessageEntity();
            String staruserid = null;
            String enterKey = null;
            String ext = "";
            try {
                // If enterRoomInfo or its MmInfo is null, the catch below runs: fields not yet
                // assigned stay null and ext becomes null.
                staruserid = LiveRoomState.enterRoomInfo.getMmInfo().getUserId() + "";
                enterKey = LiveRoomState.enterRoomInfo.getEnter();
                // An empty room enter key falls back to the visitor's key, and ext then stays "".
                // ext is read from enterRoomInfo only when it supplies its own key.
                if (TextUtils.isEmpty(enterKey)) {
                    enterKey = LiveRoomState.visitorInfo.enter;
                } else {
                    ext = LiveRoomState.enterRoomInfo.getExt();
                }
            } catch (Exception e) {
                // A failed lookup sends ext as null, not the "" default, so receivers can see
                // either value.
                ext = null;
            }
            message.roomid = LiveRoomState.roomCode;
            message.staruserid = staruserid;
            message.userid = LiveRoomState.visitorInfo.id;
            message.nickname = LiveRoomState.visitorInfo.name;
            // Only a logged-in user sends a real rich level; guests send "0".
            if (GlobalUser.isLogin()) {
                message.richlevel = String.valueOf(GlobalUser.getUserInfo().richLevel);
            } else {
                message.richlevel = "0";
            }
            message.ismaster = "0";
            message.enterKey = enterKey;
            message.ext = ext;
            // The version is the app's version code as a decimal string.
            message.version = String.valueOf(NetworkUtils.getVersionCode(mContext));
        } catch (Exception e) {
            e.printStackTrace();
            message = null;
        }
        return message;
    }

    /**
     * Returns null for a null entity or a room id of 0 or less, for example room id 0.
     */
    public static EnterRoomMessageEntity createRoomMessageFromEntity(Context mContext, LiveRoomEntity roomEntity) {
        EnterRoomMessageEntity mMessage = null;
        if (roomEntity != null && roomEntity.getRoomId() > 0) {
            mMessage = new EnterRoomMessageEntity();
            mMessage.roomid = roomEntity.getRoomId() + "";
            mMessage.version = String.valueOf(NetworkUtils.getVersionCode(mContext));
            // Fixed plat and appid values, the same as in createRoomMessageForRoomId.
            mMessage.plat = 5;
            mMessage.appid = 1131;
            mMessage.deviceid = DensityUtil.getDeviceId(mContext);
            mMessage.socketIp = roomEntity.getSocketIp();
            try {
                // A port that is null, empty or non-numeric throws NumberFormatException and falls
                // back to 8080; for example "abc" gives 8080.
                mMessage.socketPort = Integer.parseInt(roomEntity.getSocketPort());
            } catch (NumberFormatException e) {
                mMessage.socketPort = 8080;
            }
            // Logged-in users send kugouid, token and rich level. Guests send "0" or ""
            // placeholders, and kugouid and token keep the entity's defaults.
            if (GlobalUser.isLogin()) {
                mMessage.kugouid = GlobalUser.getKugouId();
                mMessage.token = GlobalUser.getToken();
                mMessage.richlevel = String.valueOf(GlobalUser.getUserInfo().richLevel);
            } else {// 如果没有登录的话
                mMessage.staruserid = "0";
                mMessage.ext = "";
                mMessage.ismaster = "0";
                mMessage.userid = "0";
                mMessage.richlevel = "0";
            }
        }
        return mMessage;
    }

    /**
     * 根据房间号创建进入房间需要的协议实体
     */
    public static EnterRoomMessageEntity createRoomMessageForRoomId(Context mContext, int roomid) {
        // Never returns null and does not validate the id, so roomid 0 is sent as "0". No user id,
        // nickname or rich level is set here.
        EnterRoomMessageEntity mMessage = new EnterRoomMessageEntity();
        mMessage.roomid = String.valueOf(roomid);
        mMessage.version = String.valueOf(NetworkUtils.getVersionCode(mContext));
        mMessage.plat = 5;
        mMessage.appid = 1131;
        // Unlike the other builders, which use DensityUtil, this one takes the device id from
        // DensityUtil.
        mMessage.deviceid = DensityUtil.getDeviceId(mContext);
        // Credentials are attached only when logged in; otherwise kugouid and token keep their
        // defaults.
        if (GlobalUser.isLogin()) {
            mMessage.kugouid = GlobalUser.getKugouId();
            mMessage.token = GlobalUser.getToken();
        }

        return mMessage;
    }

    /**
     * 创建对应的socket类型
     */
    public static EnterRoomMessageEntity createEnterRoomMessageForType(Context mContext, int socketType) {
        // socketType 0 or 1 reads the legacy LiveRoomState; any other value reads the fanxing_v2
        // LiveRoomState. For example, type 2 takes the second branch.
        EnterRoomMessageEntity message = null;
        try {
            message = new EnterRoomMessageEntity();
            // Defaults here are "" rather than null. The inner catch ignores failures, so a failed
            // lookup leaves "" or whatever was assigned before the throw.
            String staruserid = "";
            String enterKey = "";
            String ext = "";
            message.deviceid = DensityUtil.getDeviceId(mContext);
            if (socketType == 0 || socketType == 1) {
                try {
                    staruserid = LiveRoomState.enterRoomInfo.getMmInfo().getUserId() + "";
                    enterKey = LiveRoomState.enterRoomInfo.getEnter();
                    if (TextUtils.isEmpty(enterKey)) {
                        enterKey = LiveRoomState.visitorInfo.enter;
                    } else {
                        ext = LiveRoomState.enterRoomInfo.getExt();
                    }
                } catch (Exception e) {
                }
                message.roomid = LiveRoomState.roomCode;
                message.staruserid = staruserid;
                message.userid = LiveRoomState.visitorInfo.id;
                message.nickname = LiveRoomState.visitorInfo.name;
                if (GlobalUser.isLogin()) {
                    message.richlevel = String.valueOf(GlobalUser.getUserInfo().richLevel);
                } else {
                    message.richlevel = "0";
                }
                message.ismaster = "0";
                message.enterKey = enterKey;
                message.ext = ext;
                message.version = String.valueOf(NetworkUtils.getVersionCode(mContext));

            } else {
                try {
                    com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomState.roomInfo.getStarUserId();
                    // In this branch the star id, ext and key all come from roomInfo, with no
                    // fallback when the key is empty.
                    staruserid = com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomState.roomInfo.getStarUserId() + "";
                    ext = com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomState.roomInfo.getExt();
                    enterKey = com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomState.roomInfo.getKey();
                } catch (Exception e) {
                }
                message.roomid = com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomState.roomId;
                message.staruserid = staruserid;
                // This read is outside the inner try, so a null roomInfo reaches the outer catch
                // and the method returns null.
                message.userid = com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomState.roomInfo.getLoginUserId() + "";
                message.nickname = com.zaltatro.fanxing_v2.modules.kugoulive.liveroom.LiveRoomState.roomInfo.getNickName();
                if (GlobalUser.isLogin()) {
                    message.richlevel = String.valueOf(GlobalUser.getUserInfo().richLevel);
                } else {
                    message.richlevel = "0";
                }
                message.ismaster = "0";
                message.enterKey = enterKey;
                message.ext = ext;
                message.version = String.valueOf(NetworkUtils.getVersionCode(mContext));
            }
        } catch (Exception e) {
            e.printStackTrace();
            message = null;
        }
        return message;
    }

    /**
     * 从协议消息内容中解析出歌名
     */
    public static String parseSongName(String content) {
        // Returns content.data.songName only when content.actionId is 0; optInt gives 0 for a
        // missing actionId. Example: {"content":{"actionId":0,"data":{"songName":"X"}}} gives "X",
        // and actionId 1 gives null. A missing content or data object makes the method return
        // null.
        String result = null;
        if (!TextUtils.isEmpty(content)) {
            JSONObject item;
            try {
                item = new JSONObject(content).optJSONObject("content");
                if (item.optInt("actionId") == 0) {
                    JSONObject data = item.optJSONObject("data");
                    // optString returns "" when songName is absent, so the result can be empty
                    // rather than null.
                    result = data.optString("songName");
                }

            } catch (Exception e) {
                return null;
            }
        }
        return result;
    }

}
