/*
 * Fetches the barrage messages for one concert. requestBarrage adds the concertId parameter and
 * sends the request to the URL configured under the barrage key. The body is parsed directly into
 * KgLiveBarrageEntity with Gson, without the wrapping that BannerProtocol applies, and success or
 * error is passed on to the caller's callback.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KgLiveBarrageEntity;

/**
 *  获取弹幕
 */
public class BarrageProtocol extends BaseProtocol {

    public BarrageProtocol(Context context) {
        super(context);
    }

    /**
     * concertId is sent as a request parameter, and its value is not checked.
     */
    public void requestBarrage(final ProtocolCallback<KgLiveBarrageEntity> cb, long concertId) {
        ConfigKey configKey = ConfigKeys.KUGOU_LIVE_BARRAGE;
        String requestUrl = ConfigManager.getInstance().getConfigValue(configKey);
        setSecure(true);
        addParam("concertId", concertId);

        super.request(configKey, requestUrl, new JsonCallback<String>(String.class) {

            @Override
            public void onSuccess(String object, long time) {
                String data = object;
                handleResponse(data, time);
            }

            public void handleResponse(String object, long time) {

                KgLiveBarrageEntity obj = null;
                Logger.debug("KgLiveBarrageProtocal", "success -> " + object);
                try {
                    // Only a null body is skipped here, and any parse exception is caught below,
                    // which leaves obj null.
                    if (object != null) {
                        Gson gson = new Gson();
                        obj = gson.fromJson(object, KgLiveBarrageEntity.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs for every successful response, so the caller receives null when the
                // body was null or could not be parsed.
                cb.onSuccess(obj);
            }

            @Override
            public void onError(int code, String msg, ProtocolError errType) {
                // Failures are logged with the server message before being passed to the callback.
                Logger.debug("KgLiveBarrageProtocal", "fail msg -> " + msg);
                if (null != cb) {
                    cb.onError(code, msg, errType);
                }
            }
        });

    }
}
