/*
 * Sends an opus id and a hash value to the server for checking and forwards the Boolean answer, or
 * the failure, to the caller.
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
 * 校验作品的hash值
 * 
 */
public class VerifyOpusHash extends KtvBaseProtocol {

    public VerifyOpusHash(Context context) {
        super(context);
    }

    public interface VerifyOpusHashCallback extends ResultCallback<Boolean> {
    }

    /**
     * opusHash is sent exactly as given and no hash is computed here, so the caller must produce
     * it in the form the server expects.
     */
    public void verifyOpusHash(long opusId, String opusHash, VerifyOpusHashCallback callback) {
        addParam("opusId", opusId);
        addParam("opusHash", opusHash);

        ConfigKey key = ConfigKeys.VERIFY_OPUS_HASH;
        String url = ConfigUrls.getUrl(key);

        super.request(key, url, new JsonProtocolListener<Boolean>(Boolean.class) {

            // fromCache is ignored. The value is a boxed Boolean, so a caller that unboxes it
            // should check it for null first.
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
