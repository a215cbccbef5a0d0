/*
 * Sends the user's new status code to the STATUS_UPDATE endpoint and reports the server's Boolean
 * reply to the caller. userStatus goes out under the parameter name "status", and the reply is
 * forwarded unchanged when a callback is present. Failures are logged, then passed on with the
 * server message for protocol errors and a fixed network error text for any other error.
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
 * * 状态更新
 */
public class StatusUpdateProtocol extends BaseProtocol {

    public StatusUpdateProtocol(Context applicationContext) {
        super(applicationContext);
    }

    public interface Callback extends ProtocolCallback<Boolean> {

    }

    public void updateStatus(int userStatus, final Callback callback) {
        put("status", userStatus);
        super.request(ConfigKeys.STATUS_UPDATE
                , ConfigManager.getInstance().getString(ConfigKeys.STATUS_UPDATE)
                , new JsonCallback<Boolean>(Boolean.class) {

            @Override
            public void onResponse(Boolean result, long time) {
                if(callback != null){
                    // A false result still arrives through onSuccess, so callers must check the
                    // value and not only which callback fired.
                    callback.onSuccess(result);
                }

            }


            @Override
            public void onFailure(int errorCode, String msg, ProtocolError error) {
                Logger.error("failed " + msg);
                if (callback != null) {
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
