/*
 * Fetches a player's event timeline and delivers it as a list of EventInfo. fetchFriendEvents adds
 * paging parameters and the lastOpusId value, then picks the endpoint by comparing playerId with
 * the signed-in player from UserSession: the same id uses MY_EVENTS, and any other id uses
 * FRIEND_EVENTS. The reply is parsed into an SFriendEvent wrapper, and only its event list reaches
 * the optional callback.
 */
package com.zaltatro.ktv.android.protocol.event;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.event.SFriendEvent;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;

import java.util.List;

/**
 * 获得好友事件协议。
 */
public class GetFriendEvents extends KtvBaseProtocol {

    public GetFriendEvents(Context context) {
        super(context);
    }

    /**
     * 获得好友事件协议
     */
    public void fetchFriendEvents(int pageType, int pageSize, long lastOpusId, int playerId, final Callback callback) {
        addParam("pageType", pageType);
        addParam("pageSize", pageSize);
        addParam("playerId", playerId);
        addParam("lastOpusId", lastOpusId);
        
        ConfigKey cfg;
        // For example, if the session player id is 42, playerId 42 selects MY_EVENTS and playerId
        // 7 selects FRIEND_EVENTS; the parameters sent are identical either way.
        if(UserSession.getPlayerId() == playerId){//查看自己动态
            cfg = ConfigKeys.MY_EVENTS;
        }else{
            cfg = ConfigKeys.FRIEND_EVENTS;
        }
        
        String url = ConfigUrls.getUrl(cfg);
        super.request(cfg, url, new JsonProtocolListener<SFriendEvent>(SFriendEvent.class) {
            @Override
            public void onSuccess(SFriendEvent object, boolean changeModel) {
                // Only the inner list is forwarded, so callers never see the other fields of
                // SFriendEvent.
                List<EventInfo> list = object.getEventInfo();
                if (callback != null) {
                    callback.onSuccess(list);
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

    public interface Callback extends KtvResultCallback<List<EventInfo>> {
    }
}
