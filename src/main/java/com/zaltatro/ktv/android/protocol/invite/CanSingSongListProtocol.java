/*
 * Requests the list of songs a player can sing. It sends the same playerId, page and pageSize
 * parameters as the paged query, but under the CAN_SING_SONG_LIST config key. The URL for that key
 * is looked up, and the inherited request method gets a listener that parses the reply as
 * SCanSingSong. Success data, or the failure code, message and type, reach the callback only when
 * one was supplied.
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
 * 可演唱曲目列表查询
 */
public class CanSingSongListProtocol extends KtvBaseProtocol {

    public CanSingSongListProtocol(Context context) {
        super(context);
    }

    /**
     * 可演唱曲目列表查询
     *
     * @param callback
     */
    public void queryCanSingSongList(int playerId, int currentPage, int pageSize, CanSingSongListCallback callback) {

        addParam("playerId", playerId);
        addParam("page", currentPage);
        addParam("pageSize", pageSize);
        // Only this key choice separates the endpoint from the paged query, because the parameter
        // set is identical.
        ConfigKey key = ConfigKeys.CAN_SING_SONG_LIST;
        String url = ConfigUrls.getUrl(key);

        super.request(key, url, new JsonProtocolListener<SCanSingSong>(
                SCanSingSong.class) {

            @Override
            public void onSuccess(SCanSingSong data, boolean isFromCache) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            public void onFail(int errorCode, String errorMessage,
                          ErrorType errorType) {
                // With a null callback, a failure is silently dropped.
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage,
                            errorType);
                }
            }
        });

    }

    public interface CanSingSongListCallback extends ResultCallback<SCanSingSong> {
    }
}
