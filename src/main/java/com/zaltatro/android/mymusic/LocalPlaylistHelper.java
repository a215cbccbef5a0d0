/*
 * Singleton that finds a favorites playlist and supplies song hashes from it, at most five of
 * them, picked at random when the playlist holds more. loadPlaylist sets playlistId, playlist and
 * songCount. getAllHashes and getHashesForRequest read playlistId, which is 0 until loadPlaylist
 * has run.
 */
package com.zaltatro.android.mymusic;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.R;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.database.PlaylistMusicDao;
import com.zaltatro.framework.statistics.source.SourceConstants;

import java.util.ArrayList;
import java.util.List;

public class LocalPlaylistHelper {

    private Context context;
    private final String TAG = LocalPlaylistHelper.class.getSimpleName();
    /**
     * volatile makes the fully built instance visible to threads that skip the lock in
     * getInstance.
     */
    private static volatile LocalPlaylistHelper instance = null;
    private static byte[] instanceLock = new byte[0];

    private LocalPlaylistHelper(Context context) {
        this.context = context;
    }

    /**
     * Double-checked lazy creation on a volatile field. The first caller's Context is kept
     * for the life of the process, and later contexts are ignored.
     */
    public static LocalPlaylistHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new LocalPlaylistHelper(context);
                }
            }
        }
        return instance;
    }

    private long playlistId;
    private Playlist playlist;
    /**
     * Updated only when a playlist is found; otherwise it keeps its previous value.
     */
    public int songCount = 0;

    public long getPlaylistId() {
        return playlistId;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public void loadPlaylist() {
        if (UserEnvironment.isLoggedIn()) {
            // Logged-in users are looked up by the localized my_favorite name; a miss falls
            // through to playlist id 1.
            playlist = KGPlayListDao.getPlaylistByName(context.getString(R.string.my_favorite), 2);
            if (playlist != null) {
                playlistId = playlist.getId();
            }
        } else {
            playlist = null;
        }

        // If id 1 is also missing, playlist stays null while playlistId is 1.
        if (playlist == null) {
            playlistId = 1L;
            playlist = KGPlayListDao.getPlaylistById(playlistId);
        }

        if (playlist != null) {
            songCount = KGPlayListDao.getSongCount(playlistId);
        }
    }

    /**
     * 小于5首歌的数据表示不满足取充5条的情况，会取有的条数。
     */
    public ArrayList<String> getHashesForRequest() {
        ArrayList<String> allHashList = getAllHashes();
        // A list of exactly five is returned whole in playlist order; only six or more are
        // sampled.
        if (allHashList.size() > 5) {
            allHashList = pickRandomHashes(allHashList);
        }
        return allHashList;
    }

    public ArrayList<String> getAllHashes() {
        List<PlaylistMusic> playListMusics = PlaylistMusicDao.getPlaylistMusics((int) playlistId, true, SourceConstants.PLAYLIST_SOURCE);
        ArrayList<String> hashList = new ArrayList<String>();
        // A null or empty result gives an empty list, never null.
        if (playListMusics != null && playListMusics.size() != 0) {
            LogUtil.debug(TAG, "getAllHash---size---" + playListMusics.size());
            for (PlaylistMusic music : playListMusics) {
                // Songs without a hash are skipped, and duplicate hashes are kept.
                if (!TextUtils.isEmpty(music.getHash())) {
                    hashList.add(music.getHash());
                }
            }
        }
        return hashList;
    }

    /**
     * Draws by retrying until five distinct hashes are collected. If the list holds fewer than
     * five distinct values, for example when hashes repeat, it stops once every distinct value
     * has been taken.
     */
    public ArrayList<String> pickRandomHashes(ArrayList<String> musicHashs) {
        ArrayList<String> hashList = new ArrayList<String>(5);
        int i = 0;
        while (i < 5 && !hashList.containsAll(musicHashs)) {
            int swap = (int) (Math.random() * musicHashs.size());
            String hash = musicHashs.get(swap);
            // A repeated draw loops again without advancing i, so a list of six distinct hashes
            // may take many draws to fill five places; the result comes back in draw order.
            if (hashList.contains(hash)) {
                continue;
            }
            LogUtil.debug(TAG, "getRandomHash---" + hash);
            hashList.add(hash);
            i++;
        }
        return hashList;
    }

}
