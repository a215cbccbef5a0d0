/*
 * Sends a status value to the server and reports the Boolean the response is read as to an
 * optional callback. setStatus adds the value as the "status" parameter and then calls the
 * inherited request with the SET_STATUS key and its configured value. Failures are logged and
 * mapped inline to a caller-facing message.
 */
package com.zaltatro.fanxing.information.protocol;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;

public class StatusProtocol extends BaseProtocol {
    public StatusProtocol(Context context) {
        super(context);
    }

    public void setStatus(int status, final StatusCallback callback) {
        // This is added before request so that the status is sent with it.
        addParam("status", status);
        // The response is read as a Boolean, which is why StatusCallback is typed on Boolean.
        request(ConfigKeys.SET_STATUS, ConfigManager.getInstance().getString(ConfigKeys.SET_STATUS), new JsonCallback<Boolean>(Boolean.class) {
            {
                // Hotfix hook: references Hack so this class can be patched
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(Boolean object, long requestTime) {
                // With no callback registered the Boolean result is discarded.
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onFailure(int code, String msg, ProtocolError errType) {
                Logger.debug("failed " + msg);
                if (callback != null) {
                    // A non-server error replaces msg with the fixed message. The code and errType
                    // are always passed on unchanged.
                    if (errType== ProtocolError.SERVER_ERROR) {
                        callback.onFailure(code, msg, errType);
                    } else {
                        callback.onFailure(code, "网络请求错误", errType);
                    }
                }
            }
        });
    }


    public interface StatusCallback extends ProtocolCallback<Boolean> {
    }
}
