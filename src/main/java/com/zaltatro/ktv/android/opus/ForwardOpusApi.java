/*
 * Forwards an opus with an optional description and passes the server's Boolean result, or the
 * failure, to the caller. forwardOpus fills a CForwardOpus message and sends it under the forward
 * URL key. The handler only relays to the callback and skips it when the callback is null.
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
 * 【转发作品】
 */
public class ForwardOpusApi extends BaseRequest {
    public ForwardOpusApi(Context context) {
        super(context);
    }

    public interface ForwardOpusCallback extends ResultCallback<Boolean> {

    }

    public void forwardOpus(long opusId, String opusDesc, ForwardOpusCallback callback) {
        Opus.CForwardOpus.Builder builder = Opus.CForwardOpus.newBuilder();
        builder.setOpusId(opusId);
        // The description is optional: null leaves the field unset, while an empty string is still
        // set.
        if (opusDesc != null) builder.setOpusDesc(opusDesc);
        super.request(ApiUrls.forwardUrl, UrlHelper.getServerUrl(ApiUrls.forwardUrl),
                UrlRegistry.getUrl(ApiUrls.forwardUrl), builder.build(), new ResponseHandler<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean object) {
                        if (callback != null) {
                            callback.onSuccess(object);
                        }
                    }

                    // No analytics are logged here, unlike the comment and praise requests; both
                    // outcomes just reach the callback.
                    @Override
                    public void onFailure(String msg, ErrorType errType) {
                        if (callback != null) {
                            callback.onFail(msg, errType);
                        }
                    }
                });
    }
}
