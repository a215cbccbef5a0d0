/*
 * Queues apk installs on a dedicated handler thread, keeps one install per package at a time and
 * reports progress to one InstallListener. installApk reads the package name and version from the
 * archive on the caller's thread, marks the package as installing, and posts a message.
 * InstallHandler unpacks that message and calls completeInstall, which hands the file to
 * ApkInstaller, clears the installing mark, records the file as pending and calls onFileReady.
 * onInstallFinished later deletes a pending file for its package. Most state is static and created
 * by init, so init must run before any install.
 */
package com.zaltatro.game.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.game.download.DownloadInfoCache;
import com.zaltatro.game.download.DownloadManager;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.ApkInstaller;
import com.zaltatro.game.util.CommonUtils;
import com.zaltatro.game.util.FileUtils;
import com.zaltatro.game.util.ToastHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

@SuppressLint("HandlerLeak")
public class InstallHelper {
    private static Context context;
    private static PackageManager packageManager;

    private static HandlerThread workerThread;
    private static InstallHandler handler;

    /**
     * Package names with an install in flight; every access locks on this set. Entries are added
     * in installApk and removed in completeInstall.
     */
    private static HashSet<String> installingPackages;
    /**
     * Maps a package name to the apk handed to the system installer, until onInstallFinished
     * deletes it.
     */
    private static Hashtable<String, String> pendingFiles;

    /**
     * Message code checked by InstallHandler; messages with other codes are ignored.
     */
    private final int installWhat = 32;

    private static InstallHelper instance;

    private InstallListener listener;

    public InstallHelper() {
        System.out.println(Hack.class);
    }

    public void setListener(InstallListener listener) {
        this.listener = listener;
    }

    /**
     * Lazily creates one shared instance; the listener lives on that instance, while the rest of
     * the state is static.
     */
    public static InstallHelper getInstance() {
        if (instance == null) {
            instance = new InstallHelper();
        }

        return instance;
    }

    // initialied by GameController
    public void init(Context context) {
        InstallHelper.context = context;
        packageManager = InstallHelper.context.getPackageManager();
        installingPackages = new HashSet<String>();
        pendingFiles = new Hashtable<String, String>();

        // Install messages run on this thread's looper, off the caller's thread.
        workerThread = new HandlerThread("InstallHelper " + getClass().getSimpleName());
        workerThread.start();

        handler = new InstallHandler(workerThread.getLooper());
    }

    public void install(String filePath) {
        // Unlike installApk, shows a toast when the path is empty or the file is missing.
        if (!TextUtils.isEmpty(filePath) && FileUtils.exists(filePath)) {
            installApk(filePath);
        } else {
            ToastHandler.showToast("文件路径错误.");
        }
    }

    public void installApk(String apkFilePath) {
        if (TextUtils.isEmpty(apkFilePath) || !FileUtils.exists(apkFilePath)) {
            return;
        }

        // Flag 0 requests no extra details; a null result means the archive could not be parsed,
        // which is reported with item 61 and a toast.
        PackageInfo pi = packageManager.getPackageArchiveInfo(apkFilePath, 0);
        if (pi == null) {

            // report statistics: fail to verify apk file.
            reportStatistics(61, apkFilePath);

            ToastHandler.showToast("安装包已损坏");
            return;
        }

        String packageName = pi.packageName;
        int versionCode = pi.versionCode;

        // Check and add happen under one lock, so two calls for the same package cannot both pass;
        // the second gets a please-wait toast.
        synchronized (installingPackages) {
            if (isInstalling(packageName)) {
                ToastHandler.showToast("正在安装，请稍候..");
                return;
            }

            installingPackages.add(packageName);
        }

        Message msg = handler.obtainMessage();
        msg.what = installWhat;

        // The handler reads these three keys back by the same names.
        Bundle data = new Bundle();
        data.putString("filePath", apkFilePath);
        data.putString("packageName", packageName);
        data.putInt("versionCode", versionCode);
        msg.setData(data);

        handler.sendMessage(msg);
    }

    public boolean isInstalling(String packageName) {
        synchronized (installingPackages) {
            return installingPackages.contains(packageName);
        }
    }

    public static Intent createStateIntent(String action, int state, String packageName, int versionCode,
            String filePath) {
        Intent intent = new Intent(action);
        intent.putExtra("state", state);
        intent.putExtra("packageName", packageName);
        intent.putExtra("versionCode", versionCode);
        intent.putExtra("filePath", filePath);
        return intent;
    }

    /**
     * Does nothing for a package with no pending file; otherwise it removes the entry, deletes the
     * apk and shows the app name in a success toast.
     */
    public void onInstallFinished(String packageName) {
        if (pendingFiles.containsKey(packageName)) {
            String filePath = pendingFiles.remove(packageName);
            FileUtils.deleteFile(filePath);
            ToastHandler.showToast(CommonUtils.getAppName(context, packageName) + "已安装成功\n      安装包已删除");
        }
    }

    final class InstallHandler extends Handler {

        InstallHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case installWhat:

                Bundle data = msg.getData();
                String filePath = data.getString("filePath");
                String packageName = data.getString("packageName");
                int versionCode = data.getInt("versionCode");

                // A missing package name becomes an empty string so completeInstall can compare it
                // and use it as a map key; Hashtable rejects null keys.
                if (packageName == null) {
                    packageName = "";
                }

                completeInstall(filePath, packageName, versionCode);

                break;

            default:
                break;
            }
        }

    }

    private void completeInstall(final String filePath, final String packageName, final int versionCode) {
        Context context = GameController.getInstance().getContext();
        // Packages other than this app's own are finished on a new thread, which first calls
        // onInstallStart; this app's own apk is handed over directly on the handler thread with no
        // start notification.
        if (!context.getPackageName().equals(packageName)) {

            new Thread(new Runnable() {
                {
                    System.out.println(Hack.class);
                }

                @Override
                public void run() {

                    if (listener != null) {
                        listener.onInstallStart(filePath, packageName, versionCode);
                    }

                    int result = 0;

                    // The installing mark is cleared before the system installer is launched, so
                    // another installApk for this package is accepted from then on.
                    synchronized (installingPackages) {
                        installingPackages.remove(packageName);
                    }

                    // result stays 0, unlike INSTALL_SUCCEEDED (1), so this branch is taken.
                    if (result != InstallHelper.INSTALL_SUCCEEDED) {
                        // hand the apk to the system installer; the file stays pending until onInstallFinished
                        ApkInstaller.install(InstallHelper.context, filePath);
                        pendingFiles.put(packageName, filePath);

                        if (listener != null) {
                            listener.onFileReady(filePath, packageName, versionCode);
                        }
                    } else if (listener != null) {
                        if (result == InstallHelper.INSTALL_SUCCEEDED) {
                            // report statistics: success.
                            reportStatistics(60, filePath);

                            listener.onInstallSuccess(filePath, packageName, versionCode);
                        } else {
                            listener.onInstallFailed(filePath, packageName, versionCode, result);
                        }
                    }
                }
            }).start();

        } else {
            ApkInstaller.install(InstallHelper.context, filePath);

            synchronized (installingPackages) {
                installingPackages.remove(packageName);
            }
            // Recorded after the installing mark is cleared, as in the other branch, so
            // onInstallFinished can delete the file.
            pendingFiles.put(packageName, filePath);

            if (listener != null) {
                listener.onFileReady(filePath, packageName, versionCode);
            }
        }

    }

    /**
     * Callbacks run on the handler thread or on a short-lived worker thread, not on the main
     * thread.
     */
    public interface InstallListener {
        void onInstallStart(String fileName, String packageName, int versionCode);

        void onInstallFailed(String fileName, String packageName, int versionCode, int faileType);

        void onInstallSuccess(String fileName, String packageName, int versionCode);

        void onFileReady(String fileName, String packageName, int versionCode);
    }

    
    private static final int INSTALL_SUCCEEDED = 1;

    /**
     * Reports a statistics item for the downloaded app stored in the given file.
     *
     * @param itemID statistics item id
     * @param apkFilePath path of the apk file
     * */
    private void reportStatistics(int itemID, String apkFilePath) {

        // use apk file path to find AppInfo object.
        AppInfo info = findAppInfo(apkFilePath);
        // No statistics are sent when the file is not in the downloading cache.
        if (info != null) {

            // report statistics.
            GcStatisManager.sendStatistics(info.getStatisticsId(), info.getStatisticsType(), itemID,
                    info.getId() + "", "0", "0", "0", 0);
        }
    }

    /**
     * @param apkFilePath path of the apk file
     * @return the AppInfo object in downloading list cache.
     * */
    private AppInfo findAppInfo(String apkFilePath) {
        AppInfo app = null;

        ArrayList<GameDownloadingInfo> downInfos = DownloadInfoCache.getDownloadingInfos();

        // Returns the first cached download whose file path equals the given path exactly,
        // converted to AppInfo. Returns null when the cache is null, the path is empty or nothing
        // matches.
        if (downInfos != null && !TextUtils.isEmpty(apkFilePath)) {
            for (GameDownloadingInfo downInfo : downInfos) {
                // use file path as key.
                if (apkFilePath.equals(downInfo.getFilePath())) {
                    app = DownloadManager.toAppInfo(downInfo);
                    break;
                }
            }
        }
        return app;
    }
}
