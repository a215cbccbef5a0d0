/*
 * Deletes one mount by id. deleteMount builds a CDeleteMount protobuf and sends it through
 * ProtocolClient.request, using DELETE_MOUNT both as the request tag and as the key for the
 * ConfigManager URL lookup. On success an SMessage is passed to the DeleteMountCallback. Errors go
 * through the handler's private handleError, which applies the same message rule that the sibling
 * request classes write inline.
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
import com.zaltatro.proto.show.Fgift.CDeleteMount;

public class DeleteMountRequest extends ProtocolClient {
    public DeleteMountRequest(Context context) {
        super(context);
    }

    public void deleteMount(int mountId, DeleteMountCallback callback) {
        CDeleteMount.Builder body = CDeleteMount.newBuilder();
        body.setMountId(mountId);
        super.request(ShowUrls.DELETE_MOUNT, ConfigManager.getInstance().getUrl(ShowUrls.DELETE_MOUNT), body.build(), new ResponseHandler<SMessage>(SMessage.class) {
            @Override
            public void onSuccess(SMessage msg) {
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, ErrorType errorTag) {
                FxLog.d("failed " + errorMessage);
                // The captured callback is passed in explicitly. handleError's parameter of the
                // same name shadows it but holds the same reference.
                handleError(errorCode, callback, errorMessage, errorTag);
            }

            // Does nothing when the callback is null. A protocol-tagged error keeps its message;
            // any other tag gets the fixed network-error text with the code and tag unchanged.
            private void handleError(int errorCode, DeleteMountCallback callback, String errorMessage, ErrorType errorTag) {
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

    public interface DeleteMountCallback extends ResponseListener<SMessage> {
    }
}
