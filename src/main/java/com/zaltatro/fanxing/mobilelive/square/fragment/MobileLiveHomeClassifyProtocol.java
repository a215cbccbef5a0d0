/*
 * Fetches the mobile-live home classification labels and delivers them to a ResultCallback as a
 * MobileLiveLabelList. The request URL is read from ConfigManager under MOBILE_LIVE_HOME_CLASSIFY
 * and handed to BaseProtocol.request. The anonymous JsonCallback receives the body as a raw
 * String, wraps it, parses it with Gson and forwards the result, or forwards the error code and
 * message on failure. Nothing is kept between calls, so each load issues its own request.
 */
package com.zaltatro.fanxing.mobilelive.square.fragment;

import android.content.Context;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.Gson;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.util.Logger;

public class MobileLiveHomeClassifyProtocol extends BaseProtocol {
    public MobileLiveHomeClassifyProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void load(final ResultCallback<MobileLiveLabelList> callback) {
        super.request(ConfigKeys.MOBILE_LIVE_HOME_CLASSIFY, ConfigManager.getInstance().getString(ConfigKeys.MOBILE_LIVE_HOME_CLASSIFY), new JsonCallback<String>(String.class){
            @Override
            public void onSuccess(String obj, long times) {
                // Success is routed through onStringSuccess so all parsing stays in one place.
                onStringSuccess(obj, times);
            }

            public void onStringSuccess(String json, long times) {
                Logger.d("MobileLiveHomePageClassifyProtocol", "request->success..");
                // A null callback or an empty body produces no callback at all, so in that case
                // the caller hears neither success nor failure.
                if ((callback != null) && (!TextUtils.isEmpty(json))) {
                    // the server returns a bare array, wrap it so Gson can map it onto the list holder
                    json = "{\"list\":" + json + "}";
                    // Gson throws JsonSyntaxException on malformed JSON, and that exception
                    // escapes from inside the callback instead of reaching onFail.
                    MobileLiveLabelList labelList = new Gson().fromJson(json, MobileLiveLabelList.class);
                    callback.onSuccess(labelList);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, ProtocolError error) {
                Logger.d("MobileLiveHomePageClassifyProtocol", "request->fail..code:" + errorCode + ";msg:" + msg);
                if (callback != null) {
                    callback.onFail(errorCode, msg);
                }
            }
        });
    }
}
