package com.zaltatro.android.common.utils;

import com.zaltatro.common.filemanager.dao.KGFileDao;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.framework.database.PlaylistMusicDao;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.R;
import android.net.Uri;
import android.os.Bundle;
import com.zaltatro.android.app.flexowebview.KGFelxoWebFragment;
import android.content.Intent;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.android.common.helper.LocalFileHelper;
import com.zaltatro.common.utils.FavoriteHelper;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.mymusic.cloudtool.CloudMusicUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.android.netmusic.bills.SingerDetailFragment;
import com.zaltatro.android.netmusic.bills.classfication.AlbumDetailFragment;

/**
 * The device's storage as the music core sees it: the volumes a scan may walk, and the scan's
 * folder settings (folders filtered out of every scan, folders left unselected after a scan),
 * kept in the app's preferences; and the actions of a song row's menu (add to a playlist, show
 * its details, make it the ringtone).
 */
public class DeviceUtils {

    private static final String PREFS = "scan_settings";
    private static final String FILTER_PATHS = "filter_paths";
    private static final String UNSELECTED_FOLDERS = "unselected_scan_folders";
    private static final String SEPARATOR = "\n";

    private static SharedPreferences prefs(Context context) {
        Context c = context != null ? context : KGCommonApplication.getContext();
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static ArrayList<String> read(Context context, String key) {
        String value = prefs(context).getString(key, "");
        ArrayList<String> paths = new ArrayList<String>();
        if (!TextUtils.isEmpty(value)) {
            paths.addAll(Arrays.asList(value.split(SEPARATOR)));
        }
        return paths;
    }

    private static void write(String key, List<String> paths) {
        prefs(null).edit().putString(key, paths == null ? "" : TextUtils.join(SEPARATOR, paths)).apply();
    }

    /**
     * The roots of the mounted storage volumes (the shared external storage); with
     * includeUnmounted, also a volume that is not mounted.
     */
    public static ArrayList<String> getAllVolumePaths(boolean includeUnmounted) {
        ArrayList<String> paths = new ArrayList<String>();
        File root = Environment.getExternalStorageDirectory();
        if (root != null && (includeUnmounted
                || Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || root.isDirectory())) {
            paths.add(root.getAbsolutePath());
        }
        return paths;
    }

    public static HashSet<String> getFilterPaths(Context context) {
        return new HashSet<String>(read(context, FILTER_PATHS));
    }

    public static void saveFilterPaths(List<String> paths) {
        write(FILTER_PATHS, paths);
    }

    public static ArrayList<String> getUnselectedScanFolders(Context context) {
        return read(context, UNSELECTED_FOLDERS);
    }

    public static void saveUnselectedScanFolders(List<String> folders) {
        write(UNSELECTED_FOLDERS, folders);
    }

    /** Whether the app leaves out its game suggestions: the setting listen.music.hide.games. */
    public static boolean shouldHideGames(Context context) {
        return com.zaltatro.common.config.ConfigManager.getInstance()
                .getBoolean(com.zaltatro.android.app.config.AppConfigKeys.HIDE_GAMES);
    }

    // ======================= a song's menu actions ================
    /** The quality the user plays songs from the net in (the setting "play_quality", standard by default). */
    public static SongQuality getPlayQuality(Context context) {
        int type = context.getSharedPreferences("device_utils", Context.MODE_PRIVATE).getInt("play_quality", 0);
        return SongQuality.values()[Math.max(0, Math.min(type, SongQuality.values().length - 1))];
    }

    /** Adds the song to the playlist with that id; with none (below 0) the user picks one (see {@link #addToCloudList}). */
    public static void addToCloud(Context context, KGSong song, long playlistId, String source) {
        addToCloudList((Activity) context, song.toKGMusic(), playlistId, source);
    }

    /** Adds the song to a playlist the user picks (see {@link #addToCloud}). */
    public static void addToPlaylist(KGMusic music, DelegateFragment fragment) {
        KGSong song = new KGSong(fragment.getSourcePath());
        song.setHashValue(music.getHash());
        song.setDisplayName(music.getDisplayName());
        song.setSongName(music.getSongName());
        song.setSingerName(music.getSingerName());
        song.setDuration(music.getDuration());
        addToCloud(fragment.getContext(), song, -1L, fragment.getSourcePath());
    }

    /** Sends the file to another app or device (the system's share of a file). */
    public static void sendFile(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            KGCommonApplication.showMsg(context.getString(R.string.file_not_exist));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        context.startActivity(Intent.createChooser(intent, null));
    }

    /** Sends the song on the phone to a friend: its file goes to the app the user picks. */
    public static void sendSong(LocalMusic music, DelegateFragment fragment) {
        if (music != null) {
            sendFile(fragment.getContext(), music.getFilePath());
        }
    }

    /** Plays the song right after the current one. */
    public static void addToPlayNext(Context context, KGSong song, long playlistId, String source) {
        PlaybackServiceUtil.insertPlay(context, new KGSong[] {song}, true, source);
    }

    /** Collects the song: it goes into a playlist the user picks. */
    public static void collectSong(KGMusic music, DelegateFragment fragment) {
        addToPlaylist(music, fragment);
    }

    /** Collects the song on the phone: it goes into a playlist the user picks. */
    public static void collectLocalMusic(LocalMusic music, DelegateFragment fragment) {
        if (music == null) {
            return;
        }
        KGSong song = new KGSong(fragment.getSourcePath());
        song.setHashValue(music.getHash());
        song.setDisplayName(music.getDisplayName());
        song.setSongName(music.getSongName());
        song.setSingerName(music.getSingerName());
        song.setDuration(music.getDuration());
        song.setFilePath(music.getFilePath());
        addToCloud(fragment.getContext(), song, -1L, fragment.getSourcePath());
    }

    /**
     * A song on the phone is deleted or put in a list from the local music page, where its file
     * is: the search page says so.
     */
    public static void handleLocalMusic(LocalMusic music, DelegateFragment fragment) {
        KGCommonApplication.showMsg(fragment.getContext().getString(R.string.local_music_manage_tip));
    }

    /** A song from the net has no file on the phone to delete: the page says so. */
    public static void deleteMusic(KGMusic music, DelegateFragment fragment) {
        KGCommonApplication.showMsg(fragment.getContext().getString(R.string.net_music_delete_tip));
    }

    /** Reporting a song goes to a page of the app's server that this host does not have: the page says so. */
    public static void handleReport(KGMusic music, DelegateFragment fragment) {
        KGCommonApplication.showMsg(fragment.getContext().getString(R.string.net_music_report_tip));
    }

    /** Puts the removed song on the phone back into the local music list. */
    public static void recoverLocalMusic(Context context, LocalMusic music, int count, Intent intent) {
        if (music != null) {
            LocalMusicDao.save(music);
        }
    }
    /** Adds the song to that playlist; with none given (-1) the user picks one of the playlists. */
    public static void addToCloudList(final Activity activity, final KGMusic music, long playlistId, final String source) {
        if (music == null) {
            return;
        }
        addToCloudList(activity, Arrays.asList(music), playlistId, source);
    }

    /** Adds the songs (an edit bar's checked ones) to that playlist; with none given (-1) the user picks one. */
    public static void addToCloudList(final Activity activity, final List<KGMusic> musics, long playlistId, final String source) {
        if (playlistId > 0) {
            for (KGMusic music : musics) {
                PlaylistMusicDao.addMusic((int) playlistId, music, source);
            }
            BroadcastHelper.sendBroadcast(new Intent(CloudMusicUtil.ACTION_MUSIC_SAVED));
            Toast.makeText(activity, R.string.mymusic_added_to_playlist, Toast.LENGTH_SHORT).show();
            return;
        }
        final List<Playlist> playlists = KGPlayListDao.getAllPlaylists();
        String[] names = new String[playlists.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = playlists.get(i).getName();
        }
        new AlertDialog.Builder(activity).setTitle(R.string.mymusic_menu_add_to_playlist)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addToCloudList(activity, musics, playlists.get(which).getId(), source);
                    }
                }).show();
    }

    /** Where the playing song stands in the list (by its hash), or -1 when it isn't there. */
    public static int findPlayingPosition(List<? extends KGMusic> songs) {
        String hash = PlaybackServiceUtil.getCurrentHashvalue();
        if (songs == null || TextUtils.isEmpty(hash)) {
            return -1;
        }
        for (int i = 0; i < songs.size(); i++) {
            if (hash.equalsIgnoreCase(songs.get(i).getHash())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds the song of a playlist page to another playlist that the user picks (see
     * {@link #addToCloudList}); the page's own list (playlistId) and whether it is a cloud list
     * change nothing in the choice.
     */
    public static void showAddToPlaylist(KGMusic music, int playlistId, DelegateFragment fragment,
            boolean isCloudList) {
        addToCloudList(fragment.getActivity(), music, -1L, fragment.getSourcePath());
    }

    /** The file on the phone kept under the song's hash, else (a song the scan put in has none) the local song of that name, or null. */
    public static KGFile findLocalFile(String hash, String displayName) {
        KGFile file = LocalFileHelper.findLocalFile(new KGFile().setHash(hash).setFileName(displayName), true, null, false);
        for (LocalMusic local : file != null || displayName == null ? new ArrayList<LocalMusic>() : LocalMusicDao.getAudioFromKGSongsSortedByTime()) {
            if (displayName.equals(local.getDisplayName()) && local.getFilePath() != null && new File(local.getFilePath()).isFile()) {
                return local.getFileInfo().setFileId(local.getFileId());
            }
        }
        return file;
    }

    /**
     * Imports the phone's songs into 我喜欢: the user picks them among the local songs; a phone
     * with none scans first (the scan's first page).
     */
    public static void startLocalImport(Activity activity, boolean fromMenu, boolean finishAfter) {
        if (!LocalMusicDao.getAudioFromKGSongsSortedByTime().isEmpty()) {
            com.zaltatro.android.mymusic.LocalPlaylistHelper fav = com.zaltatro.android.mymusic.LocalPlaylistHelper.getInstance(activity);
            Bundle args = new Bundle();
            args.putInt("playlist_id", (int) fav.getPlaylistId());
            args.putString("playlist_name", "我喜欢");
            args.putBoolean("from_fav_fragment", true);
            com.zaltatro.common.base.FragmentLauncher.startFragment(
                    com.zaltatro.android.mymusic.playlist.AddToPlaylistFragment.class, args);
            return;
        }
        try {
            com.zaltatro.common.base.FragmentLauncher.startFragment(
                    Class.forName("com.zaltatro.android.scan.activity.ScanTypeFragment"), null);
        } catch (ClassNotFoundException e) {
            LogUtil.e("DeviceUtils", "no scan page: " + e);
        }
    }

    /** Opens the music package's purchase (no purchase service here: the user is told so). */
    public static void openMusicFee(Activity activity, boolean fromMenu, boolean finishAfter) {
        com.zaltatro.framework.musicfees.MusicFeesUtils.startVipActivity(activity, 0, 0);
    }

    /** Tells where the song's file is stored on the device. */
    public static void locateFile(Activity activity, String path) {
        showInfo(activity, new File(path).getName(), null, 0, path);
    }

    /** Opens the sign-in page. */
    public static void startLogin(Activity activity, boolean fromMenu, boolean finishAfter) {
        NetworkUtils.startLogin(activity);
    }

    /** Adds the song to the user's favourites ("我喜欢"); one already there is told. */
    public static void addMusicToFavorite(final Activity activity, KGMusic music, long playlistId, String source) {
        FavoriteHelper.addToFavorite(music.getSongName(), music.getSingerName(), music.getHash(), music.getDuration(),
                0, source, new FavoriteHelper.FavoriteCallback() {
                    @Override
                    public void onAlreadyExists() {
                        Toast.makeText(activity, R.string.favorite_exists, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess() {
                        Toast.makeText(activity, R.string.favorite_added, Toast.LENGTH_SHORT).show();
                    }
                }, null);
    }

    /** The song's comments page: the address of the setting listen.music.song.comment.url, with the song's hash. */
    public static void openComment(KGMusic music, DelegateFragment fragment) {
        String url = com.zaltatro.common.config.ConfigManager.getInstance()
                .getString(new com.zaltatro.common.config.ConfigKey("listen.music.song.comment.url"));
        if (music == null || TextUtils.isEmpty(url)) {
            return;
        }
        Bundle args = new Bundle();
        args.putString(KGFelxoWebFragment.WEB_TITLE, music.getDisplayName());
        args.putString(KGFelxoWebFragment.WEB_URL, url + (url.indexOf('?') >= 0 ? "&" : "?") + "hash=" + music.getHash());
        fragment.startFragment(KGFelxoWebFragment.class, args);
    }

    /** Shows the song's name, singer and length. */
    public static void showSongDetail(Activity activity, KGSong song, int sourceType, Intent extras) {
        showInfo(activity, song.getDisplayName(), song.getSingerName(), song.getDuration(), null);
    }

    /** Shows the file's name, singer, length and where it is stored. */
    public static void showFileInfo(KGFile file, DelegateFragment fragment) {
        if (file != null) {
            showInfo(fragment.getActivity(), file.getDisplayName(), file.getSingerName(), file.getDuration(),
                    file.getFilePath());
        }
    }

    private static void showInfo(Context context, String name, String singer, long durationMs, String path) {
        StringBuilder text = new StringBuilder();
        text.append(context.getString(R.string.mymusic_info_singer, singer == null ? "" : singer)).append('\n');
        text.append(context.getString(R.string.mymusic_info_length, durationMs / 60000, durationMs / 1000 % 60));
        if (!TextUtils.isEmpty(path)) {
            text.append('\n').append(context.getString(R.string.mymusic_info_path, path));
        }
        new AlertDialog.Builder(context).setTitle(name).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }

    /** Makes the file on the device the phone's ringtone. */
    public static void setAsRingtone(KGFile file, DelegateFragment fragment) {
        setAsRingtone(file, fragment, RingtoneManager.TYPE_RINGTONE);
    }

    /** A list song as the ringtone: its file on this phone, found by its hash or name. */
    public static void setAsRingtone(KGMusic music, DelegateFragment fragment) {
        setAsRingtone(findLocalFile(music.getHashValue(), music.getDisplayName()), fragment, RingtoneManager.TYPE_RINGTONE);
    }

    /** A list song as the alarm sound: its downloaded file, found by its hash. */
    public static void setAsAlarm(KGMusic music, DelegateFragment fragment) {
        setAsRingtone(KGFileDao.getFileByHash(music.getHashValue()), fragment, RingtoneManager.TYPE_ALARM);
    }

    private static void setAsRingtone(KGFile file, DelegateFragment fragment, int type) {
        Context context = fragment.getActivity();
        if (file == null || TextUtils.isEmpty(file.getFilePath()) || !new File(file.getFilePath()).isFile()) {
            Toast.makeText(context, R.string.mymusic_ringtone_no_file, Toast.LENGTH_SHORT).show();
            return;
        }
        RingtoneManager.setActualDefaultRingtoneUri(context, type, Uri.fromFile(new File(file.getFilePath())));
        Toast.makeText(context, R.string.mymusic_ringtone_set, Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes the downloaded MV's file and its record, then tells the MV pages
     * ("com.zaltatro.android.action_delete_mv_over"); the source is where the delete came from.
     */
    public static void deleteMv(Context context, MV mv, int source) {
        String path = mv.getDownloadPath();
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
            KGFile file = KGFileDao.getFileByPath(path);
            if (file != null) {
                KGFileDao.deleteById(file.getFileId());
            }
        }
        context.sendBroadcast(new Intent("com.zaltatro.android.action_delete_mv_over"));
    }

    /**
     * The playlist page's ring menu item: the song's file on the device becomes the
     * phone's ringtone, as {@link #setAsRingtone(KGFile, DelegateFragment)}.
     */
    /** Sets the song (its file on this device) as the phone's ringtone. */
    public static void startRingtone(KGMusic music, DelegateFragment fragment) {
        setAsRingtone(findLocalFile(music.getHash(), music.getDisplayName()), fragment);
    }

    public static void startRingbackTone(KGMusic music, DelegateFragment fragment) {
        setAsRingtone(findLocalFile(music.getHash(), music.getDisplayName()), fragment);
    }

    /** Opens the album page of the song. */
    public static void showInAlbum(KGMusic music, DelegateFragment fragment) {
        Bundle args = new Bundle();
        args.putInt("albumid", (int) StringUtils.parseLong(music.getAlbumId(), Integer.MIN_VALUE));
        args.putString("singer", music.getSingerName());
        fragment.startFragment(AlbumDetailFragment.class, args);
    }

    /** Opens the page of the song's singer, found by name. */
    public static void showInArtist(KGMusic music, DelegateFragment fragment) {
        Bundle args = new Bundle();
        args.putString("title_key", music.getSingerName());
        args.putString("singer_search", music.getSingerName());
        fragment.startFragment(SingerDetailFragment.class, args);
    }
}
