/*
 * Queries one page of songs a player can sing. queryCanSingSongPage registers playerId, page and
 * pageSize as parameters and resolves the endpoint URL from the CAN_SING_SONG_PAGE config key. It
 * hands the key and URL to the inherited request method, along with a listener that parses the
 * reply as SCanSingSong. The listener passes success data or failure details to the caller's
 * callback, and skips the callback when it is null.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.SCanSingSong;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

/**
 * 可演唱曲目分页查询
 */
public class CanSingSongPageProtocol extends KtvBaseProtocol {

    public CanSingSongPageProtocol(Context context) {
        super(context);
    }

    /**
     * 可演唱曲目分页查询
     *
     * @param playerId
     * @param callback
     */
    public void queryCanSingSongPage(int playerId, int currentPage, int pageSize, CanSingSongPageCallback callback) {

        // Page number and size go to addParam exactly as given. No bounds check is made, so zero
        // or negative values are not rejected here.
        addParam("playerId", playerId);
        addParam("page", currentPage);
        addParam("pageSize", pageSize);

        ConfigKey key = ConfigKeys.CAN_SING_SONG_PAGE;

        String url = ConfigUrls.getUrl(key);

        super.request(key, url, new JsonProtocolListener<SCanSingSong>(
                SCanSingSong.class) {

            @Override
            public void onSuccess(SCanSingSong data, boolean isFromCache) {
                // The isFromCache flag is dropped, so the callback cannot tell cached data from a
                // fresh reply.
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

    public interface CanSingSongPageCallback extends ResultCallback<SCanSingSong> {
    }
}
