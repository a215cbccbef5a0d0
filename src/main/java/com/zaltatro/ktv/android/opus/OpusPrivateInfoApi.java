/*
 * Requests an opus's private data, identified by the opus id and its player id, and passes the
 * SGetOpusPrivateInfo response to the caller. getOpusPrivateInfo builds a CGetOpusPrivateInfo
 * message and sends it under the private-info URL key. The handler forwards success or failure
 * unchanged and skips a null callback.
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
 * 【获取作品私有的数据】
 */
public class OpusPrivateInfoApi extends BaseRequest {
    public OpusPrivateInfoApi(Context context) {
        super(context);
    }

    public interface OpusPrivateInfoCallback extends ResultCallback<Opus.SGetOpusPrivateInfo> {

    }

    public void getOpusPrivateInfo(long opusId, int opusPlayerId, OpusPrivateInfoCallback callback) {
        Opus.CGetOpusPrivateInfo.Builder builder = Opus.CGetOpusPrivateInfo.newBuilder();
        builder.setOpusId(opusId);
        // The second argument fills the opus-player-id field. Both values are sent without checks.
        builder.setOpusPlayerId(opusPlayerId);
        super.request(ApiUrls.privateOpusInfoUrl, UrlHelper.getServerUrl(ApiUrls.privateOpusInfoUrl),
                UrlRegistry.getUrl(ApiUrls.privateOpusInfoUrl), builder.build(), new ResponseHandler<Opus.SGetOpusPrivateInfo>(Opus.SGetOpusPrivateInfo.class) {
                    @Override
                    public void onSuccess(Opus.SGetOpusPrivateInfo object) {
                        if (callback != null) {
                            callback.onSuccess(object);
                        }
                    }

                    // Every failure type, client errors included, reaches the callback; nothing is
                    // logged or reported here.
                    @Override
                    public void onFailure(String msg, ErrorType errType) {
                        if (callback != null) {
                            callback.onFail(msg, errType);
                        }
                    }
                });
    }
}
