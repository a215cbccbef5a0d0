/*
 * Fetches the extra information of an opus and forwards the parsed OpusAppendInfo, or the failure,
 * to the caller. It picks between two configured keys according to whether a user session is
 * logged in when the request is built.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.OpusAppendInfo;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 作品追加信息
 * 
 */
public class GetOpusAppendInfo extends KtvBaseProtocol {

    public GetOpusAppendInfo(Context context) {
        super(context);
    }

    public interface GetOpusAppendInfoCallback extends ResultCallback<OpusAppendInfo> {
    }

    public void getOpusAppendInfo(long opusId, GetOpusAppendInfoCallback callback) {
        addParam("opusId", opusId);

        ConfigKey key = ConfigKeys.GET_OPUS_APPEND_INFO;
        // The login state is read once, here. Logging in or out afterwards does not change the key
        // of a request already sent. The URL is derived from whichever key wins, so key and URL
        // always match.
        if (UserSession.isLoggedIn()) {
            key = ConfigKeys.GET_OPUS_APPEND_INFO_LOGGED_IN;
        }
        String url = ConfigUrls.getUrl(key);

        super.request(key, url, new JsonProtocolListener<OpusAppendInfo>(OpusAppendInfo.class) {
            // fromCache is ignored, so the caller cannot tell a cached answer from a fresh one.
            @Override
            public void onSuccess(OpusAppendInfo object, boolean fromCache) {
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
