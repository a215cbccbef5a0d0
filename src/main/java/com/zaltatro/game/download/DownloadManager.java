/*
 * Starts, stops and cancels game APK downloads by driving the file service through FileServiceUtil
 * and keeping DownloadCache and DownloadDao in step with it. register() points the watched
 * directory at the APK folder, installs the task listener and file source, and then starts loading
 * the cache. Cancels are reported both to the registered DownloadListener2 objects and as a
 * broadcast.
 */
package com.zaltatro.game.download;

import android.content.Intent;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.core.GameController;
import com.zaltatro.game.core.GameDirs;
import com.zaltatro.game.db.download.DownloadDao;

import java.util.ArrayList;

public class DownloadManager {
    /**
     * Plain ArrayList: not synchronized, and a listener added twice is kept twice and notified
     * twice.
     */
    private static ArrayList<DownloadListener2> listeners = new ArrayList<DownloadListener2>();

    public DownloadManager() {
        super();
    }
     
    public static void addListener(DownloadListener2 listener) {
        listeners.add(listener);
    }

    public static void removeListener(DownloadListener2 listener) {
        listeners.remove(listener);
    }

    /**
     * Returns the live list itself, so a caller that modifies it changes who gets notified.
     */
    public static ArrayList<DownloadListener2> getListeners() {
        return listeners;
    }

    public static void register() {

        FileServiceUtil.removeWatchDir(GameController
                .getInstance().getFileHolder().getContext(), GameDirs.DOWN_DIR);

        FileServiceUtil.addWatchDir(GameController
                .getInstance().getFileHolder().getContext(), GameDirs.APK_DIR);
        FileServiceUtil.registerListener(GameController
                .getInstance().getFileHolder().getContext(), new DownloadTaskListener(), true);
        // The FileHolder from GameController is installed as file source 4; startDownload passes
        // the same holder to each task.
        FileServiceUtil.setFileSource(4, GameController
                .getInstance().getFileHolder());
        
        LogUtil.print("DownloadRegister", "register");
        // The cache is loaded last, after the task listener is registered.
        DownloadCache.init();
    }

    public static boolean startDownload(GameDownloadingInfo download) {

        KGFile kgFile  = new KGFile();
        kgFile.setTitle(download.getTitle());
        kgFile.setExtName(".apk");
        kgFile.setKey(download.getKey());
        kgFile.setUrl(download.getUrl());

        String key = download.getKey();
        GameDownloadingInfo downloadFileTmp = DownloadCache.get(key);
        // An already cached download is reused rather than reinserted: only its save path (when
        // the new one is non-null and differs ignoring case), extra data and error code are
        // refreshed, and the passed object itself is not cached.
        if (downloadFileTmp != null) {
            if (download.getSavePath() != null
                    && !download.getSavePath().equalsIgnoreCase(
                            downloadFileTmp.getSavePath())) {
                downloadFileTmp.setSavePath(download.getSavePath());
            }
            downloadFileTmp.setExtra(download.getExtra());
            downloadFileTmp.setErrorCode(0);
        } else {
            // A new download gets its database id first, so the object put in the cache carries
            // that id.
            long id = DownloadDao.getInstance().insert4(download);
            download.setId(id);
            DownloadCache.insert(key, download);
        }

        FileHolder fh = GameController.getInstance().getFileHolder();
        // The task is started for both new and reused entries, and the method returns true in
        // every case.
        FileServiceUtil.startTask(kgFile, fh, true);
        return true;
    }

    public static void stopDownload(String key, boolean deletedFlag) {
        GameDownloadingInfo downloadFile = DownloadCache.get(key);
        if (downloadFile != null) {
            // Clearing the save path depends on deletedFlag, but the deleted flag is set to "1" on
            // every stop; a key not in the cache is ignored.
            if (deletedFlag)
                downloadFile.setSavePath("");
            downloadFile.setDeletedFlag("1");
            long jobId = downloadFile.getJobId();
            FileServiceUtil.stopJob(jobId);
        }
    }

    public static void cancelDownload(GameDownloadingInfo download,
            boolean deleteFile) {
        String key = download.getKey();
        // Always stops with deletedFlag true, so the cached save path is cleared even when the
        // file is kept.
        stopDownload(key, true);
        LogUtil.print("DownloadCancel", "cancelDownload--(realDelete)-->" + deleteFile);
        // deleteFile true removes the file, the database row and the cache entry; false only marks
        // the row and the converter entry as deleted and leaves the cache entry in place.
        if (deleteFile) {
            boolean isSucess = FileServiceUtil.deleteFile(key);
            LogUtil.print("DownloadCancel", "FileServiceUtil.deleteFile-->" + isSucess);
            long result = DownloadDao.getInstance().deleteByKey(key);
            LogUtil.print("DownloadCancel", "DownloadOperator.getInstance().delete-->" + result);
            DownloadCache.remove(key);
        } else {
            long modifyResult = DownloadDao.getInstance().markDeletedByKey(key);
            LogUtil.print("DownloadCancel", "DownloadOperator.getInstance().setDownloadFileDeleted-->" + modifyResult);
            DownloadInfoConverter.markDeleted(key);
        }
        // Listeners and broadcast receivers both get -1 for the two state values after a cancel.
        for (DownloadListener2 listener : listeners) {
            listener.onDownloadStateChanged(download, -1, -1);
        }
        Intent intent = DownloadInfoConverter.buildStateIntent(key, -1, -1);
        BroadcastHelper.sendBroadcast(intent);

    }
}
