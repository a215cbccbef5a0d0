/*
 * Queries a flag of one opus and forwards the Boolean answer, or the failure, to the caller.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 作品标签查询
 * 
 */
public class OpusFlagQuery extends KtvBaseProtocol {

    public OpusFlagQuery(Context context) {
        super(context);
    }

    public interface OpusFlagQueryCallback extends ResultCallback<Boolean> {
    }

    /**
     * Built the same way as OpusStateQuery but with the OPUS_FLAG_QUERY key. The key alone decides
     * which server call is made.
     */
    public void queryOpusFlag(long opusId, OpusFlagQueryCallback callback) {
        addParam("opusId", opusId);

        ConfigKey key = ConfigKeys.OPUS_FLAG_QUERY;
        String url = ConfigUrls.getUrl(key);

        super.request(key, url, new JsonProtocolListener<Boolean>(Boolean.class) {

            // The value is a boxed Boolean, so a caller that unboxes it should check it for null
            // first.
            @Override
            public void onSuccess(Boolean object, boolean fromCache) {
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType errType) {
                if (callback != null) {
                    callback.onFail(errorCode, msg, errType);
                }
            }

        });
    }
}
