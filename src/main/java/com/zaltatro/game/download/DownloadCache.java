/*
 * Keeps the in-memory table of game downloads, keyed by download key, that the rest of the
 * download code reads and updates. init() runs once per process: it clears the table and starts
 * two background threads, one restoring local games and one reloading saved download rows from
 * DownloadDao into the table and then broadcasting that the cache is ready. Every public static
 * method synchronizes on the class, and the loader thread takes the same lock for each insertion.
 */
package com.zaltatro.game.download;

import android.content.Intent;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.db.download.DownloadDao;
import com.zaltatro.game.util.GameUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class DownloadCache {
    /**
     * A Hashtable, so a null key or value makes put() throw NullPointerException.
     */
    private static Hashtable<String, GameDownloadingInfo> cache = new Hashtable<String, GameDownloadingInfo>();
    /**
     * Never reset to false, so any later init() call, including one from a second register(), does
     * nothing.
     */
    private static boolean initStarted;

    public static synchronized void init() {
        if (!initStarted) {
            initStarted = true;
            // Clearing happens under the class lock before either thread starts, so only entries
            // inserted after this point can shadow stored rows.
            cache.clear();
            new Thread(new Runnable() {
                        {
                            // 引用Hack类，避免热修复时类被预校验
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            GameUtils.restoreLocalGames();
                        }
                    }).start();

            new Thread(new Runnable() {
                {
                    // 引用Hack类，避免热修复时类被预校验
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    // This runs off the lock; entries inserted by other callers after init()
                    // are kept in preference to the stored rows.
                    GameUtils.restoreDownloadList();
                    List<GameDownloadingInfo> downloads = DownloadDao
                            .getInstance().queryList((String) null,
                                    (String[]) null, (String) null);
                    if (downloads != null && downloads.size() > 0) {
                        for (GameDownloadingInfo di : downloads) {
                            String key = di.getKey();
                            int state = di.getState();
                            // Rows missing a key or a file path are deleted from the database by
                            // id and never enter the cache.
                            if (TextUtils.isEmpty(key)
                                    || TextUtils.isEmpty(di.getFilePath())) {
                                DownloadDao.getInstance().deleteById(di.getId());
                            } else {
                                // A row saved as DOWNLOADING or WAITING is set to PAUSED in memory
                                // whatever the file service reports for that key; rows in other
                                // states keep their stored state.
                                if (state == DownloadState.DOWNLOADING
                                        || state == DownloadState.WAITING) {
                                    KGFileDownloadInfo kfi = FileServiceUtil
                                            .getDownloadedInfo(key);
                                    if (kfi != null
                                            && DownloadState.valueOf(kfi.getState()) != DownloadState.DOWNLOADING
                                            && DownloadState.valueOf(kfi.getState()) != DownloadState.WAITING) {
                                        di.setState(DownloadState.PAUSED);
                                    } else {
                                        di.setState(DownloadState.PAUSED);
                                    }
                                }
                                synchronized (DownloadCache.class) {
                                    if (!cache.containsKey(di.getKey())) {
                                        cache.put(di.getKey(), di);
                                    }
                                }
                            }
                        }
                    }
                    
                    // Sent after the loop whether or not any rows were loaded, so receivers get it
                    // even for an empty database.
                    Intent intent = new Intent("com.zaltatro.game.action_download_cache_inited");
                    BroadcastHelper.sendBroadcast(intent);
                            
                    LogUtil.print("downloadcache", "initDownloadFile. size="
                            + cache.size());
                }
            }).start();
        }
    }

    /**
     * An empty or null key is ignored; a null di with a valid key fails inside Hashtable.put. An
     * existing entry under the same key is replaced.
     */
    public static synchronized void insert(String key, GameDownloadingInfo di) {
        if (!TextUtils.isEmpty(key)) {
            cache.put(key, di);
            LogUtil.print("downloadcache", "insertDownloadFile. file="
                    + di.toString());
        }
    }

    public static synchronized void update(String key, KGDownloadingInfo info,
            boolean updateDb) {
        // Only keys already cached are updated; an unknown key is skipped without error, and the
        // database is written only when updateDb is true, using the merged cached object.
        if (!TextUtils.isEmpty(key) && cache.containsKey(key)) {
            GameDownloadingInfo downloadFile = cache.get(key);
            if (downloadFile != null) {
                downloadFile.updateFrom(info);
                if (updateDb) {
                    DownloadDao.getInstance().updateByKey(key, downloadFile);
                }
                LogUtil.print("downloadcache", "updateDownloadFile. file="
                        + info.toString());
            }
        }
    }

    public static synchronized void remove(String key) {
        if (!TextUtils.isEmpty(key)) {
            // Only the memory entry is removed; the database row is left as it is.
            cache.remove(key);
            LogUtil.print("downloadcache", "removerDownloadFile. key=" + key);
        }
    }

    public static synchronized GameDownloadingInfo get(String key) {
        GameDownloadingInfo file = null;
        if (!TextUtils.isEmpty(key)) {
            // Returns the shared cached object, so changes made by the caller are seen by every
            // later reader.
            file = cache.get(key);
        }
        return file;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static synchronized ArrayList<GameDownloadingInfo> getAll() {
        Enumeration en = cache.keys();
        GameDownloadingInfo downloading = null;
        ArrayList<GameDownloadingInfo> list = new ArrayList<GameDownloadingInfo>();
        while (en.hasMoreElements()) {
            Object element = en.nextElement();
            downloading = cache.get(element);
            if (downloading != null) {
                list.add(downloading);
            }
        }
        LogUtil.print("downloadcache", "getAllCacheFiles. size=" + list.size());
        return list;
    }

    public DownloadCache() {
        super();
    }
}
