/*
 * Links an opus to a song, which is identified by a song id and a song hash. It forwards the
 * Boolean reply, or the failure, to the caller.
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
 * 作品绑定歌曲
 * 
 */
public class BindOpusSong extends KtvBaseProtocol {

    public BindOpusSong(Context context) {
        super(context);
    }

    public interface BindOpusSongCallback extends ResultCallback<Boolean> {
    }

    /**
     * All three values are set before request() is called. songHash goes out unchanged, with no
     * case or empty check, so it must already be in the form the server expects.
     */
    public void bindOpusSong(long opusId, int songId, String songHash, BindOpusSongCallback callback) {
        addParam("opusId", opusId);
        addParam("songId", songId);
        addParam("songHash", songHash);

        ConfigKey key = ConfigKeys.BIND_OPUS_SONG;
        String url = ConfigUrls.getUrl(key);

        super.request(key, url, new JsonProtocolListener<Boolean>(Boolean.class) {

            // fromCache is ignored. The boxed Boolean reaches the caller as the listener produced
            // it.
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
