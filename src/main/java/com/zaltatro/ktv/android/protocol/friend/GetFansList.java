/*
 * Fetches a paged user list for a player, choosing among three endpoints, and relays the parsed
 * SFansList. fetchFansList picks the config key first, resolves its URL, then adds playerId, page
 * and pageSize and issues the inherited request. Every branch parses the reply into the same
 * SFansList type and hands it to the optional callback.
 */
package com.zaltatro.ktv.android.protocol.friend;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.friend.SFansList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;

/**
 * 获取粉丝列表。
 */
public class GetFansList extends KtvBaseProtocol {

    public GetFansList(Context context) {
        super(context);
    }

    /**
     * @param type 0K歌获取粉丝列表，其它值按playerId选择列表
     */
    public void fetchFansList(int type, int playerId, int page, int pageSize, final Callback callback) {
        ConfigKey cfg;
        // When type is 0, KTV_FANS_LIST is always used regardless of playerId. Otherwise the
        // signed-in player's own id selects FOCUS_LIST and any other id selects FANS_LIST. For
        // example, with session id 42, type 1 and playerId 42 gives FOCUS_LIST, while type 1 and
        // playerId 7 gives FANS_LIST.
        if (type == 0) {
            cfg = ConfigKeys.KTV_FANS_LIST;
        } else {
            if (playerId == UserSession.getPlayerId()) {
                cfg = ConfigKeys.FOCUS_LIST;
            } else {
                cfg = ConfigKeys.FANS_LIST;
            }
        }
        
        String url = ConfigUrls.getUrl(cfg);
        
        addParam("playerId", playerId);
        addParam("page", page);
        addParam("pageSize", pageSize);
        
        super.request(cfg, url, new JsonProtocolListener<SFansList>(SFansList.class) {
            @Override
            public void onSuccess(SFansList object, boolean changeModel) {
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
    
    public interface  Callback extends KtvResultCallback<SFansList>{
    }
}
