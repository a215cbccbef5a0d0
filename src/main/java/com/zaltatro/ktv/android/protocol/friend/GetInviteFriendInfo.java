/*
 * Fetches a player's invite-friend information and relays the parsed InviteFriendInfo to an
 * optional callback. fetchInviteFriendInfo resolves the address from the INVITE_FRIEND_INFO key,
 * adds playerId, and passes both to the inherited request with a listener that parses the JSON
 * reply into InviteFriendInfo. On failure, the error code, message and ErrorType are forwarded
 * unchanged.
 */
package com.zaltatro.ktv.android.protocol.friend;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.friend.InviteFriendInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;

/**
 * 获取邀友信息
 */
public class GetInviteFriendInfo extends KtvBaseProtocol {

    public GetInviteFriendInfo(Context context) {
        super(context);
    }
    
    public void fetchInviteFriendInfo(int playerId, final Callback callback) {
        ConfigKey cfg = ConfigKeys.INVITE_FRIEND_INFO;
        String url = ConfigUrls.getUrl(cfg);
        addParam("playerId", playerId);

        super.request(cfg, url, new JsonProtocolListener<InviteFriendInfo>(InviteFriendInfo.class) {
            @Override
            public void onSuccess(InviteFriendInfo object, boolean changeModel) {
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage, errorType);
                }
            }
        });
    }


    /**
     * Fixes the result type of KtvResultCallback to InviteFriendInfo, the type the listener above
     * parses into.
     */
    public interface  Callback extends KtvResultCallback<InviteFriendInfo> {}
}
