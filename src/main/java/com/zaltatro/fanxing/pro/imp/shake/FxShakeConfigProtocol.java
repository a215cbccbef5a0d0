/*
 * Requests the shake configuration with a POST and hands the parsed result to a caller's callback.
 * loadConfig passes the SHAKE_CONFIG key twice: once directly, and once to look up that key's
 * value in ConfigManager. A JsonCallback typed to FxShakeEntity maps the reply, and each outcome
 * is logged and forwarded to the optional ProtocolCallback.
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

public class FxShakeConfigProtocol extends BaseRequest {

    public FxShakeConfigProtocol(Context context) {
        super(context);
    }

    /**
     * 配置接口
     */
    public void loadConfig(final ProtocolCallback<FxShakeEntity> callback) {
        // Unlike the lottery and info requests, no addParam call comes before this post.
        requestPost(ConfigKeys.SHAKE_CONFIG, ConfigManager.getInstance().getConfig(ConfigKeys.SHAKE_CONFIG),
                new JsonCallback<FxShakeEntity>(FxShakeEntity.class) {
                    @Override
                    public void onSuccess(FxShakeEntity configModel, long time) {
                        Logger.debug("FxShakeGetConfigProtocol", "request->success..");
                        // A null callback is allowed, and then the result is only logged; the time
                        // value is not passed on.
                        if (callback != null) {
                            callback.onSuccess(configModel);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError errorType) {
                        Logger.debug("FxShakeGetConfigProtocol", "request->fail..code:" + errorCode + ";msg:" + errorMsg);
                        // Callers get only the code and message, because the ProtocolError
                        // argument is dropped here.
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg);
                        }
                    }
                });
    }
}
