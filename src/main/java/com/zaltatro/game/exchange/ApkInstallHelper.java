package com.zaltatro.game.exchange;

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

import com.zaltatro.game.core.GameController;
import com.zaltatro.game.download.DownloadCache;
import com.zaltatro.game.download.DownloadInfoConverter;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.game.util.FileUtils;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * A singleton that takes APK install requests. It parses the package from the archive, checks for
 * a duplicate install, then hands off to a worker-thread handler. Paths of started installs are
 * kept by package, so the file can be deleted when the install finishes.
 */
@SuppressLint("HandlerLeak")
public class ApkInstallHelper {

    private static ApkInstallHelper instance;
    private static HandlerThread workerThread;
    private static InstallHandler handler;
    private static Context appContext;
    private static PackageManager packageManager;
    private InstallListener listener;
    private static HashSet<String> installingPackages;
    private static Hashtable<String, String> pendingApkPaths;
    
    public void setListener(InstallListener listener) {
        this.listener = listener;
    }
    
    /**
     * Not synchronized: the first call should come from one thread. init() must run before install
     * or queueInstall, or the static fields are still null.
     */
    public static ApkInstallHelper getInstance(){
       if(instance == null){
           instance = new ApkInstallHelper();
       }
       return instance;
    }
    
    /**
     * Each call replaces the static sets and starts another worker thread, so it should run once.
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
        packageManager = appContext.getPackageManager();
        installingPackages = new HashSet<String>();
        pendingApkPaths = new Hashtable<String, String>();
        workerThread = new HandlerThread("InstallHelper " + getClass().getSimpleName());
        workerThread.start();
        handler = new InstallHandler(workerThread.getLooper(), this);
    }
    
    public void install(final String filePath){
        if(TextUtils.isEmpty(filePath) || !FileUtils.isExistingFile(filePath)){
            ToastUtils.showToastAsync("文件路径错误.");
            return;
        }
        queueInstall(filePath);
    }

    /**
     * A file that cannot be parsed as a package is reported with statistics id 61 and dropped. The
     * package is added to installingPackages here and removed once the installer has been
     * launched.
     */
    public void queueInstall(String apkFilePath) {
        if(TextUtils.isEmpty(apkFilePath) || !FileUtils.isExistingFile(apkFilePath)){
            return;
        }
        PackageInfo pi = packageManager.getPackageArchiveInfo(apkFilePath, 0);
        if (pi == null) {
            reportStatistics(61, apkFilePath);
            ToastUtils.showToastAsync("安装包已损坏");
            return;
        }
        String packageName = pi.packageName;
        int versionCode = pi.versionCode;
        synchronized (installingPackages) {
            if (isInstalling(packageName)) {
                ToastUtils.showToastAsync("正在安装，请稍候..");
                return;
            }
            installingPackages.add(packageName);
        }
        // Message 32 carries the path, package and version code to the worker thread.
        Message msg = handler.obtainMessage();
        msg.what = 32;
        Bundle data = new Bundle();
        data.putString("filePath", apkFilePath);
        data.putString("packageName", packageName);
        data.putInt("versionCode", versionCode);
        msg.setData(data);
        handler.sendMessage(msg);
    }
    
    public boolean isInstalling(String packageName) {
        return installingPackages.contains(packageName);
    }

    public static Intent buildStateIntent(String action, int state, String packageName, 
            int versionCode, String filePath) {
        Intent intent = new Intent(action);
        intent.putExtra("state", state);
        intent.putExtra("packageName", packageName);
        intent.putExtra("versionCode", versionCode);
        intent.putExtra("filePath", filePath);
        return intent;
    }

    public interface InstallListener {
        void onStart(String filePath, String packageName, int versionCode);
        void onSuccess(String filePath, String packageName, int versionCode);
        void onFailure(String filePath, String packageName, int versionCode);
        void onError(String filePath, String packageName, int versionCode, int errorCode);
    }
    
    /**
     * Holds the helper weakly so that a queued message does not keep the helper alive.
     */
    static final class InstallHandler extends Handler {

        private final WeakReference<ApkInstallHelper> helperRef;

        InstallHandler(Looper looper, ApkInstallHelper helper) {
            super(looper);
            helperRef = new WeakReference<ApkInstallHelper>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (helperRef == null && helperRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 32:
                    Bundle data = msg.getData();
                    String filePath = data.getString("filePath");
                    String packageName = data.getString("packageName");
                    int versionCode = data.getInt("versionCode");
                    // The package name is swapped for "" when null, so the later comparison with
                    // the host package name cannot fail on it.
                    if (packageName == null) {
                        packageName = "";
                    }
                    helperRef.get().doInstall(filePath, packageName, versionCode);
                    break;
            }
        }

    }

    /**
     * Called with a package name once it is installed. Only packages this helper started are in
     * the map; the APK file is deleted and a toast names the app.
     */
    public void onInstallFinished(String packageName) {
        if (pendingApkPaths.containsKey(packageName)) {
            String filePath = pendingApkPaths.remove(packageName);
            FileUtils.deleteRecursive(filePath);
            ToastUtils.showToastAsync(GameUtils.getAppLabel(appContext, packageName) + "已安装成功\n      安装包已删除");
        }
    }

    /**
     * For other apps, the installer is started on a new thread. For the host app's own package, it
     * runs on the handler thread directly. In both paths the path is recorded for cleanup and
     * onSuccess is called right after the installer is launched, not after the install completes.
     */
    private void doInstall(final String filePath, final String packageName, final int versionCode) {
        final Context context = GameController.getInstance().getContext();
        if (!context.getPackageName().equals(packageName)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart(filePath, packageName, versionCode);
                    }
                    int result = 0;
                    if(result != 1){
                        NetworkUtils.installApk(appContext, filePath);
                        pendingApkPaths.put(packageName, filePath);
                        if (listener != null) {
                            listener.onSuccess(filePath, packageName, versionCode);
                        }
                    }else{
                        if (listener != null) {
                            if(result == 1){
                                reportStatistics(60, filePath);
                                listener.onFailure(filePath, packageName, versionCode);
                            }else{
                                listener.onError(filePath, packageName, versionCode, result);
                            }
                        }
                    }
                    synchronized (installingPackages) {
                        installingPackages.remove(packageName);
                    }
                }
            }).start();
        } else {
            NetworkUtils.installApk(appContext, filePath);
            pendingApkPaths.put(packageName, filePath);
            synchronized (installingPackages) {
                installingPackages.remove(packageName);
            }
            if (listener != null) {
                listener.onSuccess(filePath, packageName, versionCode);
            }
        }
    }

    private void reportStatistics(int itemID, String apkFilePath) {
        AppInfo appInfo = findAppInfoByApk(apkFilePath);
        if (appInfo != null) {
            GcStatisManager.sendStatistics(appInfo.getPositionId(), appInfo.getPositionFrom(), itemID, "" + appInfo.getAppId(),
                    "0", "0", "0", 0);
        }
    }

    /**
     * Matches the exact file path against cached downloads. It returns null when nothing matches,
     * and then reportStatistics sends nothing.
     */
    private AppInfo findAppInfoByApk(String apkFilePath) {
        ArrayList<GameDownloadingInfo> infoCaches = DownloadCache.getAll();
        AppInfo appInfo = null;
        if (infoCaches != null && !TextUtils.isEmpty(apkFilePath)) {
            for (GameDownloadingInfo info : infoCaches) {
                if (apkFilePath.equals(info.getFilePath())) {
                    appInfo = DownloadInfoConverter.toAppInfo(info);
                    break;
                }
            }
        }
        return appInfo;
    }
    
}
