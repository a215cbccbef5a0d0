/*
 * Queries the focus status between one player and several friends in a single request.
 * fetchBatchFocusStatus sends playerId and the whole friendIds list as one parameter to the
 * BATCH_FOCUS_STATUS endpoint, and relays the parsed SGetBatchFocusStatus to an optional callback.
 * A null or empty list is rejected on the client without any request.
 */
package com.zaltatro.ktv.android.protocol.friend;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.friend.SGetBatchFocusStatus;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;

import java.util.List;

/**
 * 批量查询好友关注状态的协议
 */
public class GetBatchFocusStatus extends KtvBaseProtocol {

    public GetBatchFocusStatus(Context context) {
        super(context);
    }

    public void fetchBatchFocusStatus(int playerId, List<Integer> friendIds, final Callback callback) {
        // With a null or empty list, for example an empty one, no parameters are added and the
        // failure branch below runs instead.
        if (friendIds != null && friendIds.size() > 0) {
            addParam("playerId", playerId);
            addParam("friendId", friendIds);
    
            ConfigKey cfg = ConfigKeys.BATCH_FOCUS_STATUS;
            String url = ConfigUrls.getUrl(cfg);
            
            super.request(cfg, url, new JsonProtocolListener<SGetBatchFocusStatus>(SGetBatchFocusStatus.class) {
                
                @Override
                public void onSuccess(SGetBatchFocusStatus object, boolean cachedData) {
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
        } else {
            if (callback != null) {
                // This failure is reported synchronously, before the method returns, with code -16
                // and ErrorType.CLIENT, rather than coming from the response listener.
                callback.onFail(-16, "friendIds为空", ErrorType.CLIENT);
            }
        }
    }
    
    public interface Callback extends  KtvResultCallback<SGetBatchFocusStatus> {
        
    }
}
