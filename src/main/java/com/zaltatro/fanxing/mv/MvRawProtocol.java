/*
 * Requests the MV raw endpoint for one mvId and passes the response body to a RawCallback as an
 * unparsed string. RawCallback is its own interface rather than a ProtocolCallback, so its
 * onResult takes only that string. The requestId given to onSuccess is not passed on.
 */
package com.zaltatro.fanxing.mv;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;

public class MvRawProtocol extends BaseProtocol {
    private static final ConfigKey configKey = ConfigKeys.MV_RAW;

    private static final String configUrl = ConfigManager.getInstance().getString(configKey);

    public MvRawProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void requestMvRaw(long mvId,
                             RawCallback callback) {
        addParam("mvId", mvId);

        // String.class keeps JsonCallback from mapping the body onto a model.
        super.request(configKey, configUrl, new JsonCallback<String>(String.class) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(String rawResult, long requestId) {
                String commentId = rawResult;
                deliverRaw(commentId, requestId);
            }

            @Override
            public void onError(int errorCode, String errorMessage,
                                ProtocolError error) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage, error);
                }
            }

            // Both delivery paths do nothing when callback is null, so a caller may fire the
            // request without listening.
            public void deliverRaw(String commentId, long requestId) {
                if (callback != null) {
                    callback.onResult(commentId);
                }
            }

        });
    }

    /**
     * Kept separate from ProtocolCallback so onResult can take the raw string alone; onError has
     * the same shape as in the other protocols.
     */
    public interface RawCallback {
        void onResult(String rawResult);

        void onError(int errorCode, String errorMessage, ProtocolError error);
    }
}
