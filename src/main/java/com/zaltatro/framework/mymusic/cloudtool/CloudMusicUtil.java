package com.zaltatro.framework.mymusic.cloudtool;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.EditText;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.callback.OnPlaylistCreatedListener;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGMusicForUI;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.dialog8.CustomDialog;
import com.zaltatro.common.dialog8.DialogCallback;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.database.PlaylistMusicDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's playlists and their songs: adding, removing, ordering and renaming go to the
 * playlist tables, and the open lists are told by broadcast (song lists
 * {@code cloud_music_saved} / {@code cloud_music_delete_success}, playlists
 * {@code update_playlist}).
 */
public class CloudMusicUtil {

    public static final String ACTION_MUSIC_SAVED = "com.zaltatro.android.cloud_music_saved";
    public static final String ACTION_MUSIC_DELETED = "com.zaltatro.android.cloud_music_delete_success";
    public static final String ACTION_PLAYLIST_UPDATED = "com.zaltatro.android.update_playlist";
    /** What the playlists page hears when a playlist is made, renamed or removed. */
    public static final String ACTION_PLAYLISTS_CHANGED = "com.zaltatro.android.cloud_playlist_updateed";

    /** Whether the playlists kept before sign-in were merged with the account's. */
    public static boolean isMerged;

    private static CloudMusicUtil instance;

    public static synchronized CloudMusicUtil getInstance() {
        if (instance == null) {
            instance = new CloudMusicUtil();
        }
        return instance;
    }

    /** Adds the songs to the playlist; gives how many were new to it. */
    public int addMusicToPlayList(boolean showToast, List<LocalMusic> songs, Playlist playlist, boolean isNewList,
            boolean notify, Context context, String source, boolean isCloud) {
        int before = PlaylistMusicDao.getCount(playlist.getId());
        for (LocalMusic song : songs) {
            PlaylistMusicDao.addMusic(playlist.getId(), toMusic(song), source);
        }
        int added = PlaylistMusicDao.getCount(playlist.getId()) - before;
        if (notify) {
            BroadcastHelper.sendBroadcast(new Intent(ACTION_MUSIC_SAVED));
        }
        return added;
    }

    /** Asks with that message, then takes the songs out of the playlist. */
    public void deleteMusicDialogConfirm(final Context context, final List<PlaylistMusic> songs, final long playlistId,
            String message) {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setMessage(message);
        dialog.setDialogCallback(new DialogCallback() {
            @Override
            public void onPositiveClick() {
                deleteMusics(context, songs, playlistId);
            }
        });
        dialog.show();
    }

    /** The open lists hear which songs (by name) left which playlist ("playlistId"). */
    private void deleteMusics(Context context, List<PlaylistMusic> songs, long playlistId) {
        long[] ids = new long[songs.size()];
        String[] names = new String[songs.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = songs.get(i).getMusicId();
            KGMusic music = songs.get(i).getMusic();
            names[i] = music == null ? null : music.getDisplayName();
        }
        PlaylistMusicDao.deleteMusics(playlistId, ids);
        Intent deleted = new Intent(ACTION_MUSIC_DELETED);
        deleted.putExtra(context.getString(R.string.playlist_extra_song_names), names);
        deleted.putExtra("playlistId", playlistId);
        BroadcastHelper.sendBroadcast(deleted);
    }

    /** Keeps the playlist's songs in the order the user gave them. */
    public void sortMusicToPlayList(Context context, List<KGMusicForUI> newOrder, List<KGMusicForUI> oldOrder,
            Playlist playlist) {
        List<Long> ids = new ArrayList<Long>();
        for (KGMusicForUI song : newOrder) {
            ids.add(song.getPlaylistMusicId());
        }
        PlaylistMusicDao.updateWeights(playlist.getId(), ids);
    }

    public void deletePlayList(Context context, int playlistId) {
        KGPlayListDao.deletePlaylist(playlistId);
        notifyPlaylistsChanged();
    }

    public void renamePlayList(Context context, Playlist playlist) {
        KGPlayListDao.updatePlaylist(playlist);
        notifyPlaylistsChanged();
    }

    /** Asks for the playlist's new name; an empty or taken name is refused. */
    public void renamePlayListInputDialogShow(final Context context, final Playlist playlist) {
        final EditText input = new EditText(context);
        input.setText(playlist.getName());
        CustomDialog dialog = new CustomDialog(context);
        dialog.setBodyView(input);
        dialog.setDialogCallback(new DialogCallback() {
            @Override
            public void onPositiveClick() {
                String name = input.getText().toString().trim();
                if (TextUtils.isEmpty(name) || (!name.equals(playlist.getName())
                        && KGPlayListDao.isPlaylistNameExists(name, playlist.getType()))) {
                    return;
                }
                playlist.setName(name);
                renamePlayList(context, playlist);
            }
        });
        dialog.show();
    }

    /**
     * Keeps another user's playlist among the user's own as a collected list (type 1) with its
     * songs; a list already kept is told instead.
     */
    public void favoritePlayList(int listUserId, int listId, String userName, String listName, int version,
            Context context, List<KGMusicForUI> songs) {
        collect(context, 1, listUserId, listId, userName, listName, version, new ArrayList<KGMusic>(songs),
                R.string.playlist_collected);
    }

    /** Keeps an album (its singer as the owner) among the user's lists as a collected list. */
    public void favoritePlayListByAlbumKgSong(String singerName, int singerId, String albumName, int albumId,
            Context context, List<KGSong> songs) {
        collect(context, 1, singerId, albumId, singerName, albumName, 0, toMusics(songs), R.string.playlist_collected);
    }

    /**
     * Asks for the new playlist's name; a new name makes a list of the user's own (type 0) with
     * the songs, and the listener is told. An empty or taken name is refused.
     */
    public void createPlayListInputDialogShowKgSong(final Context context, final List<KGSong> songs, String title,
            final OnPlaylistCreatedListener listener, final String source) {
        final EditText input = new EditText(context);
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitle(title);
        dialog.setBodyView(input);
        dialog.setDialogCallback(new DialogCallback() {
            @Override
            public void onPositiveClick() {
                String name = input.getText().toString().trim();
                if (TextUtils.isEmpty(name) || KGPlayListDao.isPlaylistNameExists(name, 0)) {
                    ToastUtils.show(context, R.string.playlist_name_refused);
                    return;
                }
                Playlist playlist = new Playlist();
                playlist.setName(name);
                playlist.setType(0);
                int id = (int) KGPlayListDao.addPlaylist(playlist);
                for (KGMusic music : toMusics(songs)) {
                    PlaylistMusicDao.addMusic(id, music, source);
                }
                notifyPlaylistsChanged();
                if (listener != null) {
                    listener.onCreated();
                }
            }
        });
        dialog.show();
    }

    /** Downloads the songs of every playlist kept offline (its offline state 1). */
    public void startOfflineThread(final boolean onlyWifi) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (onlyWifi && !isWifiConnected()) {
                    return;
                }
                for (Playlist playlist : KGPlayListDao.getAllPlaylists()) {
                    if (playlist.getOfflineState() == 1) {
                        List<KGMusic> musics = new ArrayList<KGMusic>();
                        for (PlaylistMusic row : PlaylistMusicDao.getPlaylistMusics(playlist.getId(), "offline")) {
                            if (row.getKGMusic() != null) {
                                musics.add(row.getKGMusic());
                            }
                        }
                        com.zaltatro.android.download.DownloadManager.getInstance()
                                .downloadSongs(musics.toArray(new KGMusic[0]), playlist.getId());
                    }
                }
            }
        }, "OfflineThread").start();
    }

    /** Makes a new list of the user's own (type 0) with the songs, and shows the message. */
    public void addKgSongToNewPlayList(Context context, List<KGSong> songs, String title, String message) {
        Playlist playlist = new Playlist();
        playlist.setName(title);
        playlist.setType(0);
        int id = (int) KGPlayListDao.addPlaylist(playlist);
        for (KGMusic music : toMusics(songs)) {
            PlaylistMusicDao.addMusic(id, music, "collect");
        }
        notifyPlaylistsChanged();
        ToastUtils.show(context, message);
    }

    /** Makes the given playlist, a new list of the user's own, with the songs, and shows the message. */
    public void favoriteAll(List<KGMusic> songs, Playlist playlist, String message, boolean notify, String source) {
        int id = (int) KGPlayListDao.addPlaylist(playlist);
        for (KGMusic music : songs) {
            PlaylistMusicDao.addMusic(id, music, source);
        }
        if (notify) {
            notifyPlaylistsChanged();
        }
        ToastUtils.show(com.zaltatro.common.app.KGCommonApplication.getContext(), message);
    }

    private void collect(Context context, int type, int listUserId, int listId, String userName, String listName,
            int version, List<KGMusic> songs, int doneMessage) {
        if (KGPlayListDao.getPlaylistId(listUserId, listId) > 0) {
            ToastUtils.show(context, R.string.playlist_already_collected);
            return;
        }
        Playlist playlist = new Playlist();
        playlist.setName(listName);
        playlist.setType(type);
        playlist.setCreateListId(listId);
        playlist.setListUserId(listUserId);
        playlist.setUserName(userName);
        playlist.setVersion(version);
        int id = (int) KGPlayListDao.addPlaylist(playlist);
        for (KGMusic song : songs) {
            PlaylistMusicDao.addMusic(id, song, "collect");
        }
        notifyPlaylistsChanged();
        ToastUtils.show(context, doneMessage);
    }

    /** Tells the song pages and the playlists page that the playlists changed. */
    private static void notifyPlaylistsChanged() {
        BroadcastHelper.sendBroadcast(new Intent(ACTION_PLAYLIST_UPDATED));
        BroadcastHelper.sendBroadcast(new Intent(ACTION_PLAYLISTS_CHANGED));
    }

    private static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) com.zaltatro.common.app.KGCommonApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static List<KGMusic> toMusics(List<KGSong> songs) {
        List<KGMusic> musics = new ArrayList<KGMusic>();
        for (KGSong song : songs) {
            musics.add(song.toKGMusic());
        }
        return musics;
    }

    private static KGMusic toMusic(LocalMusic song) {
        KGMusic music = new KGMusic();
        music.setHash(song.getHash());
        music.setDisplayName(song.getDisplayName());
        music.setSingerName(song.getSingerName());
        music.setSongName(song.getSongName());
        music.setDuration(song.getDuration());
        music.setMvHash(song.getMvHash());
        return music;
    }
}
