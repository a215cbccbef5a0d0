/*
 * Praises an opus, relays the server's Boolean result to the caller, and records each attempt in
 * analytics. praiseOpus fills a CPraiseOpus message with the id, opus type and source type and
 * sends it under the praise URL key. The handler logs the event ktv_av_praise with value 1 on
 * success and 0 on any failure, then notifies the callback.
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
 * 【用户点赞作品】
 */
public class PraiseOpusApi extends BaseRequest {
    public PraiseOpusApi(Context context) {
        super(context);
    }

    public interface PraiseOpusCallback extends ResultCallback<Boolean> {

    }

    public void praiseOpus(long opusId, int opusType, int fromType, PraiseOpusCallback callback) {
        Opus.CPraiseOpus.Builder builder = Opus.CPraiseOpus.newBuilder();
        builder.setOpusId(opusId);
        builder.setOpusType(opusType);
        builder.setFromType(fromType);
        super.request(ApiUrls.praiseUrl, UrlHelper.getServerUrl(ApiUrls.praiseUrl),
                UrlRegistry.getUrl(ApiUrls.praiseUrl), builder.build(), new ResponseHandler<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean object) {
                        // Analytics run before the callback in both branches, so the event is
                        // logged even when no callback is given.
                        com.zaltatro.ktv.analytics.Analytics.onEventValue(context, "ktv_av_praise", String.valueOf(1));
                        if (callback != null) {
                            callback.onSuccess(object);
                        }
                    }

                    @Override
                    public void onFailure(String msg, ErrorType errType) {
                        // Unlike the add-comment request, client-side errors are counted as
                        // failures here too.
                        com.zaltatro.ktv.analytics.Analytics.onEventValue(context, "ktv_av_praise", String.valueOf(0));
                        if (callback != null) {
                            callback.onFail(msg, errType);
                        }
                    }
                });
    }

}
