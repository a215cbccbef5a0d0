/*
 * Fetches one page of a player's focus list and relays the parsed SFocusList to an optional
 * callback. fetchFocusList resolves the FOCUS_LIST address, adds playerId, page and pageSize, and
 * issues the inherited request with a listener that parses the JSON reply into SFocusList. No
 * argument is checked here, so any page or pageSize value, including zero or a negative number, is
 * sent as given.
 */
package com.zaltatro.ktv.android.protocol.friend;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.friend.SFocusList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.KtvResultCallback;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;

/**
 * 获取关注列表。
 */
public class GetFocusList extends KtvBaseProtocol {

    public GetFocusList(Context context) {
        super(context);
    }

    public void fetchFocusList(int playerId, int page, int pageSize, final Callback callback) {
        ConfigKey cfg = ConfigKeys.FOCUS_LIST;
        String url = ConfigUrls.getUrl(cfg);
        
        addParam("playerId", playerId);
        addParam("page", page);
        addParam("pageSize", pageSize);
        
        super.request(cfg, url, new JsonProtocolListener<SFocusList>(SFocusList.class) {
            // The changeModel flag is dropped; only the parsed list object reaches the callback.
            @Override
            public void onSuccess(SFocusList object, boolean changeModel) {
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

    public interface  Callback extends KtvResultCallback<SFocusList>{
    }
}
