/*
 * Fetches the home-page banner images. requestBanner reads the endpoint URL from the banner config
 * key, adds a fixed cType parameter and sends the request through BaseProtocol. The raw body is
 * wrapped so Gson can map it to KugouLiveBannerList, and the caller's callback then receives
 * either the parsed list or the error details unchanged.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveBannerList;

/**
 *  banner滚动图
 */



public class BannerProtocol extends BaseProtocol {

    public BannerProtocol(Context context) {
        super(context);
    }

    public void requestBanner(final ProtocolCallback<KugouLiveBannerList> cb) {
        ConfigKey configKey = ConfigKeys.KUGOU_LIVE_HOME_BANNER;
        String requestUrl = ConfigManager.getInstance().getConfigValue(configKey);
        Logger.debug("KugouLiveHomeProtocal", "request requestUrl -> " + requestUrl);

        setSecure(true);
        // This fixed value is sent with every banner request, and the method takes no other
        // parameters.
        addParam("cType", "KUGOU_LIVE_MOBIBLE_HOME_BANNER_PIC");

        super.request(configKey, requestUrl, new JsonCallback<String>(String.class) {

            @Override
            public void onSuccess(String object, long time) {
                String data = object;
                handleResponse(data, time);
            }

            public void handleResponse(String object, long time) {
                KugouLiveBannerList obj = null;
                Logger.debug("KugouLiveHomeProtocal", "success -> " + object);

                try {
                    if (null != cb && !TextUtils.isEmpty(object)) {
                        // The body is wrapped under a "list" key, so a body such as [a,b] becomes
                        // {"list":[a,b]} and parses as a single KugouLiveBannerList object.
                        String json = "{\"list\":" + object + "}";
                        Gson g = new Gson();
                        obj = g.fromJson(json, KugouLiveBannerList.class);
                    }
                } catch (Exception e) {
                    // A parse failure is swallowed here, which leaves obj null.
                    e.printStackTrace();
                }
                // onSuccess is called even when the body was empty or could not be parsed, passing
                // null in those cases, so callers must null-check the list.
                if (null != cb) {
                    cb.onSuccess(obj);
                }
            }

            @Override
            public void onError(int code, String msg, ProtocolError errType) {
                if (null != cb) {
                    cb.onError(code, msg, errType);
                }
            }
        });

    }
}
