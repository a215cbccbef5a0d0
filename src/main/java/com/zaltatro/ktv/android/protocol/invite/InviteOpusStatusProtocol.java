/*
 * Queries the status of an invite's opus. queryInviteOpusStatus registers playerId and inviteId
 * and resolves the INVITE_OPUS_STATUS URL. It calls the inherited request with a listener that
 * parses the reply as SInviteOpusStatus. The result, or the error code, message and type, are
 * forwarded to the callback when it is non-null.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.SInviteOpusStatus;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 邀请作品状态查询
 */
public class InviteOpusStatusProtocol extends KtvBaseProtocol {

    public InviteOpusStatusProtocol(Context context) {
        super(context);
    }

    /**
     * 查询邀请作品状态
     *
     * @param playerId
     * @param inviteId
     * @param callback
     */
    public void queryInviteOpusStatus(int playerId, long inviteId, InviteOpusStatusCallback callback) {
        addParam("playerId", playerId);
        // inviteId is declared long, unlike the int playerId, and is added at its full width.
        addParam("inviteId", inviteId);

        ConfigKey key = ConfigKeys.INVITE_OPUS_STATUS;
        String url = ConfigUrls.getUrl(key);

        super.request(key, url, new JsonProtocolListener<SInviteOpusStatus>(
                SInviteOpusStatus.class) {
            @Override
            public void onSuccess(SInviteOpusStatus data, boolean isFromCache) {
                // Cached and fresh replies are delivered the same way, because isFromCache is
                // discarded.
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            public void onFail(int errorCode, String errorMessage,
                          ErrorType errorType) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage,
                            errorType);
                }
            }
        });

    }

    public interface InviteOpusStatusCallback extends
            ResultCallback<SInviteOpusStatus> {
    }
}
