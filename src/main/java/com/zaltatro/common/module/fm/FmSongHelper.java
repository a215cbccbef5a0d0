package com.zaltatro.common.module.fm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.mymusic.LocalPlaylistHelper;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.common.module.fm.model.SongEntry;
import com.zaltatro.common.utils.SongDownloader;
import com.zaltatro.framework.database.PlaylistMusicDao;

/**
 * What the FM player does with the song that the song recognition found on a station, through the
 * host's music features: the favourites playlist ("my favourite" of the signed-in user, else the
 * local one), the song download and the song's details.
 */
public class FmSongHelper {

    private FmSongHelper() {
    }

    private static int favoritesId(Context context) {
        LocalPlaylistHelper favorites = LocalPlaylistHelper.getInstance(context.getApplicationContext());
        favorites.loadPlaylist();
        return (int) favorites.getPlaylistId();
    }

    /** Whether the song (by its hash) is in the favourites. */
    public static boolean isFavorite(Context context, SongEntry song) {
        return song != null && song.getHash() != null
                && PlaylistMusicDao.getMusicIdByHash(favoritesId(context), song.getHash()) > 0;
    }

    /** Adds the song to the favourites; the player's heart hears it by broadcast. */
    public static void addFavorite(Context context, SongEntry song) {
        if (song == null || song.getHash() == null) {
            return;
        }
        KGMusic music = new KGMusic();
        music.setHash(song.getHash());
        music.setSongName(song.getSongName());
        music.setSingerName(song.getSingerName());
        music.setDisplayName(song.getDistinguishResult());
        music.setDuration(song.getTimeLength());
        PlaylistMusicDao.addMusic(favoritesId(context), music, song.getSource());
        BroadcastHelper.sendBroadcast(new Intent("android.kugou.fm.msg.update.fav.btn"));
    }

    /** Takes the song out of the favourites. */
    public static void removeFavorite(Context context, SongEntry song) {
        if (song == null || song.getHash() == null) {
            return;
        }
        int favorites = favoritesId(context);
        long musicId = PlaylistMusicDao.getMusicIdByHash(favorites, song.getHash());
        if (musicId > 0) {
            PlaylistMusicDao.deleteMusics(favorites, new long[]{musicId});
        }
        BroadcastHelper.sendBroadcast(new Intent("android.kugou.fm.msg.update.favd.btn"));
    }

    /** Downloads the song through the host's song download; its source names the station. */
    public static void downloadSong(Context context, SongEntry song) {
        if (song != null) {
            SongDownloader.download(song.getSongName(), song.getSingerName(), song.getHash(), song.getTimeLength(),
                    128, song.getSource(), null);
        }
    }

    /**
     * The singer's picture when one is at hand; the poll gives no picture address, so there is
     * none and the view keeps its own.
     */
    public static Bitmap getSingerBitmap(Context context, SongEntry song, ImageView view) {
        return null;
    }

    /** Shows the song's details: its name and singer. */
    public static void openSongDetail(Activity activity, Fragment from, SongEntry song) {
        if (activity == null || song == null) {
            return;
        }
        CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitle(song.getSongName());
        dialog.setMessage(song.getDistinguishResult());
        dialog.setButtonMode(CustomDialog.MODE_NEGATIVE_ONLY);
        dialog.show();
    }
}
