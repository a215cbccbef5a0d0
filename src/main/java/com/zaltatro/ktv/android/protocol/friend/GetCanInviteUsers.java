/*
 * Fetches the users a player can pick to invite and passes the parsed CanInviteUsers result to an
 * optional callback. fetchCanInviteUsers sends only playerId, resolves the address from the
 * CAN_INVITE_USERS key, and issues the inherited request with a listener that parses the JSON
 * reply into CanInviteUsers. Both outcomes are relayed only when a callback was given; with a null
 * callback the request is still sent.
 */
package com.zaltatro.ktv.android.protocol.friend;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.CanInviteUsers;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;

/**
 * 查询可选择的好友
 */
public class GetCanInviteUsers extends KtvBaseProtocol {

    public GetCanInviteUsers(Context context) {
        super(context);
    }

    public void fetchCanInviteUsers(int playerId, final Callback callback) {
        addParam("playerId", playerId);

        ConfigKey cfg = ConfigKeys.CAN_INVITE_USERS;
        String url = ConfigUrls.getUrl(cfg);
        
        super.request(cfg, url, new JsonProtocolListener<CanInviteUsers>(CanInviteUsers.class) {
            
            // The cachedData flag is not passed on; callers receive only the parsed object.
            @Override
            public void onSuccess(CanInviteUsers object, boolean cachedData) {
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
    
    public interface Callback extends  KtvResultCallback<CanInviteUsers> {
        
    }
}
