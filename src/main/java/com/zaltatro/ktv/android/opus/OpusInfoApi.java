/*
 * Loads the details of one opus by id and hands the full SGetOpusInfo_V3 response to the caller.
 * getOpusInfo builds a CGetOpusInfo_V3 message that holds only the id and sends it under the
 * opus-info URL key. The response handler forwards success or failure unchanged and skips a null
 * callback. No statistics or analytics are recorded.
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
 * 【获取作品详情】
 */
public class OpusInfoApi extends BaseRequest {
    public OpusInfoApi(Context context) {
        super(context);
    }

    public interface OpusInfoCallback extends ResultCallback<Opus.SGetOpusInfo_V3> {

    }

    public void getOpusInfo(long opusId, OpusInfoCallback callback) {
        Opus.CGetOpusInfo_V3.Builder builder = Opus.CGetOpusInfo_V3.newBuilder();
        builder.setOpusId(opusId);
        // The response handler is built with SGetOpusInfo_V3.class, which is the type the callback
        // is declared to receive.
        super.request(ApiUrls.opusInfoV3Url, UrlHelper.getServerUrl(ApiUrls.opusInfoV3Url),
                UrlRegistry.getUrl(ApiUrls.opusInfoV3Url), builder.build(), new ResponseHandler<Opus.SGetOpusInfo_V3>(Opus.SGetOpusInfo_V3.class) {
                    @Override
                    public void onSuccess(Opus.SGetOpusInfo_V3 object) {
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
