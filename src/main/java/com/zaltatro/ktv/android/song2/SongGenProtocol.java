/*
 * Asks the song server for a song id. requestGenSongId builds a Songs.Song from the caller's
 * metadata, wraps it in ReqGenSongId, and sends it under ApiUrls.genSongIdUrl with the song server
 * URL. On success the returned id is merged into that same song, and SongGenCallback receives
 * both. Failures go to onError with their message and ErrorType.
 */
package com.zaltatro.ktv.android.song2;

import android.content.Context;

import com.zaltatro.common.config.RequestTag;
import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;
import com.zaltatro.ktv.android.common.constant.UrlRegistry;
import com.zaltatro.proto.sing.song.Newsongs;
import com.zaltatro.proto.sing.song.Songs;

/**
 * 生成songid
 */
public class SongGenProtocol extends BaseRequest {

    /**
     * Holds the song sent by the latest request. Each response merges the returned id into the
     * song of its own request, not into this field.
     */
    private Songs.Song lastSong = null;

    public SongGenProtocol(Context context) {
        super(context);
    }

    /**
     * songName, singerName and hashKey must be non-null, because protobuf setters reject null.
     * hashKey is also upper-cased with the default locale before it is set. songTime fills the
     * song's play time.
     */
    public void requestGenSongId(String songName, String singerName, String hashKey, int songTime, boolean hasKrc, final SongGenCallback callback) {
        Songs.Song.Builder newBuilder = Songs.Song.newBuilder();
        newBuilder.setSongName(songName);
        newBuilder.setSingerName(singerName);
        newBuilder.setHashKey(hashKey.toUpperCase());
        newBuilder.setPlayTime(songTime);
        // With hasKrc set, krcId gets the fixed value 100000000. Without it, krcId is left unset.
        if (hasKrc) {
            newBuilder.setKrcId(100000000);
        }

        // The song is held in a final local so the handler below can rebuild it with the id. The
        // same object is stored in lastSong and placed in the request.
        final Songs.Song song = newBuilder.build();
        lastSong = song;
        Newsongs.ReqGenSongId.Builder reqSongStauts = Newsongs.ReqGenSongId.newBuilder();
        reqSongStauts.setSong(lastSong);

        RequestTag cfgKey = ApiUrls.genSongIdUrl;
        String url = UrlHelper.getSongUrl(cfgKey);
        String funcName = UrlRegistry.getUrl(cfgKey);
        super.request(cfgKey, url, funcName, reqSongStauts.build(), new ResponseHandler<Newsongs.RespGenSongId>(Newsongs.RespGenSongId.class) {
            @Override
            public void onSuccess(Newsongs.RespGenSongId object) {
                // A null reply is ignored, so neither callback method runs for it.
                if (object != null) {
                    int songId = object.getSongId();
                    // The returned id is copied into a new Song built from this call's request. For
                    // example, songId 42 yields song with songId 42.
                    Songs.Song.Builder songBuilder = song.toBuilder();
                    songBuilder.setSongId(songId);
                    if (callback != null) {
                        // The callback receives the id twice, inside the rebuilt song and as a
                        // plain int.
                        callback.onSuccess(songBuilder.build(), songId);
                    }
                }
            }

            @Override
            public void onFailure(String msg, ErrorType errType) {
                if (callback != null) {
                    callback.onError(msg, errType);
                }
            }
        });
    }

    /**
     * Unlike the other callbacks in this package, this one does not extend ResultCallback, and its
     * failure method is onError rather than onFail.
     */
    public interface SongGenCallback {
        public void onSuccess(Songs.Song song, int songId);

        public void onError(String msg, ErrorType errType);
    }

}
