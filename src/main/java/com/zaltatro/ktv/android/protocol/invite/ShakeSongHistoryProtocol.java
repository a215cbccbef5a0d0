/*
 * Fetches a player's shake history. queryShakeSongHistory sends only playerId and resolves the
 * SHAKE_SONG_HISTORY URL. It issues the inherited request with a listener that parses
 * ShakeSongHistoryList. The list, or the error code, message and type, reach the callback only
 * when it is non-null.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.ShakeSongHistoryList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 开唱摇一摇查询摇一摇历史接口
 */
public class ShakeSongHistoryProtocol extends KtvBaseProtocol {

    public ShakeSongHistoryProtocol(Context context) {
        super(context);
    }

    /**
     * 开唱摇一摇查询摇一摇历史接口
     *
     * @param callback
     */
    public void queryShakeSongHistory(int playerId, ShakeSongHistoryCallback callback) {

        // No paging parameters are sent, so one call yields one ShakeSongHistoryList.
        addParam("playerId", playerId);

        ConfigKey key = ConfigKeys.SHAKE_SONG_HISTORY;

        String url = ConfigUrls.getUrl(key);

        super.request(key, url, new JsonProtocolListener<ShakeSongHistoryList>(
                ShakeSongHistoryList.class) {

            @Override
            public void onSuccess(ShakeSongHistoryList data, boolean isFromCache) {
                // isFromCache is ignored, so cached history is delivered the same way as fresh
                // history.
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            public void onFail(int errorCode, String errorMessage,
                          ErrorType errorType) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage,
                            errorType);
                }
            }
        });

    }

    public interface ShakeSongHistoryCallback extends ResultCallback<ShakeSongHistoryList> {
    }
}
