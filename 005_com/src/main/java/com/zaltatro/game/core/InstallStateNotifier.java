/*
 * Turns InstallHelper callbacks into broadcasts with the action
 * com.zaltatro.game.action_install_state_changed. The state extra is 1 for start, 2 for success, 3
 * for failure and 4 for file ready, and failures also show a toast.
 */
package com.zaltatro.game.core;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.game.setting.GameSettings;
import com.zaltatro.game.util.FileUtils;
import com.zaltatro.game.util.ToastHandler;

public class InstallStateNotifier implements InstallHelper.InstallListener {
    private Context context;

    public InstallStateNotifier(Context context) {
        this.context = context;
    }

    @Override
    public void onInstallStart(String filePath, String packageName, int versionCode) {

        Intent intent = InstallHelper.createStateIntent("com.zaltatro.game.action_install_state_changed",
                1, packageName, versionCode, filePath);
        context.sendBroadcast(intent);

    }

    @Override
    public void onInstallSuccess(String filePath, String packageName, int versionCode) {
        // The apk is deleted only when the user setting asks for it, before the success broadcast
        // goes out, so receivers may get a filePath extra that points to a removed file.
        if (GameSettings.getInstance().isDeleteApkAfterInstall()) {
            FileUtils.deleteFile(filePath);
        }
        Intent intent = InstallHelper.createStateIntent("com.zaltatro.game.action_install_state_changed",
                2, packageName, versionCode, filePath);
        context.sendBroadcast(intent);

    }

    @Override
    public void onInstallFailed(String filePath, String packageName, int versionCode, int faileType) {

        Intent intent = InstallHelper.createStateIntent("com.zaltatro.game.action_install_state_changed",
                3, packageName, versionCode, filePath);
        context.sendBroadcast(intent);

        String tip;

        // Picks the toast from the failure code; -2 and the three commented codes get specific
        // messages, and any other code, such as -1, gets a generic retry message.
        switch (faileType) {
        case -12: // INSTALL_FAILED_OLDER_SDK
            tip = "SDK版本过低";
            break;
        case -7: // INSTALL_FAILED_UPDATE_INCOMPATIBLE
            tip = "签名不一致";
            break;
        case -4: // INSTALL_FAILED_INSUFFICIENT_STORAGE
            tip = "安装空间不足";
            break;
        case -2:
            tip = "安装包出错";
            break;
        default:
            tip = "安装失败，请重试";
            break;
        }

        ToastHandler.showToast(tip);
    }

    @Override
    public void onFileReady(String filePath, String packageName, int versionCode) {
        // In InstallHelper, onFileReady follows the hand-off of the apk to ApkInstaller.
        Intent intent = InstallHelper.createStateIntent("com.zaltatro.game.action_install_state_changed",
                4, packageName, versionCode, filePath);
        context.sendBroadcast(intent);
    }

}
