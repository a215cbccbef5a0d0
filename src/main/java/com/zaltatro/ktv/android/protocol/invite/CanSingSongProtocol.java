/*
 * Queries the single-song entry for a player. Only playerId is registered, and the URL comes from
 * the CAN_SING_SONG config key. A JsonProtocolListener passed to the inherited request method
 * parses the reply into SCanSingSong. Results and errors go to the supplied callback, which may be
 * null.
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
 * 可演唱曲目单曲查询
 */
public class CanSingSongProtocol extends KtvBaseProtocol {

    public CanSingSongProtocol(Context context) {
        super(context);
    }

    /**
     * 可演唱曲目单曲查询
     *
     * @param playerId
     * @param callback
     */
    public void queryCanSingSong(int playerId, CanSingSongCallback callback) {

        // No song identifier is sent; playerId is the only parameter for this lookup.
        addParam("playerId", playerId);
        ConfigKey key = ConfigKeys.CAN_SING_SONG;

        String url = ConfigUrls.getUrl(key);

        super.request(key, url, new JsonProtocolListener<SCanSingSong>(
                SCanSingSong.class) {

            @Override
            public void onSuccess(SCanSingSong data, boolean isFromCache) {
                // Only the parsed data is forwarded; isFromCache is not passed on.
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

    public interface CanSingSongCallback extends ResultCallback<SCanSingSong> {
    }
}
