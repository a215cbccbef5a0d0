/*
 * Turns install callbacks from ApkInstallHelper into app-wide state broadcasts built by
 * buildStateIntent, carrying the package, version code and APK path. A failure may first delete
 * the APK, depending on a preference. An error also shows a toast picked by the installer status
 * code. GameController creates one instance and attaches it to the install helper during init.
 */
package com.zaltatro.game.core;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.game.exchange.ApkInstallHelper;
import com.zaltatro.game.prefs.GameInfoPrefs;
import com.zaltatro.game.util.FileUtils;
import com.zaltatro.game.util.ToastUtils;

/**
 * Rebroadcasts install progress as com.zaltatro.game.action_install_state_changed, with state 1 for
 * start, 2 for failure, 3 for error and 4 for success.
 */
public class InstallStateNotifier implements ApkInstallHelper.InstallListener {
    private Context context;

    public InstallStateNotifier(Context context) {
        this.context = context;
    }

    @Override
    public void onStart(String filePath, String packageName, int versionCode) {
        Intent intent = ApkInstallHelper.buildStateIntent("com.zaltatro.game.action_install_state_changed",
                1, packageName, versionCode, filePath);
        BroadcastHelper.sendBroadcast(intent);
    }

    /**
     * When auto-delete is enabled the APK is removed before broadcasting, so receivers may get a
     * path that no longer exists.
     */
    @Override
    public void onFailure(String filePath, String packageName, int versionCode) {
        if (GameInfoPrefs.getInstance().isAutoDeletePackage()) {
            FileUtils.deleteRecursive(filePath);
        }
        Intent intent = ApkInstallHelper.buildStateIntent("com.zaltatro.game.action_install_state_changed",
                2, packageName, versionCode, filePath);
        BroadcastHelper.sendBroadcast(intent);
    }

    /**
     * Broadcasts state 3, then shows a message chosen by status code. For example -4 gives the
     * insufficient-space text, and any unlisted code gives the generic retry message. The APK is
     * kept here, unlike in onFailure.
     */
    @Override
    public void onError(String filePath, String packageName, int versionCode, int statusCode) {

        Intent intent = ApkInstallHelper.buildStateIntent("com.zaltatro.game.action_install_state_changed",
                3, packageName, versionCode, filePath);
        BroadcastHelper.sendBroadcast(intent);
        String errorStr;
        switch (statusCode) {
            case -7:
                errorStr = "签名不一致";
                break;
            case -4:
                errorStr = "安装空间不足";
                break;
            case -2:
                errorStr = "安装包出错";
                break;
            case -12:
                errorStr = "SDK版本过低";
                break;
            default:
                errorStr = "安装失败，请重试";
                break;
        }
        ToastUtils.showToastAsync(errorStr);
    }

    @Override
    public void onSuccess(String filePath, String packageName, int versionCode) {
        Intent intent = ApkInstallHelper.buildStateIntent("com.zaltatro.game.action_install_state_changed",
                4, packageName, versionCode, filePath);
        BroadcastHelper.sendBroadcast(intent);
    }

}
