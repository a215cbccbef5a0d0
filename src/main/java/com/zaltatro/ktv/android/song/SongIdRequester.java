/*
 * Gets a song id in two asynchronous steps and passes the result to a SongIdCallback. A lyric
 * search by "singer - song", play time times 1000 and best hash runs first; its content is
 * discarded and only whether it succeeded matters. That outcome becomes the hasLyrics flag of a
 * GenSongId request, which also carries the song's name, singer, hash, play time, scid, file size
 * and album URL. A failed lyric search does not stop the chain; it only sends false.
 */
package com.zaltatro.ktv.android.song;

import android.content.Context;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.LyricSearchProtocol;
import com.zaltatro.ktv.android.protocol.theme.GenSongId;

public class SongIdRequester {
    
    Context context;
    
    public SongIdRequester(Context mActivity){
        this.context = mActivity;
    }
    
    /** 发起请求 */
    public void fetchSongId(final Song entity, final SongIdCallback getIdCallback) {
        // The lyric search result only decides hasLyrics; the downloaded bytes are never read.
        LyricSearchProtocol krcProtocol = new LyricSearchProtocol(context);
        String keyword = String.format("%s - %s", entity.getSingerName(), entity.getSongName());
        // Scaled by 1000 for the search only; GenSongId receives the unscaled getPlayTime().
        final long timeLength = entity.getPlayTime() * 1000;
        // The third argument, 1, is sent as given.
        krcProtocol.searchLyric(keyword, timeLength, 1, entity.getBestHash(), new LyricSearchProtocol.LyricSearchCallback() {
            @Override
            public void onSuccess(byte[] content) {
                requestSongIdFromP2p(entity, true, getIdCallback);
            }
            
            @Override
            public void onFail(int httpCode, String msg, ErrorType type) {
                // Any search failure, whatever its code or type, still asks for an id, with
                // hasLyrics set to false.
                requestSongIdFromP2p(entity, false, getIdCallback);
            }
        });
    }
    
    private void requestSongIdFromP2p(final Song entity, boolean hasLyrics, final SongIdCallback getIdCallback) {
        GenSongId protocol = new GenSongId(context);
        // The original play time is passed here, not the value scaled by 1000 that the lyric
        // search used.
        protocol.fetch(entity.getSongName(), entity.getSingerName(), entity.getBestHash(),
                entity.getPlayTime(), hasLyrics, entity.getScid(), entity.getFileSize(), entity.getAlbumURL(),
                new GenSongId.GenSongIdCallback() {
            /**
             * 成功
             * 
             * @param song
             * @param songId
             */
            @Override
            public void onSuccess(Song song, int songId) {
                // getIdCallback must be non-null: unlike SongHelper's listener, it is called here
                // without a check.
                getIdCallback.onSongIdReceived(song, songId);
            }

            /**
             * 失败
             * 
             * @param msg
             * @param type
             */
            @Override
            public void onFailure(String msg, ErrorType type) {
                LogUtil.info("p2p get songId error");
                // The failure message and type are passed through unchanged after an info log.
                getIdCallback.onSongIdError(msg, type);
            }
        });
    }
    
    public interface SongIdCallback {
        
        /**
         * 接收到歌曲ID
         * 
         * @param songId
         */
        void onSongIdReceived(Song song, int songId);
        
        /**
         * 接收ID异常
         * 
         * @param msg
         * @param type
         */
        void onSongIdError(String msg, ErrorType type);
    }
}
