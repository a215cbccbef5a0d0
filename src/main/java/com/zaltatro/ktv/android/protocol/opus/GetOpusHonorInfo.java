/*
 * Requests the honor information of an opus and forwards the parsed OpusHonorInfo, or the failure,
 * to the caller. Caching is switched on in the constructor, so an answer can come from the cache.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.OpusHonorInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 作品证书与等级
 * 
 */
public class GetOpusHonorInfo extends KtvBaseProtocol {

    /**
     * setIsCache(true) runs after super(context), so the base constructor has finished before the
     * flag is set. It applies to every request made through this instance.
     */
    public GetOpusHonorInfo(Context context) {
        super(context);
        // Only this request keeps its answers, handed on when the server cannot be reached.
        setIsCache(true);
    }

    public interface GetOpusHonorInfoCallback extends ResultCallback<OpusHonorInfo> {
    }

    public void getOpusHonorInfo(long opusId, GetOpusHonorInfoCallback callback) {
        addParam("opusId", opusId);

        ConfigKey key = ConfigKeys.GET_OPUS_HONOR_INFO;
        String url = ConfigUrls.getUrl(key);

        super.request(key, url, new JsonProtocolListener<OpusHonorInfo>(OpusHonorInfo.class) {

            // fromCache is not passed on, so the caller cannot tell a cached answer from a fresh
            // one.
            @Override
            public void onSuccess(OpusHonorInfo object, boolean fromCache) {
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
