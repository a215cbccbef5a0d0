/*
 * Sends a stored gift from the current user to a target through one of two configured endpoints,
 * chosen by whether a song id is given. The send method fills request parameters on this protocol
 * object, then issues the request with a JSON callback that decodes a Boolean and relays either
 * the result or the failure message to the caller's callback.
 */
package com.zaltatro.fanxing.pro.imp.gift;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

/**
 * 送礼物协议封装
 */
public class SendStorageGiftProtocol extends BaseProtocol {

    public SendStorageGiftProtocol(Context context) {
        super(context);
        // Prints the Hack class only when SupportConfig.hackEnabled is set; otherwise the
        // constructor just passes the context to BaseProtocol.
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * songId picks the endpoint: zero or above uses the song-gift key and sends songId, while a
     * negative value such as -1 uses the plain storage-gift key and sends isCustom instead, so
     * isCustom is ignored whenever songId is set. A null callback means the outcome is only
     * logged.
     */
    public void sendStorageGift(int songId, long toId, int storageId,
            int num, int roomId, int isCustom,
            final SendStorageGiftCallback callback) {
        ConfigKey configKey;
        String api;
        if (songId >= 0) {
            configKey = ConfigKeys.SEND_STORAGE_SONG_GIFT;
            api = ConfigManager.getInstance().getString(ConfigKeys.SEND_STORAGE_SONG_GIFT);
            // fromId comes from the logged-in user's id, not from any parameter.
            addParam("fromId", Integer.valueOf(GlobalUser.getFanxingId()));
            addParam("toId", Long.valueOf(toId));
            addParam("storageId", Integer.valueOf(storageId));
            addParam("songId", Integer.valueOf(songId));
            addParam("num", Integer.valueOf(num));
            addParam("roomId", Integer.valueOf(roomId));
        } else {
            configKey = ConfigKeys.SEND_STORAGE_GIFT;
            api = ConfigManager.getInstance().getString(ConfigKeys.SEND_STORAGE_GIFT);
            addParam("fromId", Integer.valueOf(GlobalUser.getFanxingId()));
            addParam("toId", Long.valueOf(toId));
            addParam("storageId", Integer.valueOf(storageId));
            addParam("num", Integer.valueOf(num));
            addParam("roomId", Integer.valueOf(roomId));
            addParam("isCustom", Integer.valueOf(isCustom));
        }

        // The config key and its configured URL string go together, and the Boolean class tells
        // JsonCallback how to decode the response.
        super.request(configKey, api, new JsonCallback<Boolean>(Boolean.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(Boolean success, long time) {
                Logger.info("SendStorageGiftProtocal", "success: /json/v2/gift/sendStorageGift");
                if (callback != null) {
                    callback.onSuccess(success);
                }
            }

            @Override
            public void onFail(int code, String msg, ProtocolError errType) {
                Logger.info("SendStorageGiftProtocal",
                        "failed: /json/v2/gift/sendStorageGift" + " msg:" + msg + " errType:" + errType);
                // Only the message reaches the caller; the code and error type are logged here and
                // then dropped.
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }
        });
    }

    public interface SendStorageGiftCallback {
        void onSuccess(boolean success);

        void onFailure(String msg);
    }
}
