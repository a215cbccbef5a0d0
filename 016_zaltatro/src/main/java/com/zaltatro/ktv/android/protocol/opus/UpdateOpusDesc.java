/*
 * Sends a new description for an opus to the server and forwards the Boolean reply, or the
 * failure, to the caller.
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
 * 修改作品描述
 * 
 */
public class UpdateOpusDesc extends KtvBaseProtocol {

    public UpdateOpusDesc(Context context) {
        super(context);
    }

    public interface UpdateOpusDescCallback extends ResultCallback<Boolean> {
    }

    /**
     * opusDesc is sent exactly as given. This method makes no length, null or empty check, so any
     * such rule has to be applied before calling it.
     */
    public void updateOpusDesc(long opusId, String opusDesc, UpdateOpusDescCallback callback) {
        addParam("opusId", opusId);
        addParam("opusDesc", opusDesc);

        ConfigKey key = ConfigKeys.UPDATE_OPUS_DESC;
        String url = ConfigUrls.getUrl(key);

        super.request(key, url, new JsonProtocolListener<Boolean>(Boolean.class) {

            // fromCache is ignored in both handlers. The result and error details pass through
            // unchanged, and a null callback drops them.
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
