/*
 * Requests the private information of an opus, sending the opus id together with opusPlayerId. It
 * forwards the parsed SGetOpusPrivateInfo, or the failure, to the caller.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.SGetOpusPrivateInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 作品私有信息
 * 
 */
public class GetOpusPrivateInfo extends KtvBaseProtocol {

    public GetOpusPrivateInfo(Context context) {
        super(context);
    }

    public interface GetOpusPrivateInfoCallback extends ResultCallback<SGetOpusPrivateInfo> {
    }

    /**
     * The key is fixed and no session state is read, unlike GetOpusList. Both ids are set before
     * request() is called and go out unchecked.
     */
    public void getOpusPrivateInfo(long opusId, int opusPlayerId, GetOpusPrivateInfoCallback callback) {
        addParam("opusId", opusId);
        addParam("opusPlayerId", opusPlayerId);

        ConfigKey key = ConfigKeys.GET_OPUS_PRIVATE_INFO;
        String url = ConfigUrls.getUrl(key);

        super.request(key, url, new JsonProtocolListener<SGetOpusPrivateInfo>(SGetOpusPrivateInfo.class) {

            // fromCache is ignored, and a null callback drops the result.
            @Override
            public void onSuccess(SGetOpusPrivateInfo object, boolean fromCache) {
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
