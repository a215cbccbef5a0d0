/*
 * Looks up the praise status of an opus for one player and passes the SPraiseStatus response to
 * the caller. getPraiseStatus builds a CPraiseStatus message from the opus id and player id and
 * sends it under the praise-status URL key. The handler forwards success or failure unchanged.
 * Nothing is reported to statistics or analytics.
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
 * 【获取作品点赞状态】
 */
public class PraiseStatusApi extends BaseRequest {
    public PraiseStatusApi(Context context) {
        super(context);
    }

    public interface PraiseStatusCallback extends ResultCallback<Opus.SPraiseStatus> {

    }

    public void getPraiseStatus(long opusId, int playerId, PraiseStatusCallback callback) {
        Opus.CPraiseStatus.Builder builder = Opus.CPraiseStatus.newBuilder();
        builder.setOpusId(opusId);
        // The player id is sent as given, with no check against any other value.
        builder.setPlayerId(playerId);
        super.request(ApiUrls.praiseStatusUrl, UrlHelper.getServerUrl(ApiUrls.praiseStatusUrl),
                UrlRegistry.getUrl(ApiUrls.praiseStatusUrl), builder.build(), new ResponseHandler<Opus.SPraiseStatus>(Opus.SPraiseStatus.class) {
                    @Override
                    public void onSuccess(Opus.SPraiseStatus object) {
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
