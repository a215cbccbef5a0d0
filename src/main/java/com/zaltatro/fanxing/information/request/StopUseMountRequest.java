/*
 * Stops using a mount, given its id. stopUseMount builds a CStopUseMount protobuf and sends it
 * through ProtocolClient.request, with STOP_USE_MOUNT as both the tag and the ConfigManager URL
 * key. On success an SMessage is forwarded to the StopUseMountCallback. Errors are logged, then
 * routed through the handler's private handleError, which decides which message the caller sees.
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
import com.zaltatro.proto.show.Fcommon.SMessage;
import com.zaltatro.proto.show.Fgift.CStopUseMount;

public class StopUseMountRequest extends ProtocolClient {

    /**
     * Declared before the constructor; it only fixes ResponseListener's result type to SMessage.
     */
    public interface StopUseMountCallback extends ResponseListener<SMessage> {}

    public StopUseMountRequest(Context context) {
        super(context);
    }

    public void stopUseMount(int mountId, StopUseMountCallback callback) {
        CStopUseMount.Builder body = CStopUseMount.newBuilder();
        body.setMountId(mountId);
        super.request(ShowUrls.STOP_USE_MOUNT, ConfigManager.getInstance().getUrl(ShowUrls.STOP_USE_MOUNT), body.build(), new ResponseHandler<SMessage>(SMessage.class) {
            @Override
            public void onSuccess(SMessage msg) {
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, ErrorType errorTag) {
                FxLog.d("failed " + errorMessage);
                // callback is passed on even when it is null; handleError does the null check.
                handleError(errorCode, callback, errorMessage, errorTag);
            }

            // Protocol-tagged errors reach the caller with errorMessage intact. Any other tag
            // keeps the code and tag but carries the fixed network-error text.
            private void handleError(int errorCode, StopUseMountCallback callback, String errorMessage, ErrorType errorTag) {
                if (callback != null) {
                    if (errorTag == ErrorType.protocol) {
                        callback.onError(errorCode, errorMessage, errorTag);
                    } else {
                        callback.onError(errorCode, "网络请求错误", errorTag);
                    }
                }
            }
        });
    }
}
