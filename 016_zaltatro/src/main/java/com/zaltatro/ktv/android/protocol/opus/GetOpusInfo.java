/*
 * Requests the main information of one opus, sending the opus id and a fromType value. It forwards
 * the parsed SGetOpusInfo_V3 object, or the failure, to the caller unchanged.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.SGetOpusInfo_V3;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 作品主要信息
 * 
 */
public class GetOpusInfo extends KtvBaseProtocol {

    public GetOpusInfo(Context context) {
        super(context);
    }

    public interface GetOpusInfoCallback extends ResultCallback<SGetOpusInfo_V3> {
    }

    /**
     * fromType is passed to the server without any check. Every call uses the same key and URL,
     * whatever the session state, unlike GetOpusAppendInfo and GetOpusList. A null callback leaves
     * the result unused.
     */
    public void getOpusInfo(long opusId, int fromType, GetOpusInfoCallback callback) {
        addParam("opusId", opusId);
        addParam("fromType", fromType);

        ConfigKey key = ConfigKeys.GET_OPUS_INFO;
        String url = ConfigUrls.getUrl(key);

        super.request(key, url, new JsonProtocolListener<SGetOpusInfo_V3>(SGetOpusInfo_V3.class) {
            @Override
            public void onSuccess(SGetOpusInfo_V3 object, boolean fromCache) {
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
