/*
 * Asks whether songs have already been added for a player. queryHaveAddCanSingSong sends playerId
 * and the whole songIds list, then looks up the URL for HAVE_ADD_CAN_SING_SONG. It issues the
 * inherited request with a listener that parses SHaveAddCanSingSong. Success and failure are
 * relayed to the callback when it is non-null.
 */
package com.zaltatro.ktv.android.protocol.invite;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.invite.SHaveAddCanSingSong;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

import java.util.List;

/**
 * 可演唱曲目是否添加过 查询
 */
public class HaveAddCanSingSongProtocol extends KtvBaseProtocol {

    public HaveAddCanSingSongProtocol(Context context) {
        super(context);
    }

    /**
     * 查询指定playerId下的可演唱曲目
     *
     * @param callback
     */
    public void queryHaveAddCanSingSong(int playerId, List<Integer> songIds, HaveAddCanSingSongCallback callback) {

        addParam("playerId", playerId);
        // The entire list is added as one parameter named songId, in the singular. A null or empty
        // list is passed to addParam as it is, with no check here.
        addParam("songId", songIds);
        ConfigKey key = ConfigKeys.HAVE_ADD_CAN_SING_SONG;
        String url = ConfigUrls.getUrl(key);

        super.request(key, url, new JsonProtocolListener<SHaveAddCanSingSong>(
                SHaveAddCanSingSong.class) {

            @Override
            public void onSuccess(SHaveAddCanSingSong data, boolean isFromCache) {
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

    /**
     * Callers implement this to receive the SHaveAddCanSingSong result, or the error code, message
     * and type.
     */
    public interface HaveAddCanSingSongCallback extends ResultCallback<SHaveAddCanSingSong> {
    }
}
