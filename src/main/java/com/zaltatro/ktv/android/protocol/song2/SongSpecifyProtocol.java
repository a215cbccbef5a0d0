/*
 * Fetches details for a single song, optionally with a hash key. requestSongSpecify delegates to
 * requestSongSpecifyWithHash with a null hash. That method adds the song id and hash and calls the
 * inherited request for the SONG_SPECIFY song URL. The parsed RespSongSpecify or the failure
 * details go to the callback.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.KtvBaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.JsonProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;

public class SongSpecifyProtocol extends KtvBaseProtocol {
    public SongSpecifyProtocol(Context context) {
        super(context);
    }

    public static interface Callback extends ResultCallback<RespSongSpecify> {

    }

    /**
     * 获取单个歌曲具体信息
     */
    public void requestSongSpecify(int songId, final Callback callback) {
        // The plain variant is the hash variant with a null hashKey, so both share the id check.
        requestSongSpecifyWithHash(songId, null, callback);
    }

    /**
     * 获取单个歌曲具体信息，可附带hash码
     */
    public void requestSongSpecifyWithHash(int songId, String hashKey,
            final Callback callback) {
        // Rejects zero and negative ids locally with code -16 and ErrorType.CLIENT, without sending
        // a request.
        if (songId <= 0) {
            if (callback != null) {
                callback.onFail(-16, "songId is illegal", ErrorType.CLIENT);
            }
            return;
        }
        // This point is reached only for positive ids, after the local check has returned for all
        // others.
        addParam("songId", songId);
        // The hashKey is added even when it is null, as it is for calls through
        // requestSongSpecify.
        addParam("hashKey", hashKey);

        ConfigKey cfgKey = ConfigKeys.SONG_SPECIFY;
        String url = ConfigUrls.getSongUrl(cfgKey);
        super.request(cfgKey, url, new JsonProtocolListener<RespSongSpecify>(
                RespSongSpecify.class) {

            @Override
            public void onSuccess(RespSongSpecify o, boolean fromCache) {
                if (callback != null) {
                    // The parsed object is forwarded through callback.onSuccess without a null
                    // check on the object. fromCache is not passed on.
                    callback.onSuccess(o);
                }
            }

            public void onFail(int errorCode, String msg, ErrorType errorType) {
                if (callback != null) {
                    callback.onFail(errorCode, msg, errorType);
                }
            }
        });
    }
}
