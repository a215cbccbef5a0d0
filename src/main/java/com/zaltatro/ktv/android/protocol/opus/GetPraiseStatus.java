/*
 * Asks the server for the praise status of an opus for a given user and forwards the SPraiseStatus
 * reply, or the failure, to the caller.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.SPraiseStatus;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 查询是否点过赞接口
 * 
 */
public class GetPraiseStatus extends KtvBaseProtocol {

    public GetPraiseStatus(Context context) {
        super(context);
    }

    public interface GetPraiseStatusCallback extends ResultCallback<SPraiseStatus> {
    }

    /**
     * userId is sent under the name playerId, the same name AddOpusComment uses for its userId.
     * The value is not taken from UserSession, so callers must pass the user id themselves.
     */
    public void getPraiseStatus(long opusId, int userId, GetPraiseStatusCallback callback) {
        addParam("opusId", opusId);
        addParam("playerId", userId);

        ConfigKey key = ConfigKeys.GET_PRAISE_STATUS;
        String url = ConfigUrls.getUrl(key);

        super.request(key, url, new JsonProtocolListener<SPraiseStatus>(SPraiseStatus.class) {
            @Override
            public void onSuccess(SPraiseStatus object, boolean fromCache) {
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
