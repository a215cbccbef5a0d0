/*
 * Sends an opus id and hash to the forward-count endpoint and relays the Boolean result, or the
 * failure, to the caller. getOpusForwardCount builds a COpusForwardCount message and sends it
 * under the forward-count URL key. The response handler forwards to the callback only when one is
 * given.
 */
package com.zaltatro.ktv.android.opus;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;
import com.zaltatro.ktv.android.common.constant.UrlRegistry;
import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;
import com.zaltatro.proto.sing.Opus;

/**
 * 作品转发计数
 */
public class OpusForwardCountApi extends BaseRequest {
    public OpusForwardCountApi(Context context) {
        super(context);
    }

    public interface OpusForwardCountCallback extends ResultCallback<Boolean> {

    }

    public void getOpusForwardCount(long opusId, String opusHash, OpusForwardCountCallback callback) {
        Opus.COpusForwardCount.Builder builder = Opus.COpusForwardCount.newBuilder();
        builder.setOpusId(opusId);
        // The hash is set unconditionally, so it is always part of the message; only the forward
        // request treats its text field as optional.
        builder.setOpusHash(opusHash);
        super.request(ApiUrls.forwardCountUrl, UrlHelper.getServerUrl(ApiUrls.forwardCountUrl),
                UrlRegistry.getUrl(ApiUrls.forwardCountUrl), builder.build(), new ResponseHandler<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean object) {
                        if (callback != null) {
                            callback.onSuccess(object);
                        }
                    }

                    @Override
                    public void onFailure(String msg, ErrorType errType) {
                        if (callback != null) {
                            callback.onFail(msg, errType);
                        }
                    }
                });
    }
}
