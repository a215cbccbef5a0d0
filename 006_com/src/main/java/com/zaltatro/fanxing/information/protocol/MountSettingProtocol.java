/*
 * Fetches the settings of one mount by id and passes the response, read as a String, to an
 * optional caller callback. getMountSettings adds the id, then calls the inherited request using
 * the GET_MOUNT_SETTINGS key and the configured value for that key. Successes are forwarded
 * directly, and failures are logged and then routed through handleError.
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

public class MountSettingProtocol extends BaseProtocol {

    public MountSettingProtocol(Context context) {
        super(context);
    }

    public void getMountSettings(int mountId, final MountSettingCallback callback) {
        // This must run before request, since the request is issued with the parameters added so
        // far.
        addParam("mountId", mountId);
        request(ConfigKeys.GET_MOUNT_SETTINGS, ConfigManager.getInstance().getString(ConfigKeys.GET_MOUNT_SETTINGS), new JsonCallback<String>(String.class) {
            {
                // Hotfix hook: references Hack so this class can be patched
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(String responseObject, long requestTime) {
                // Without a callback the response is ignored.
                if (callback != null) {
                    callback.onSuccess(responseObject);
                }

            }

            @Override
            public void onFailure(int code, String msg, ProtocolError errType) {
                Logger.debug("failed " + msg);
                handleError(code, callback, msg, errType);
            }

            private void handleError(int code, MountSettingCallback callback, String msg, ProtocolError errType) {
                if (callback != null) {
                    // A server error forwards the server's text. For example, a non-server error
                    // arriving with msg "timeout" is reported with the fixed message instead, and
                    // the same code and errType.
                    if (errType == ProtocolError.SERVER_ERROR) {
                        callback.onFailure(code, msg, errType);
                    } else {
                        callback.onFailure(code, "网络请求错误", errType);
                    }
                }
            }
        });
    }

    /**
     * Fixes the callback's result type to String, matching the JsonCallback above.
     */
    public interface MountSettingCallback extends ProtocolCallback<String> {
    }
}
