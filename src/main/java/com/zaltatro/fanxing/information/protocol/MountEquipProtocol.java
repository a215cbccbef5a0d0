/*
 * Sends an equip request for one mount, identified by mountId, to the MOUNT_EQUIP endpoint and
 * returns the raw string reply without interpreting it. Success goes through handleResponse and
 * failure through handleFailure, and both skip the caller when its callback is null. A failure is
 * always logged first. The caller then gets the server message for protocol errors, or a fixed
 * network error text for anything else.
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

/**
 * 坐骑装备
 */
public class MountEquipProtocol extends BaseProtocol {

    public MountEquipProtocol(Context applicationContext) {
        super(applicationContext);
    }

    public interface Callback extends ProtocolCallback<String> {

    }

    public void requestMountEquip(int mountId, final Callback callback) {
        put("mountId", mountId);
        super.request(ConfigKeys.MOUNT_EQUIP
                , ConfigManager.getInstance().getString(ConfigKeys.MOUNT_EQUIP)
                , new JsonCallback<String>(String.class) {

            @Override
            public void onResponse(String result, long time) {
                handleResponse(result, time);
            }

            public void handleResponse(String result, long time) {
                if (callback != null) {
                    // Whether the mount was equipped is left for the caller to read from the raw
                    // reply.
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, ProtocolError error) {
                Logger.error("failed " + msg);
                handleFailure(errorCode, callback, msg, error);
            }

            private void handleFailure(int errorCode, Callback callback, String msg, ProtocolError error) {
                if (callback != null) {
                    // Only PROTOCOL_ERROR keeps the server's own text; errorCode and error are
                    // forwarded unchanged either way.
                    if (error == ProtocolError.PROTOCOL_ERROR) {
                        callback.onFailure(errorCode, msg, error);
                    } else {
                        callback.onFailure(errorCode, "网络请求错误", error);
                    }
                }
            }
        });
    }
}
