/*
 * Fetches shake information for one activity and returns the reply to a caller as a String.
 * loadMyShakeInfo adds actId, then posts with the SHAKE_MY_INFO key and that key's value from
 * ConfigManager. The JsonCallback is typed to String, so no entity class shapes the reply. Each
 * outcome is logged and forwarded to the optional callback.
 */
package com.zaltatro.fanxing.pro.imp.shake;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.BaseRequest;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class FxShakeMyInfoProtocol extends BaseRequest {

    public FxShakeMyInfoProtocol(Context context) {
        super(context);
    }

    /**
     * 获取摇一摇信息
     * 
     * @param actId
     *            活动id
     */
    public void loadMyShakeInfo(int actId, final ProtocolCallback<String> callback) {
        // actId is added before requestPost issues the request.
        addParam("actId", actId);

        requestPost(ConfigKeys.SHAKE_MY_INFO, ConfigManager.getInstance().getConfig(ConfigKeys.SHAKE_MY_INFO), new JsonCallback<String>(String.class) {
            @Override
            public void onSuccess(String configModel, long time) {
                Logger.debug("FxShakeGetMyShakeInfoProtocol", "request->success..");
                // The String received is passed on as is; with a null callback only the log line
                // remains.
                if (callback != null) {
                    callback.onSuccess(configModel);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError errorType) {
                Logger.debug("FxShakeGetMyShakeInfoProtocol", "request->fail..code:" + errorCode + ";msg:" + errorMsg);
                // Only the code and message reach the caller, because the ProtocolError argument
                // is not passed on.
                if (callback != null) {
                    callback.onFail(errorCode, errorMsg);
                }
            }
        });
    }
}
