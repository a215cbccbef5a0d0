/*
 * Fetches guide text. fetchText issues the inherited request against the configured guide-text
 * endpoint without adding parameters of its own. It parses the response as a String and relays it,
 * or the failure code and message, to the caller's ResultCallback.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 获取引导文字接口
 */
public class TextProtocol extends BaseProtocol {

    public TextProtocol(Context context) {
        super(context);
    }

    public void fetchText(final ResultCallback<String> callback) {
        super.request(
                ConfigKeys.GUIDE_TEXT,ConfigManager.getInstance().getConfig(ConfigKeys.GUIDE_TEXT),
                new JsonCallback<String>(String.class) {
                    @Override
                    public void onSuccess(String object,
                                  long time) {
                        if (callback != null) {
                            callback.onSuccess(object);
                        }
                    }
                    
                    @Override
                    public void onFailure(int code, String msg,ProtocolError e) {
                        // Failure reaches the caller as code and message only; the ProtocolError
                        // is not passed on, and nothing happens when the callback is null.
                        if (callback != null)
                            callback.onFail(code, msg);
                    }
                });
    }

}
