/*
 * Process-wide static cache of the local songs, plus artist, folder and album grouping lists, all
 * rebuilt from LocalMusicDao. Broadcasts picked up after registerScanReceiver call the
 * refreshLocalAudios methods. These post a single message with what 1 to a background
 * HandlerThread, and each new post replaces the pending one. The handler first saves any dragged
 * order, then calls reloadLocalAudiosFromSource, which rebuilds localSongCache according to the
 * current sort type. It then queues file paths for scanning, reloads the grouping lists, starts
 * album matching and broadcasts local_audio_change. The status flags each sit behind one of three
 * lock objects, while pendingRefresh, orderSaved and the list fields are plain statics.
 */
package com.zaltatro.android.mymusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.SongListData;
import com.zaltatro.android.common.entity.FolderInfo2;
import com.zaltatro.android.mymusic.localmusic.MyLocalMusicListFragment;
import com.zaltatro.android.mymusic.localmusic.LocalMusicMatcher;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderTypes;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.common.settings.CommonSettings;

import java.util.ArrayList;

/**
 * 本地歌曲缓存类
 */
public class LocalMusicCache {

    /**
     * Set through setFragment; refreshLocalAudiosInThread reads it to collect the dragged list
     * order.
     */
    public static MyLocalMusicListFragment localMusicFragment;

    /**
     * Backing value for isScanning/setScanning. loadLocalCacheBySource sets it true only when the
     * play-count sort reused the in-memory list.
     */
    public static boolean isRefreshing;

    /**
     * Created once, lazily, by ensureSyncManager; its callback marks album matching done and
     * reloads the album list.
     */
    private static LocalMusicMatcher syncManager;

    /** 标记本地歌曲缓存数据是否有效 **/
    private static boolean localAudioCacheValid = false;

    public static final FileHolder localFileHolder = new FileHolder(FileHolderTypes.LOCAL_AUDIO.getId(), FileHolderTypes.LOCAL_AUDIO.getName());

    /** 本地歌曲 **/
    public static SongListData localSongCache = new SongListData();

    /** 本地歌手列表缓存 **/
    public static ArrayList<FolderInfo2> artistSongs = new ArrayList<FolderInfo2>();
    /** 本地文件夹列表缓存 **/
    public static ArrayList<FolderInfo2> folderSongs = new ArrayList<FolderInfo2>();
    /** 本地专辑列表缓存 **/
    public static ArrayList<FolderInfo2> albumSongs = new ArrayList<FolderInfo2>();

    /** 本地歌曲读取结束 **/
    private static boolean isReadAudioFinished = false;
    /** 本地专辑匹配成功(智能匹配) **/
    private static boolean isLocalAlbumMatchSuccess = false;

    /**
     * Zero-length arrays serve only as monitors, one for each flag below.
     */
    private static byte[] readFinishedLock = new byte[0];
    private static byte[] albumMatchLock = new byte[0];

    /**
     * stateLock is declared further down, but it is a static initializer, so it exists before any
     * static method can run.
     */
    public static boolean isLocalAudioCacheValid() {
        synchronized (stateLock) {
            return localAudioCacheValid;
        }
    }

    public static void setLocalAudioCacheValid(boolean localAudioCacheDataIsValid) {
        synchronized (stateLock) {
            localAudioCacheValid = localAudioCacheDataIsValid;
        }
    }

    public static boolean isLocalAlbumMatchSuccess() {
        synchronized (albumMatchLock) {
            return isLocalAlbumMatchSuccess;
        }
    }

    public static void setLocalAlbumMatchSuccess(boolean isLocalAlbumMatchSuccess) {
        synchronized (albumMatchLock) {
            LocalMusicCache.isLocalAlbumMatchSuccess = isLocalAlbumMatchSuccess;
        }
    }

    public static boolean isReadAudioFinished() {
        synchronized (readFinishedLock) {
            return isReadAudioFinished;
        }
    }

    public static void setReadAudioFinished(boolean isReadAudioFinished) {
        synchronized (readFinishedLock) {
            LocalMusicCache.isReadAudioFinished = isReadAudioFinished;
        }
    }

    /** 本地音频数量 **/
    public static Integer songCount = -1;

    /** 延迟刷新请求标记，由 consumePendingRefresh 读取并清除 **/
    public static boolean pendingRefresh = false;

    /**
     * Returns true and clears the flag when it was set. A later call returns false until a delayed
     * refresh sets it again.
     */
    public static boolean consumePendingRefresh() {
        boolean res = false;
        if (pendingRefresh) {
            pendingRefresh = false;
            res = true;
        }
        return res;
    }

    /** Whether the local list's own order (after a drag) is written to the database. */
    private static boolean orderSaved = true;

    public static boolean isOrderSaved() {
        return orderSaved;
    }

    public static void setOrderSaved(boolean saved) {
        orderSaved = saved;
    }

    public static void onOrderSaved() {
        orderSaved = true;
    }

    /** Drops a refresh that was asked for and not yet done. */
    public static void reset() {
        // Only the flag is cleared; a message already posted to refreshHandler still runs.
        pendingRefresh = false;
    }

    /**
     * Guards localAudioCacheValid, isRefreshing and writes to localMusicFragment.
     */
    private static final Object stateLock = new Object();

    /**
     * 设置当前显示的本地音频Fragment
     * 
     * @param frag
     */
    public static void setFragment(MyLocalMusicListFragment frag) {
        synchronized (stateLock) {
            localMusicFragment = frag;
        }
    }

    /**
     * 按播放次数排序时，内存中的列表是否被直接复用
     * 
     * @return
     */
    public static boolean isScanning() {
        // Reads isRefreshing, which loadLocalCacheBySource sets after each play-count-sort load.
        synchronized (stateLock) {
            return isRefreshing;
        }
    }

    /**
     * 设置复用标记
     * 
     * @param isScanning 复用标记
     */
    public static void setScanning(boolean isScanning) {
        synchronized (stateLock) {
            isRefreshing = isScanning;
        }
    }

    /**
     * Created by ensureHandler, and created again if its looper thread has died.
     */
    private static Handler refreshHandler;

    public static void refreshLocalAudiosNow() {
        // sourceType 1 means the database list is always used, with no reuse of in-memory objects.
        refreshLocalAudiosInThread(0, 1);
    }

    public static void refreshLocalAudiosDelayed(long delay) {
        refreshLocalAudiosInThread(delay, 1);
    }

    /**
     * @param delay
     * @param sourceType
     *            0 : 与内存中的列表比对后复用， 1：直接使用数据库数据
     */
    public static void refreshLocalAudiosInThread(long delay, int sourceType) {
        LogUtil.debug("BLUE", "refreshLocalAudiosInThread " + delay);
        // Only a positive delay marks a pending refresh; an immediate refresh leaves the flag as
        // it is.
        if (delay > 0) {
            pendingRefresh = true;
        }
        ensureHandler();
        ArrayList<LocalMusic> tempSongs = null;
        // After a drag, the fragment's current list is captured here and saved by the handler
        // before the reload, so the reload reads back the dragged order.
        if (MyLocalMusicListFragment.dragChanged) {
            synchronized (localSongCache) {
                if (localMusicFragment != null) {
                    tempSongs = localMusicFragment.hideBottomBar();
                }
            }
        }
        Message msg = refreshHandler.obtainMessage();
        msg.what = 1;
        msg.arg1 = sourceType;
        if (tempSongs != null) {
            msg.obj = tempSongs;
        }
        // Coalesces requests. If three calls arrive within the delay, only the last message runs,
        // with the last call's sourceType and list, and any list captured earlier is dropped.
        refreshHandler.removeMessages(1);
        refreshHandler.sendMessageDelayed(msg, delay);
    }

    private static void ensureHandler() {
        // A new HandlerThread named after the class is started when no handler exists or its
        // looper thread is no longer alive.
        if (refreshHandler == null || !refreshHandler.getLooper().getThread().isAlive()) {
            HandlerThread refreshThread = new HandlerThread(LocalMusicCache.class.getSimpleName());
            refreshThread.start();
            refreshHandler = new Handler(refreshThread.getLooper(), new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            if (msg.obj != null) {
                                LocalMusicDao.saveFromKGSongsSortedByWeight((ArrayList<LocalMusic>) msg.obj);
                            }
                            reloadLocalAudiosFromSource(msg.arg1);
                            break;
                    }
                    // Returning false lets Handler continue to its own handleMessage, which does
                    // nothing for a plain Handler.
                    return false;
                }
            });
        }
    }

    /**
     * Runs synchronously on the caller's thread, using the database list.
     */
    public static void reloadLocalAudios() {
        reloadLocalAudiosFromSource(1);
    }

    /**
     * @param sourceType
     *            0 : 与内存中的列表比对后复用， 1：直接使用数据库数据
     */
    public static void reloadLocalAudiosFromSource(int sourceType) {
        long begin = System.currentTimeMillis();

        // Both flags are cleared before loading, so readers see work in progress until the steps
        // below set them again.
        setReadAudioFinished(false);
        setLocalAlbumMatchSuccess(false);

        loadLocalCacheBySource(sourceType);
        ArrayList<LocalMusic> temp = localSongCache.getSongs();
        // When the loaded list is null, songCount keeps its old value and no scan, grouping reload
        // or broadcast happens, although the cache is already marked valid.
        if (temp != null) {
            songCount = temp.size();
            scanSongFiles(temp);

            // Set before the grouping lists are rebuilt, so a reader can see read-finished while
            // those lists still hold their previous contents.
            setReadAudioFinished(true);

            // Each grouping list is replaced by a new object rather than filled in place, so
            // references taken earlier keep the old contents.
            artistSongs = LocalMusicDao.getClassificationListFromKGSongsBySortType(1, 2);
            folderSongs = LocalMusicDao.getClassificationListFromKGSongsBySortType(2, 2);
            albumSongs = LocalMusicDao.getClassificationListFromKGSongsBySortType(3, 2);

            ensureSyncManager();
            syncManager.startCheck();

            LogUtil.error("TIMON", "update_album:" + albumSongs.size());

            Intent intent = new Intent("com.zaltatro.android.action.local_audio_change");
            // change_tab is 0 after a full reload and 1 after the album-only refresh below.
            intent.putExtra("change_tab", 0);
            KGCommonApplication.getContext().sendBroadcast(intent);

            long end = System.currentTimeMillis();
            LogUtil.debug("czflocalmusic", "refreshLocalAudios finish size:" + songCount + ",reflesh time:" + (end - begin));
            LogUtil.debug("czflocalmusic", "reflesh timestamp:" + System.currentTimeMillis());
        }
    }

    /**
     * Invoked from the matcher callback; it rebuilds only the album list, then broadcasts.
     */
    public static void refreshAlbumSongs() {
        albumSongs = LocalMusicDao.getClassificationListFromKGSongsBySortType(3, 2);

        Intent intent = new Intent("com.zaltatro.android.action.local_audio_change");
        intent.putExtra("change_tab", 1);
        KGCommonApplication.getContext().sendBroadcast(intent);
    }

    public static void refreshFolderSongs() {
        // Unlike refreshAlbumSongs, sends no broadcast.
        folderSongs = LocalMusicDao.getClassificationListFromKGSongsBySortType(2, 2);
    }

    public static void reloadUserSongs() {
        // Rebuilds only localSongCache from the database; it runs no scan, grouping reload or
        // broadcast.
        loadLocalCacheBySource(1);
    }

    /**
     * 按当前排序方式从数据库加载本地歌曲缓存
     * 
     * @param sourceType
     *            0 : 与内存中的列表比对后复用， 1：直接使用数据库数据
     */
    private static void loadLocalCacheBySource(int sourceType) {
        ArrayList<LocalMusic> tempSongs = null;
        // The sort type is read again for each branch; every branch replaces localSongCache rather
        // than editing it.
        if (CommonSettings.getInstance().getLocalSortType() == 0) {
            tempSongs = LocalMusicDao.getUserAddAudioFromKGSongsSortedByTime();
            localSongCache = new SongListData();
            localSongCache.setAllSongs(tempSongs);
            localSongCache.setSongs(tempSongs);
        } else if (2 == CommonSettings.getInstance().getLocalSortType()) {
            CommonSettings.getInstance().setPlayCountSortChanged(false);
            ArrayList<LocalMusic> curTempSongs = localSongCache.getSongs();
            ArrayList<LocalMusic> listSongs = LocalMusicDao.getAudioFromKGSongsSortedByPlayCount();

            boolean needChange = true;
            // Reuse is tried only for sourceType 0 when both lists have the same size. Each cached
            // song must find its localId in the database list, and the matching database fields
            // are copied onto the cached object.
            if (sourceType == 0 && curTempSongs != null && listSongs != null && curTempSongs.size() == listSongs.size()) {
                needChange = false;
                for (LocalMusic tempListMusic : curTempSongs) {
                    int i = 0;
                    for (LocalMusic tempMusic : listSongs) {
                        if (tempMusic.getLocalId() == tempListMusic.getLocalId()) {
                            tempListMusic.setSongId(tempMusic.getSongId());
                            tempListMusic.setKGFile(tempMusic.getKGFile());
                            tempListMusic.setPlayCount(tempMusic.getPlayCount());
                            tempListMusic.setLastPlayTime(tempMusic.getLastPlayTime());
                            tempListMusic.setMusicWeight(tempMusic.getMusicWeight());
                            tempListMusic.setAddTime(tempMusic.getAddTime());
                            tempListMusic.setQuality(tempMusic.getQuality());
                            tempListMusic.setLocalFileSize(tempMusic.getLocalFileSize());
                            break;
                        } else {
                            i++;
                        }
                    }
                    // i equals the list size only when the inner loop ran to the end without a
                    // match. For example, cached ids [5,7] against database ids [7,9]: id 5 finds
                    // nothing, so the database list is used. Against [7,5], both match and the
                    // cached order [5,7] is kept with refreshed fields.
                    if (i == listSongs.size()) {
                        // Cached songs updated before the miss keep their copied fields even
                        // though they are then discarded.
                        needChange = true;
                        break;
                    }
                }
            }
            if (needChange) {
                setScanning(false);
            } else {
                setScanning(true);
                listSongs = curTempSongs;
            }
            localSongCache = new SongListData();
            localSongCache.setAllSongs(listSongs);
            localSongCache.setSongs(listSongs);
        } else if (6 == CommonSettings.getInstance().getLocalSortType()) {
            // When the weight-sort flag is set, the source list is chosen in this order. The
            // database weight list is taken if any weight is above 0, else the current cache, else
            // the time-sorted list. The choice is then written back and the flag cleared.
            if (CommonSettings.getInstance().isWeightSortChanged()) {
                CommonSettings.getInstance().setWeightSortChanged(false);
                if (LocalMusicDao.getMaxMusicWeight() > 0) {
                    tempSongs = LocalMusicDao.getAudioFromKGSongsSortedByWeight();
                } else if (localSongCache != null && localSongCache.getSongs() != null) {
                    tempSongs = localSongCache.getSongs();
                } else {
                    tempSongs = LocalMusicDao.getUserAddAudioFromKGSongsSortedByTime();
                }
                LocalMusicDao.saveFromKGSongsSortedByWeight(tempSongs);
            } else {
                tempSongs = LocalMusicDao.getAudioFromKGSongsSortedByWeight();
            }

            localSongCache = new SongListData();
            localSongCache.setAllSongs(tempSongs);
            localSongCache.setSongs(tempSongs);
        } else {
            // This DAO call returns a whole SongListData; null becomes an empty one so
            // localSongCache is never null.
            SongListData result = LocalMusicDao.getUserAddAudioFromKGSongsSortedByFileName();
            if (result == null) {
                result = new SongListData();
            }
            localSongCache = result;
        }
        // Set in every branch, even when the loaded list is null.
        setLocalAudioCacheValid(true);
    }

    private static void ensureSyncManager() {
        if (syncManager == null) {
            syncManager = new LocalMusicMatcher(new LocalMusicMatcher.Callback() {

                @Override
                public void onUpdate() {
                    setLocalAlbumMatchSuccess(true); // 已匹配成功
                    refreshAlbumSongs();
                }
            });
        }
    }

    public static void scanSongFiles(ArrayList<LocalMusic> tempArrayList) {
        for (LocalMusic localMusic : tempArrayList) {
            // Entries that are null, or that lack a file or a path, are skipped; a null list
            // itself throws NullPointerException.
            if (localMusic != null && localMusic.getKGFile() != null && !TextUtils.isEmpty(localMusic.getKGFile().getFilePath()))
                ScanUtil.getInstance(KGCommonApplication.getContext()).addScanPath(localMusic.getKGFile().getFilePath(), true);
        }
    }

    private static boolean receiverRegistered = false;

    public static void registerScanReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.scan_over");
        filter.addAction("com.zaltatro.android.local_to_netsong_success");
        filter.addAction("com.zaltatro.android.update_audio_list");
        filter.addAction("com.zaltatro.android.update_audio_list");
        filter.addAction("com.zaltatro.android.delete_audio_over");
        filter.addAction("com.zaltatro.android.action.download_list_refresh");
        filter.addAction("com.zaltatro.android.update_playlist");
        filter.addAction("android.intent.action.song.artistname.changed");

        filter.addAction("android.intent.action.PLAYER_REQUIRE_ACCOMPANIMENT");
        filter.addAction("android.intent.action.ACION_PLAYER_REQUEST_MV");
        filter.addAction("com.zaltatro.android.action.fix.record");

        KGCommonApplication.getContext().registerReceiver(scanReceiver, filter);
        // Lets unregisterScanReceiver skip the call when no registration was made.
        receiverRegistered = true;
    }

    public static void unregisterScanReceiver() {
        if (receiverRegistered) {
            KGCommonApplication.getContext().unregisterReceiver(scanReceiver);
            receiverRegistered = false;
        }
    }

    private static BroadcastReceiver scanReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.android.local_to_netsong_success".equals(action)
                    || "com.zaltatro.android.update_audio_list".equals(action)
                    || "com.zaltatro.android.delete_audio_over".equals(action)
                    || "com.zaltatro.android.action.download_list_refresh".equals(action)
                    || "com.zaltatro.android.update_playlist".equals(action)
                    || "android.intent.action.song.artistname.changed".equals(action)) {
                // Immediate reload straight from the database.
                refreshLocalAudiosNow();
            } else if ("com.zaltatro.android.scan_over".equals(action)) {
                // A 1 ms delay, which also sets pendingRefresh.
                refreshLocalAudiosDelayed(1);
            } else if ("com.zaltatro.android.action.fix.record".equals(action)
                    || "android.intent.action.PLAYER_REQUIRE_ACCOMPANIMENT".equals(action)
                    || "android.intent.action.ACION_PLAYER_REQUEST_MV".equals(action)) {
                // A 1 ms delay with sourceType 0, so the play-count sort can keep the in-memory
                // objects.
                refreshLocalAudiosInThread(1, 0);
            }
        }
    };

}
