/*
 * Submits a send-mount request with mountId, num and toUserName as parameters, then relays the
 * server's String response, or the error, to a ResultCallback. The address comes from
 * ConfigManager under SEND_MOUNT.
 */
package com.zaltatro.fanxing.pro.imp.mall;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 赠送座驾
 */
public class SendMountProtocol extends BaseProtocol {

    public SendMountProtocol(Context delegate) {
        super(delegate);
    }

    /**
     * No value is checked here, so a zero num or an empty toUserName is sent as given.
     */
    public void sendMount(int mountId, int num, String toUserName, final ResultCallback<String> callback) {
        putParam("mountId", mountId);
        putParam("num", num);
        putParam("toUserName", toUserName);
        super.request(ConfigKeys.SEND_MOUNT, ConfigManager.getInstance().getConfig(ConfigKeys.SEND_MOUNT), new JsonCallback<String>(String.class) {

            @Override
            public void onResponse(String object, long time) {
                if (null != callback) {

                    callback.onSuccess(object);
                }
            }

            @Override
            public void onError(int errCode, String msg, ProtocolError errType) {
                // ProtocolError is not passed on, and a null callback discards both outcomes.
                if (null != callback) {
                    callback.onFail(errCode, msg);
                }
            }
        });
    }

}
