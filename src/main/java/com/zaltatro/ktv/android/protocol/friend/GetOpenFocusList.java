/*
 * Fetches one page of a player's focus list on an open platform and relays the parsed
 * SGetOpenFocusList. fetchOpenFocusList builds the address with ConfigUrls.getOpenUrl for the
 * OPEN_FOCUS_LIST key, adds five parameters, and issues the inherited request. Success and failure
 * go to the callback only when one was given.
 */
package com.zaltatro.ktv.android.protocol.friend;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.friend.SGetOpenFocusList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;

/**
 * 查询开放平台关注列表
 */
public class GetOpenFocusList extends KtvBaseProtocol {

    public GetOpenFocusList(Context context) {
        super(context);
    }

    public void fetchOpenFocusList(int playerId, int openPlatform, int pageNo, int pageSize, 
                               int cursor, final Callback callback) {
        ConfigKey cfg = ConfigKeys.OPEN_FOCUS_LIST;
        String url = ConfigUrls.getOpenUrl(cfg);

        addParam("playerId", playerId);
        addParam("openPlatform", openPlatform);
        addParam("pageNo", pageNo);
        addParam("pageSize", pageSize);
        // Both pageNo and cursor are sent on every call, each passed through as given, so a caller
        // paging by one of them must still supply a value for the other.
        addParam("cursor", cursor);

        super.request(cfg, url, new JsonProtocolListener<SGetOpenFocusList>(SGetOpenFocusList.class) {
            @Override
            public void onSuccess(SGetOpenFocusList object, boolean cachedData) {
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
    
    public interface Callback extends  KtvResultCallback<SGetOpenFocusList> {
    }
}
