/*
 * Builds room requests on BaseProtocol. requestRoom and requestRoomByKind add their parameters
 * with put and then go through sendRequest, which issues a GET through the parent and parses the
 * reply into SEnterRoomInfo. Results reach the caller's EnterRoomCallback; a null callback is
 * allowed, and the outcome is then only logged.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;

public class EnterRoomProtocol extends BaseProtocol {

    /**
     * The method names are read from ConfigManager once, when the class is initialised, so these
     * fields do not pick up later config changes.
     */
    public static final String enterRoomMethod = ConfigManager.getInstance().getString(ConfigKeys.ENTER_ROOM);
    public static final String getRoomMethod = ConfigManager.getInstance().getString(ConfigKeys.GET_ROOM);
    public static final String roomKindMethod = ConfigManager.getInstance().getString(ConfigKeys.ROOM_BY_KIND);

    public EnterRoomProtocol(Context context) {
        super(context);
    }

    public void requestRoom(boolean get, long userId, int roomId, EnterRoomCallback callback) {
        put("roomId", roomId);
        // Fetching a room sends only roomId; entering one also sends userId and uses the
        // ENTER_ROOM method.
        if (get) {
            sendRequest(ConfigKeys.GET_ROOM, getRoomMethod, callback);
            return;
        }
        put("userId", userId);
        sendRequest(ConfigKeys.ENTER_ROOM, enterRoomMethod, callback);
    }

    public void requestRoomByKind(String kind, EnterRoomCallback callback) {
        put("kind", kind);
        sendRequest(ConfigKeys.ROOM_BY_KIND, roomKindMethod, callback);
    }

    /**
     * The key and method pair selects the endpoint; the times value from the reply is not passed
     * to the callback.
     */
    public void sendRequest(ConfigKey key, String method, final EnterRoomCallback callback) {
        super.get(key, method, new JsonCallback<SEnterRoomInfo>(SEnterRoomInfo.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            public void onSuccess(SEnterRoomInfo object, long times) {
                Logger.debug("EnterRoomProtocal", "success");
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            public void onFailure(int code, String msg, ProtocolError errType) {
                Logger.debug("EnterRoomProtocal", "fail " + msg);
                if (callback != null) {
                    callback.onFailure(code, msg, errType);
                }
            }
        });
    }


    /**
     * Success receives the parsed SEnterRoomInfo; failure receives the code, the message and the
     * ProtocolError kind.
     */
    public interface EnterRoomCallback {
        void onFailure(int code, String msg, ProtocolError errType);

        void onSuccess(SEnterRoomInfo info);
    }
}
