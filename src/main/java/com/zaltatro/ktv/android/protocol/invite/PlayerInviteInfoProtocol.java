/*
 * Fetches a player's invite-related info. queryPlayerInviteInfo registers playerId and originateId
 * and looks up the PLAYER_INVITE_INFO URL. It issues the inherited request with a listener that
 * parses PlayerInviteInfo. The parsed data, or the error code, message and type, go to the
 * callback, which may be null.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.PlayerInviteInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 个人信息数据查询
 */
public class PlayerInviteInfoProtocol extends KtvBaseProtocol {

    public PlayerInviteInfoProtocol(Context context) {
        super(context);
    }

    /**
     * 查询个人信息
     *
     * @param originateId
     * @param playerId
     * @param callback
     */
    public void queryPlayerInviteInfo(int originateId, int playerId, PlayerInviteInfoCallback callback) {

        // playerId is added before originateId, the reverse of the argument order. Callers must
        // still pass originateId as the first argument.
        addParam("playerId",playerId);
        addParam("originateId", originateId);

        ConfigKey key = ConfigKeys.PLAYER_INVITE_INFO;
        String url = ConfigUrls.getUrl(key);
        super.request(key, url, new JsonProtocolListener<PlayerInviteInfo>(
                PlayerInviteInfo.class) {
            @Override
            public void onSuccess(PlayerInviteInfo data, boolean isFromCache) {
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
     * Typed callback for PlayerInviteInfo results and failures.
     */
    public interface PlayerInviteInfoCallback extends
            ResultCallback<PlayerInviteInfo> {
    }
}
