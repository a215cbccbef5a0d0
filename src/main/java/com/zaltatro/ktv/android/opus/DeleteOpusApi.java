/*
 * Asks the server to delete one opus by id and relays the server's Boolean answer, or the failure,
 * straight to the caller. deleteOpus builds a CDelOpus message that holds only the id and sends it
 * through the inherited request under the delete-opus URL key. The response handler only forwards
 * to the callback, which may be null.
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

public class DeleteOpusApi extends BaseRequest {
    public DeleteOpusApi(Context context) {
        super(context);
    }

    public interface DeleteOpusCallback extends ResultCallback<Boolean> {

    }

    public void deleteOpus(long opusId, DeleteOpusCallback callback) {
        Opus.CDelOpus.Builder builder = Opus.CDelOpus.newBuilder();
        builder.setOpusId(opusId);
        // The handler is built with Boolean.class, so the success value is a Boolean rather than a
        // response message. No statistics are reported for this call.
        super.request(ApiUrls.deleteOpusUrl, UrlHelper.getServerUrl(ApiUrls.deleteOpusUrl),
                UrlRegistry.getUrl(ApiUrls.deleteOpusUrl), builder.build(), new ResponseHandler<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean status) {
                        if (callback != null) {
                            callback.onSuccess(status);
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
