/*
 * Fetches a text resource from the URL configured under ConfigKeys.TEXT_CONTENT, with JsonCallback
 * asked for a String result. It hands the string, or the failure code and info, to a
 * ResultCallback.
 */
package com.zaltatro.fanxing.pro.imp;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

public class StringRequest extends BaseProtocol {

    public StringRequest(Context p_context) {
        super(p_context);
    }

    public void fetchText(final ResultCallback<String> callback) {
        ConfigKey cfgKey = ConfigKeys.TEXT_CONTENT;
        String requestUrl = ConfigManager.getInstance().getConfig(cfgKey);
        super.request(cfgKey, requestUrl, new JsonCallback<String>(String.class) {
            @Override
            public void onSuccess(String object, long times) {
                // onSuccess delegates to handleString, a helper defined only on this anonymous
                // callback; the times value reaches it but is not passed on to the caller.
                handleString(object, times);
            }
            
            public void handleString(String obj, long times) {
                if(callback!=null) {
                    callback.onSuccess(obj);
                }
            }
            
            @Override
            public void onFail(int errorCode, String info, ProtocolError errorType) {
                if(callback!=null) {
                    callback.onFail(errorCode, info);
                }
            }
        });
    }
}
