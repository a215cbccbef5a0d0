/*
 * Asks the server to delete an MV by video id: removeMv adds videoId as a parameter, requests the
 * URL configured under REMOVE_MV_URL_KEY and parses the reply as a Boolean. That Boolean goes to
 * MvRemoveCallback.onSuccess. Errors go through reportError, which keeps the server's message only
 * for SERVER errors and substitutes a fixed network-error text for every other error type.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;

/**
 * 删除Mv
 */
public class MvRemoveLogic extends BaseProtocol {

    public MvRemoveLogic(Context context) {
        super(context);
    }


    /**
     * The callback may be null; then neither the result nor the error is reported.
     */
    public void removeMv(long videoId, final MvRemoveCallback callback) {
        addParam("videoId", videoId);

        String url = ConfigManager.getInstance().getString(ConfigKeys.REMOVE_MV_URL_KEY);
        super.request(ConfigKeys.REMOVE_MV_URL_KEY, url, new JsonCallback<Boolean>(Boolean.class) {

            @Override
            public void onResponse(Boolean isSuccess, long responseTime) {
                if (callback != null) {
                    callback.onSuccess(isSuccess);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, ProtocolError errType) {
                reportError(errorCode, callback, errorMsg, errType);
            }

        });

    }

    private void reportError(int errorCode, final MvRemoveCallback callback, String errorMsg, ProtocolError errType) {
        if (callback != null) {
            // Example: a SERVER error passes its code and message unchanged, while any other
            // errType passes the same code and type but replaces the message with "网络请求错误".
            if (errType == ProtocolError.SERVER) {
                callback.onError(errorCode, errorMsg, errType);
            } else {
                callback.onError(errorCode, "网络请求错误", errType);
            }
        }
    }

    /**
     * 回调接口
     */
    public static interface MvRemoveCallback extends ProtocolCallback<Boolean> {
    }

}
