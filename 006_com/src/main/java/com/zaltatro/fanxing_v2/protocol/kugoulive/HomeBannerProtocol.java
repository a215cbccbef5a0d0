/*
 * Fetches the banner list for the concert home page and returns it as a KugouLiveBannerList.
 * requestHomeBanners reads the KUGOU_LIVE_HOME_BANNER URL, logs it, sets the request flag, adds a
 * fixed cType value and issues the request. The reply is a bare JSON array, which the callback
 * wraps under a list field before Gson parses it.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveBannerList;

/**
 * 演唱会 获取首页banner信息
 */
public class HomeBannerProtocol extends BaseProtocol {
    public HomeBannerProtocol(Context context) {
        super(context);
    }

    /**
     * 获取首页banner列表
     *
     * @param cb
     *            请求回调
     */
    public void requestHomeBanners(final ProtocolCallback<KugouLiveBannerList> cb) {

        ConfigKey key = ConfigKeys.KUGOU_LIVE_HOME_BANNER;
        String requestUrl = ConfigManager.getInstance().getConfig(key);
        Logger.debug("KugouLiveHomeProtocal", "request requestUrl -> "
                + requestUrl);
        
        setRequestFlag(true);

        // cType is the only parameter, and its value is a fixed constant rather than an argument.
        addParam("cType", "KUGOU_LIVE_MOBIBLE_HOME_BANNER_PIC");
       
        super.request(key, requestUrl, new JsonCallback<String>(
                String.class) {

            @Override
            public void onSuccess(Object object, long times) {
                // Routes the untyped success body to onResponse after casting it to String.
                onResponse((String) object, times);
            }

            public void onResponse(String jsonDataString, long times) {
                Logger.debug("KugouLiveHomeProtocal", "success -> " + jsonDataString);
                // Null when the body is empty or Gson throws, and onSuccess receives it either
                // way.
                KugouLiveBannerList bannerListResponse = null;
                try {
                    if (null != cb && !TextUtils.isEmpty(jsonDataString)) {
                        // For a body [x,y] the parser sees {"list":[x,y]}, which fills the list
                        // field of KugouLiveBannerList.
                        jsonDataString="{\"list\":"+jsonDataString+"}";
                        Gson gson = new Gson();
                        bannerListResponse = gson.fromJson(jsonDataString,
                                KugouLiveBannerList.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cb.onSuccess(bannerListResponse);
            }

            @Override
            public void onFail(int errCode, String errMsg, ProtocolError errType) {
                if (null != cb) {
                    cb.onFail(errCode, errMsg, errType);
                }
            }
        });
    }
}
