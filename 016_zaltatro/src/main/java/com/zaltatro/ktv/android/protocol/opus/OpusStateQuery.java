/*
 * Asks the server for the state of one opus and forwards the answer, a Boolean, or the failure to
 * the caller.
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
 * 作品状态查询
 * 
 */
public class OpusStateQuery extends KtvBaseProtocol {

    public OpusStateQuery(Context context) {
        super(context);
    }

    public interface OpusStateQueryCallback extends ResultCallback<Boolean> {
    }

    /**
     * Only the opus id is sent, and the key and URL are fixed. The listener parses the reply
     * straight into a Boolean with no wrapper type.
     */
    public void queryOpusState(long opusId, OpusStateQueryCallback callback) {
        addParam("opusId", opusId);

        ConfigKey key = ConfigKeys.OPUS_STATE_QUERY;
        String url = ConfigUrls.getUrl(key);

        super.request(key, url, new JsonProtocolListener<Boolean>(Boolean.class) {

            // The value is a boxed Boolean, so a caller that unboxes it should check it for null
            // first. fromCache is ignored.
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
