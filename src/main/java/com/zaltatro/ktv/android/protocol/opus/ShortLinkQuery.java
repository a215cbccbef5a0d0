/*
 * Asks a server endpoint for a short link to a long URL. Unlike the other requests here, it builds
 * its own parameter table, adds a signature made from the long URL and calls dataContainer
 * directly. It then parses the raw reply itself with Gson. Empty replies, parse errors and
 * transport errors all reach the caller as onFailure with ErrorType.NETWORK.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.ShortLinkData;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.util.Md5Util;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.framework.common.net.HttpRequester;

import java.util.Hashtable;

/**
 * 短链查询
 * 
 */
public class ShortLinkQuery extends KtvBaseProtocol {

    public ShortLinkQuery(Context context) {
        super(context);
    }

    /**
     * This is a callback of its own, not a ResultCallback, and onFailure carries no error code.
     */
    public interface ShortLinkQueryCallback {
        void onSuccess(ShortLinkData data);

        void onFailure(String msg, ErrorType errType);
    }

    /**
     * Nothing is added through addParam. Everything sent lives in the local table built below.
     */
    public void requestShortLink(String longUrl, final ShortLinkQueryCallback callback) {
        final ConfigKey key = ConfigKeys.SHORT_LINK;
        final String url = ConfigUrls.getUrl(key);
        Hashtable<String, Object> param = new Hashtable<String, Object>();


        // 签名：md5(盐 + md5(长链接) 小写)
        String str = (new StringBuilder("SHARE_SIGN_SALT_PLACEHOLDER")).append(Md5Util.md5(longUrl).toLowerCase()).toString();
        // md5 is the hash of the fixed prefix joined with the lowercased hash of longUrl. The
        // outer hash is not lowercased again.
        String md5 = Md5Util.md5(str);

        // cmid is sent as the same fixed value on every call.
        param.put("cmid", 5);
        param.put("url", longUrl);
        param.put("md5", md5);

        // This calls dataContainer.request with the table rather than super.request, so no JSON
        // listener is involved and the body arrives as a plain string.
        dataContainer.request(key, url, param, new HttpRequester.NetworkCallback() {
            @Override
            public void onResponse(int http_status, String content) {
                // http_status is not checked, so any non-empty body is parsed. A null callback
                // skips parsing entirely.
                if (callback != null) {
                    if (TextUtils.isEmpty(content)) {
                        notifyFailure(callback, "", ErrorType.NETWORK);
                    } else {
                        try {

                            Gson gson = new Gson();

                            ShortLinkData responseData = gson.fromJson(content, ShortLinkData.class);

                            // Only a reply that parses is delivered. If Gson throws, the exception
                            // is printed and onFailure is called.
                            callback.onSuccess(responseData);
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyFailure(callback, "", ErrorType.NETWORK);
                        }
                    }
                }
            }

            @Override
            public void onError(int http_status, String errMsg) {
                // notifyFailure skips a null callback, and errMsg is passed on as received.
                notifyFailure(callback, errMsg, ErrorType.NETWORK);
            }
        });

    }

    private void notifyFailure(ShortLinkQueryCallback callback, String errMsg, ErrorType type) {
        if (callback != null) {
            callback.onFailure(errMsg, type);
        }
    }
}
