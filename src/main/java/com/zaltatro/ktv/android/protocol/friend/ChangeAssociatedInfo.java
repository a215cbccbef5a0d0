/*
 * Links or unlinks an open-platform account for a player and relays the parsed SChangeAssociated
 * reply. changeAssociatedInfo always sends playerId, changeType and openPlatform, adds the account
 * credentials only when an AssociatedInfo is supplied, and builds the address with
 * ConfigUrls.getOpenUrl. Success and failure are passed on only if a callback was given.
 */
package com.zaltatro.ktv.android.protocol.friend;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.friend.AssociatedInfo;
import com.zaltatro.dto.sing.friend.SChangeAssociated;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;

/**
 * 关联、取消关联开放平台账号
 */
public class ChangeAssociatedInfo extends KtvBaseProtocol {

    public ChangeAssociatedInfo(Context context) {
        super(context);
    }
    
    public void changeAssociatedInfo(int playerId, int changeType, int openPlatform, AssociatedInfo associatedInfo, final Callback callback) {
        addParam("playerId", playerId);
        addParam("changeType", changeType);
        addParam("openPlatform", openPlatform);
        
        // With a null associatedInfo, openId, accessToken and expiresIn are all omitted, and only
        // the three id-and-type parameters are sent.
        if (associatedInfo != null) {
            addParam("openId", associatedInfo.getOpenId());
            addParam("accessToken", associatedInfo.getAccessToken());
            addParam("expiresIn", associatedInfo.getExpiresIn());
        }

        ConfigKey cfg = ConfigKeys.CHANGE_ASSOCIATED;
        // The open-platform address builder is used for this key, as in the other open-platform
        // requests, rather than getUrl.
        String url = ConfigUrls.getOpenUrl(cfg);
        super.request(cfg, url, new JsonProtocolListener<SChangeAssociated>(SChangeAssociated.class) {
            @Override
            public void onSuccess(SChangeAssociated object, boolean cachedData) {
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg, ErrorType errorType) {
                if (callback != null) {
                    callback.onFail(errCode, errMsg, errorType);
                }
            }

        });
    }
    
    public interface Callback extends  KtvResultCallback<SChangeAssociated> {
    }
}
