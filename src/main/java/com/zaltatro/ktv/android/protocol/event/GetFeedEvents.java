/*
 * Fetches feed events and delivers them as a plain list of EventInfo. The two public fetch methods
 * add the same parameter set and differ only in the eventType value they send, 3 or 2. Both then
 * call requestFeedEvents, which resolves the FEED_EVENTS endpoint and issues the inherited
 * request. The listener parses the reply into an SFriendEvent wrapper and passes on only its event
 * list, so callers never see the wrapper itself.
 */
package com.zaltatro.ktv.android.protocol.event;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.event.SFriendEvent;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;

import java.util.List;

/**
 * 获得feed事件。
 */
public class GetFeedEvents extends KtvBaseProtocol {

    public GetFeedEvents(Context context) {
        super(context);
    }


    /**
     * 获得feed事件（eventType为3）。
     */
    public void fetchFeedEvents(int pageType, int pageSize, long feedId, int playerId, final Callback callback) {
        addParam("pageType", pageType);
        addParam("pageSize", pageSize);
        addParam("playerId", playerId);
        // The eventType value 3 is the only difference from fetchSecondaryFeedEvents, which sends
        // 2 to the same endpoint.
        addParam("eventType", 3); 
        addParam("feedId", feedId);
        requestFeedEvents(callback);
    }

    /**
     * 获得feed事件（eventType为2）。
     */
    public void fetchSecondaryFeedEvents(int pageType, int pageSize, long feedId, int playerId, final Callback callback) {
        addParam("pageType", pageType);
        addParam("pageSize", pageSize);
        addParam("playerId", playerId);
        addParam("eventType", 2); 
        addParam("feedId", feedId);
        requestFeedEvents(callback);
    }
    
    
    /**
     * Shared by both fetch methods; it adds no parameters itself, so each caller must add all of
     * them before calling it.
     */
    private void requestFeedEvents(final Callback callback) {
        ConfigKey cfg = ConfigKeys.FEED_EVENTS;
        String url = ConfigUrls.getUrl(cfg);
        
        super.request(cfg, url, new JsonProtocolListener<SFriendEvent>(SFriendEvent.class) {
            @Override
            public void onSuccess(SFriendEvent object, boolean changeModel) {
                // The list is taken out of the wrapper before the callback check, so the callback
                // receives List<EventInfo>, matching the Callback type.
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
