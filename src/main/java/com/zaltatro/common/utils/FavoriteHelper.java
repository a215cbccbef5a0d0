package com.zaltatro.common.utils;

import android.content.Intent;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.mymusic.LocalPlaylistHelper;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.fees.FeeHandler;
import com.zaltatro.framework.database.PlaylistMusicDao;

/**
 * Keeps a song (by its hash) in the user's favourites playlist; a song already there is told to
 * the caller instead. The fee handler is the screen that would take a purchase of a paid song.
 */
public class FavoriteHelper {

    public interface FavoriteCallback {
        void onAlreadyExists();

        void onSuccess();
    }

    private FavoriteHelper() {
    }

    public static void addToFavorite(String songName, String singerName, String hash, long timeLength,
                                     int bitRate, String source, FavoriteCallback callback, FeeHandler feeHandler) {
        LocalPlaylistHelper favorites = LocalPlaylistHelper.getInstance(KGCommonApplication.getContext());
        favorites.loadPlaylist();
        int playlistId = (int) favorites.getPlaylistId();
        if (PlaylistMusicDao.getMusicIdByHash(playlistId, hash) > 0) {
            if (callback != null) {
                callback.onAlreadyExists();
            }
            return;
        }
        KGMusic music = new KGMusic();
        music.setHash(hash);
        music.setSongName(songName);
        music.setSingerName(singerName);
        music.setDisplayName(singerName + " - " + songName);
        music.setDuration(timeLength);
        PlaylistMusicDao.addMusic(playlistId, music, source);
        BroadcastHelper.sendBroadcast(new Intent("android.kugou.fm.msg.update.fav.btn"));
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
