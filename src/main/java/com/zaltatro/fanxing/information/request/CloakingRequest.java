/*
 * Sends a cloaking status change. setCloaking wraps the int status in a CSetCloaking protobuf and
 * submits it through ProtocolClient.request, using the SET_CLOAKING tag and the URL configured for
 * it. The Boolean reply, or the error, goes to the CloakingCallback.
 */
package com.zaltatro.fanxing.information.request;

import android.content.Context;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.pro.net.ResponseListener;
import com.zaltatro.fanxing.pro.net.ProtocolClient;
import com.zaltatro.fanxing.pro.net.ResponseHandler;
import com.zaltatro.proto.show.Fplayer.CSetCloaking;

public class CloakingRequest extends ProtocolClient {
    public CloakingRequest(Context context) {
        super(context);
    }

    /**
     * status is passed straight through; nothing here checks which values are allowed.
     */
    public void setCloaking(int status, CloakingCallback callback) {
        CSetCloaking.Builder body = CSetCloaking.newBuilder();
        body.setStatus(status);
        // The tag and the URL both come from SET_CLOAKING, so repointing this call means changing
        // one constant, which keeps the pair consistent.
        super.request(ShowUrls.SET_CLOAKING, ConfigManager.getInstance().getUrl(ShowUrls.SET_CLOAKING), body.build(), new ResponseHandler<Boolean>(Boolean.class) {
            @Override
            public void onSuccess(Boolean msg) {
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, ErrorType errorTag) {
                FxLog.d("failed " + errorMessage);
                if (callback != null) {
                    // Protocol-tagged errors keep their own message. All other tags get the fixed
                    // network-error text with the original code and tag.
                    if (errorTag == ErrorType.protocol) {
                        callback.onError(errorCode, errorMessage, errorTag);
                    } else {
                        callback.onError(errorCode, "网络请求错误", errorTag);
                    }
                }
            }
        });
    }

    public interface CloakingCallback extends ResponseListener<Boolean> {
    }
}
