/*
 * Starts using a mount, given its id. useMount builds a CUseMount protobuf and sends it through
 * ProtocolClient.request, with USE_MOUNT as both the request tag and the ConfigManager URL key.
 * The SMessage reply is forwarded to the UseMountCallback. Failures are logged and then passed to
 * the handler's private handleError, which filters the message.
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
import com.zaltatro.proto.show.Fgift.CUseMount;

public class UseMountRequest extends ProtocolClient {

    /**
     * Only binds ResponseListener to SMessage; it declares nothing of its own.
     */
    public interface UseMountCallback extends ResponseListener<SMessage> {}

    public UseMountRequest(Context context) {
        super(context);
    }

    public void useMount(int mountId, UseMountCallback callback) {
        CUseMount.Builder body = CUseMount.newBuilder();
        body.setMountId(mountId);
        super.request(ShowUrls.USE_MOUNT, ConfigManager.getInstance().getUrl(ShowUrls.USE_MOUNT), body.build(), new ResponseHandler<SMessage>(SMessage.class) {
            @Override
            public void onSuccess(SMessage msg) {
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, ErrorType errorTag) {
                FxLog.d("failed " + errorMessage);
                // The log line runs whether or not a callback exists; handleError then drops the
                // error if callback is null.
                handleError(errorCode, callback, errorMessage, errorTag);
            }

            // For a protocol-tagged error the caller gets errorMessage. For every other tag the
            // caller gets the fixed network-error text, with the same code and tag.
            private void handleError(int errorCode, UseMountCallback callback, String errorMessage, ErrorType errorTag) {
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
