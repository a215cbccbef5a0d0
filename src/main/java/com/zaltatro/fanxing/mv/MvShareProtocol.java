/*
 * Reports a share of one MV on a given channel through the MV_SHARE endpoint. share adds mvId and
 * shareChannelId, issues the request with the URL resolved once at class load, and passes the
 * reply body, parsed as a String, to ShareCallback.onSuccess. Failures forward the code, message
 * and ProtocolError to onError. A null callback drops either outcome.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * MV分享
 */
public class MvShareProtocol extends BaseProtocol {

    private static final ConfigKey SHARE_KEY = ConfigKeys.MV_SHARE;
    private static final String shareUrl = ConfigManager.getInstance().getConfig(SHARE_KEY);

    public interface ShareCallback {
        void onSuccess(String result);

        void onError(int code, String message, ProtocolError errType);
    }

    public MvShareProtocol(Context context) {
        super(context);
    }

    public void share(long mvId, int shareChannelId, final ShareCallback  callBack) {
        addParam("mvId", mvId);
        addParam("shareChannelId", shareChannelId);
        // The reply reaches the callback as the String that JsonCallback produces, with no further
        // parsing here.
        super.request(SHARE_KEY, shareUrl, new JsonCallback<String>(String.class) {
            @Override
            public void onSuccess(String cnt, long time) {
                if(callBack != null){
                    callBack.onSuccess(cnt);
                }
            }

            @Override
            public void onFail(int arg0, String arg1, ProtocolError arg2) {
                if(callBack != null){
                    callBack.onError(arg0, arg1, arg2);
                }
            }
        });
    }
}
