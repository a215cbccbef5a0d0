/*
 * Queries whether one player focuses on another and relays the parsed SGetFocusStatus to an
 * optional callback. fetchFocusStatus sends playerId and friendId to the FOCUS_STATUS endpoint
 * through the inherited request, with a listener that parses the JSON reply.
 */
package com.zaltatro.ktv.android.protocol.friend;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.friend.SGetFocusStatus;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;

/**
 * 查询关注状态
 */
public class GetFocusStatus extends KtvBaseProtocol {

    public GetFocusStatus(Context context) {
        super(context);
    }

    public void fetchFocusStatus(int playerId, int friendId, final Callback callback) {
        // Both ids must be positive. If either is zero or negative, no parameter is added, no
        // request is made and the callback is never called, so a caller waiting on it gets no
        // answer.
        if (playerId > 0 && friendId > 0) {
            addParam("playerId", playerId);
            addParam("friendId", friendId);
    
            ConfigKey cfg = ConfigKeys.FOCUS_STATUS;
            String url = ConfigUrls.getUrl(cfg);
            
            super.request(cfg, url, new JsonProtocolListener<SGetFocusStatus>(SGetFocusStatus.class) {
                
                // cachedData is ignored; the callback sees only the parsed status object.
                @Override
                public void onSuccess(SGetFocusStatus object, boolean cachedData) {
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
    }
    
    public interface Callback extends  KtvResultCallback<SGetFocusStatus> {
        
    }
}
