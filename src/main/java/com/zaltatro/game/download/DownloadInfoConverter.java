package com.zaltatro.game.download;

import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.game.core.GameController;
import com.zaltatro.game.core.GameDirs;
import com.zaltatro.game.db.download.DownloadDao;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.util.FileUtils;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.NetworkUtils;

import java.util.ArrayList;

/**
 * What the game pages ask of the downloads (by key, the file hash of a game): their state,
 * progress, speed and time left, the lists of running and finished downloads, and the passage
 * between a game (AppInfo) and its download (GameDownloadingInfo).
 */
public class DownloadInfoConverter {

    public static final String ACTION_STATE_CHANGED = "com.zaltatro.game.action_download_state_changed";

    /** The broadcast of a download's new state (-1, -1 for a download removed). */
    public static Intent buildStateIntent(String key, int fileState, int errorType) {
        Intent intent = new Intent(ACTION_STATE_CHANGED);
        intent.putExtra("key", key);
        intent.putExtra("fileState", fileState);
        intent.putExtra("errorType", errorType);
        return intent;
    }

    public static Intent createStateIntent(String key, int fileState, int errorType) {
        return buildStateIntent(key, fileState, errorType);
    }

    private static int stateOf(String key) {
        GameDownloadingInfo info = DownloadCache.get(key);
        return info == null ? DownloadState.NONE : info.getState();
    }

    public static boolean isDownloading(String key) {
        return stateOf(key) == DownloadState.DOWNLOADING;
    }

    public static boolean isWaiting(String key) {
        return stateOf(key) == DownloadState.WAITING;
    }

    public static boolean isQueued(String key) {
        return isWaiting(key);
    }

    public static boolean isPaused(String key) {
        int state = stateOf(key);
        return state == DownloadState.PAUSED || state == DownloadState.STOPPED
                || state == DownloadState.FAILED;
    }

    /** Finished, and its file is still there. */
    public static boolean isDownloaded(String key) {
        GameDownloadingInfo info = DownloadCache.get(key);
        return info != null && info.getState() == DownloadState.FINISHED
                && FileUtils.isExistingFile(info.getFilePath());
    }

    public static boolean isDownloadComplete(String key) {
        return isDownloaded(key);
    }

    public static boolean isDownloadFinished(String key) {
        return isDownloaded(key);
    }

    public static boolean isCompleted(String key) {
        return isDownloaded(key);
    }

    /** The game of this download is installed on the device. */
    public static boolean isInstalled(String key) {
        GameDownloadingInfo info = DownloadCache.get(key);
        return info != null && GameUtils.isAppInstalled(GameController.getInstance().getContext(),
                info.getPackageName());
    }

    /** Percent downloaded, 0 while the size is unknown. */
    public static int getProgress(GameDownloadingInfo info) {
        if (info == null || info.getFileSize() <= 0) {
            return 0;
        }
        return (int) Math.min(100, info.getDownloadedSize() * 100 / info.getFileSize());
    }

    public static int getProgress(String key) {
        return getProgress(DownloadCache.get(key));
    }

    public static int getProgressByKey(String key) {
        return getProgress(key);
    }

    /** The bar's second layer: a little ahead of the bytes while the download runs. */
    public static int getVirtualProgress(GameDownloadingInfo info) {
        int progress = getProgress(info);
        if (info != null && info.getState() == DownloadState.DOWNLOADING) {
            return Math.min(100, progress + 5);
        }
        return progress;
    }

    public static String getProgressText(GameDownloadingInfo info) {
        return String.valueOf(getProgress(info));
    }

    public static String getProgressText(String key) {
        return getProgressText(DownloadCache.get(key));
    }

    public static String getProgressTextByKey(String key) {
        return getProgressText(key);
    }

    public static String getProgressStr(GameDownloadingInfo info) {
        return getProgressText(info);
    }

    public static String getSpeedText(String key) {
        GameDownloadingInfo info = DownloadCache.get(key);
        long speed = info == null ? 0 : info.getSpeed();
        return (speed / 1024) + "KB/s";
    }

    public static String getSpeed(String key) {
        return getSpeedText(key);
    }

    /** The time left at the current speed, as m:ss; empty while nothing arrives. */
    public static String getRemainTimeText(GameDownloadingInfo info) {
        if (info == null || info.getSpeed() <= 0 || info.getFileSize() <= 0) {
            return "";
        }
        long seconds = Math.max(0, info.getFileSize() - info.getDownloadedSize()) / info.getSpeed();
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    public static String getRemainTime(GameDownloadingInfo info) {
        return getRemainTimeText(info);
    }

    public static String getRemainTime(String key) {
        return getRemainTimeText(DownloadCache.get(key));
    }

    /** Finished downloads, the ones removed from the list too when includeDeleted is true. */
    public static ArrayList<GameDownloadingInfo> getDownloadedList(boolean includeDeleted) {
        ArrayList<GameDownloadingInfo> list = new ArrayList<GameDownloadingInfo>();
        for (GameDownloadingInfo info : DownloadCache.getAll()) {
            if (info.getState() == DownloadState.FINISHED && (includeDeleted || info.getIsDelete() == 0)) {
                list.add(info);
            }
        }
        return list;
    }

    public static ArrayList<GameDownloadingInfo> getDownloadedFiles(boolean includeDeleted) {
        return getDownloadedList(includeDeleted);
    }

    /** Downloads not finished (running, waiting, paused or failed) and not removed. */
    public static ArrayList<GameDownloadingInfo> getDownloadingList() {
        ArrayList<GameDownloadingInfo> list = new ArrayList<GameDownloadingInfo>();
        for (GameDownloadingInfo info : DownloadCache.getAll()) {
            if (info.getState() != DownloadState.FINISHED && info.getIsDelete() == 0) {
                list.add(info);
            }
        }
        return list;
    }

    /** Downloads running or waiting. */
    public static ArrayList<GameDownloadingInfo> getDownloadingOrWaitingFiles() {
        ArrayList<GameDownloadingInfo> list = new ArrayList<GameDownloadingInfo>();
        for (GameDownloadingInfo info : DownloadCache.getAll()) {
            if (info.getState() == DownloadState.DOWNLOADING || info.getState() == DownloadState.WAITING) {
                list.add(info);
            }
        }
        return list;
    }

    /** The download leaves the finished list; its row stays, marked. */
    public static void markDeleted(String key) {
        GameDownloadingInfo info = DownloadCache.get(key);
        if (info != null) {
            info.setIsDelete(1);
        }
    }

    public static void markFileDeleted(String key) {
        DownloadDao.getInstance().markDeletedByKey(key);
        markDeleted(key);
    }

    public static void markAllDeleted() {
        DownloadDao.getInstance().markAllDeleted();
        for (GameDownloadingInfo info : getDownloadedList(false)) {
            info.setIsDelete(1);
        }
    }

    public static void deleteTask(GameDownloadingInfo info, boolean deleteFile) {
        if (info != null) {
            DownloadManager.cancelDownload(info, deleteFile);
        }
    }

    public static void deleteDownload(GameDownloadingInfo info, boolean deleteFile) {
        deleteTask(info, deleteFile);
    }

    public static boolean startDownload(AppInfo app) {
        return DownloadManager.startDownload(toDownloadingInfo(app));
    }

    public static void stopDownload(String key) {
        DownloadManager.stopDownload(key, false);
    }

    /** Pauses every running or waiting download; true when there was one. */
    public static boolean pauseDownloads() {
        ArrayList<GameDownloadingInfo> running = getDownloadingOrWaitingFiles();
        for (GameDownloadingInfo info : running) {
            FileServiceUtil.stopJob(info.getJobId());
            info.setState(DownloadState.PAUSED);
        }
        return !running.isEmpty();
    }

    /** Starts again every paused download. */
    public static void resumeDownloads() {
        for (GameDownloadingInfo info : getDownloadingList()) {
            if (info.getState() == DownloadState.PAUSED) {
                DownloadManager.startDownload(info);
            }
        }
    }

    /** Starts again the paused downloads when on Wi-Fi. */
    public static void resumeWifiDownloads() {
        if (NetworkUtils.isWifi(GameController.getInstance().getContext())) {
            resumeDownloads();
        }
    }

    /** Where the package of a game is saved. */
    public static String getFilePath(AppInfo app) {
        return GameDirs.APK_DIR + app.getFileHash() + ".apk";
    }

    public static GameDownloadingInfo toDownloadingInfo(AppInfo app) {
        GameDownloadingInfo info = new GameDownloadingInfo();
        info.setKey(app.getFileHash());
        info.setResUrl(app.getDownloadUrl());
        info.setFileName(app.getAppName() + ".apk");
        info.setFileSize(app.getFileSize());
        info.setMimeType("application/vnd.android.package-archive");
        info.setClassId(1);
        info.setExt1(String.valueOf(app.getAppId()));
        info.setExt2(app.getPackageName());
        info.setExt3(app.getAppName());
        info.setVersionCode(String.valueOf(app.getVersionCode()));
        info.setVersionName(app.getVersionName());
        info.setExt6(app.getIconUrl());
        info.setSavePath(getFilePath(app));
        info.setFilePath(getFilePath(app));
        return info;
    }

    public static AppInfo toAppInfo(GameDownloadingInfo info) {
        if (info == null) {
            return null;
        }
        AppInfo app = new AppInfo(0);
        app.setAppId(info.getAppId());
        app.setAppName(info.getAppName());
        app.setPackageName(info.getPackageName());
        if (!TextUtils.isEmpty(info.getVersionCodeText())) {
            try {
                app.setVersionCode(Integer.parseInt(info.getVersionCodeText()));
            } catch (NumberFormatException e) {
                app.setVersionCode(0);
            }
        }
        app.setVersionName(info.getVersionName());
        app.setIconUrl(info.getIconUrl());
        app.setDownloadUrl(info.getResUrl());
        app.setFileSize(info.getFileSize());
        app.setFilePath(info.getFilePath());
        app.setFileHash(info.getKey());
        return app;
    }
}
