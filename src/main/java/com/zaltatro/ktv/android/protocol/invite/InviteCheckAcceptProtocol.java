/*
 * Submits a check on accepting an invite. checkInviteAccept registers playerId, inviteId, opusId,
 * reason and status, then resolves the INVITE_CHECK_ACCEPT URL. It calls the inherited request
 * with a listener that parses SInviteCheckAccept. The listener relays the parsed result or the
 * failure details to the callback, and does nothing when the callback is null.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.SInviteCheckAccept;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 约唱应援校验接口
 *
 */
public class InviteCheckAcceptProtocol extends KtvBaseProtocol {

    public InviteCheckAcceptProtocol(Context context) {
        super(context);
    }


    public void checkInviteAccept(int playerId, long inviteId,long opusId,String reason,int status,InviteCheckAcceptCallback callback) {

        addParam("playerId", playerId);
        addParam("inviteId", inviteId);
        addParam("opusId",opusId);
        // reason is a String added without a null or empty check. status is sent as the raw int
        // the caller chose, with no range check.
        addParam("reason", reason);
        addParam("status",status);

        ConfigKey key = ConfigKeys.INVITE_CHECK_ACCEPT;
        String url = ConfigUrls.getUrl(key);
        super.request(key, url, new JsonProtocolListener<SInviteCheckAccept>(
                SInviteCheckAccept.class) {
            @Override
            public void onSuccess(SInviteCheckAccept data, boolean isFromCache) {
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

    /**
     * Binds ResultCallback to SInviteCheckAccept so callers receive the typed result.
     */
    public interface InviteCheckAcceptCallback extends
            ResultCallback<SInviteCheckAccept> {
    }
}
