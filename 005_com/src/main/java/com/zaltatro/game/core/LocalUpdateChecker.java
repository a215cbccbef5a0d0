/*
 * Caches the installed apps that have updates available, filled by a background thread that scans
 * local apps with LocalAppScanner and sends them through CheckUpdateProtocol. When the response is
 * ok, the list is stored and an update-finished broadcast is sent. The lookup and removal methods
 * then work on that shared list.
 */
package com.zaltatro.game.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.request.CheckUpdateProtocol;

import java.util.ArrayList;

public class LocalUpdateChecker {
    private static ArrayList<AppInfo> localApps;

    public static synchronized void checkUpdates() {

        // The lock covers only this null check. The list stays null until a request succeeds, so
        // calls before that, or after a failure or an empty scan, start another scan.
        if (localApps == null) {
            new Thread(new Runnable() {
                {
                    System.out.println(Hack.class);
                }

                @Override
                public void run() {
                    Context context = GameController.getInstance().getContext();

                    ArrayList<AppInfo> apps = LocalAppScanner.loadLocalApps(context);

                    // With no installed non-system apps, no request is made and the list stays
                    // null.
                    if (apps == null || apps.size() <= 0) {
                        return;
                    }

                    try {
                        CheckUpdateProtocol lacut = new CheckUpdateProtocol();
                        CheckUpdateProtocol.Response resp = lacut.request(apps);
                        if (resp != null && resp.isOk()) {
                            localApps = resp.getUpdateApps();
                            LogUtil.debug("localupdate",
                                    "checkUpdate--updatesize-->" + localApps.size());
                            context.sendBroadcast(new Intent("com.zaltatro.game.action_local_app_check_update_finish"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    }

    public static AppInfo findUpdateInfo(String packageName) {
        if (localApps != null && !TextUtils.isEmpty(packageName)) {
            for (AppInfo app : localApps) {
                // The stored name is trimmed here, as in removeUpdateInfo.
                if (packageName.equals(app.getPackageName().trim())) {
                    return app;
                }
            }
        }

        return null;
    }

    public static void removeUpdateInfo(String packageName) {
        if (localApps != null && !TextUtils.isEmpty(packageName)) {
            // Matches are gathered first and removed afterwards, since removing from an ArrayList
            // inside a for-each loop throws ConcurrentModificationException.
            ArrayList<AppInfo> remApps = new ArrayList<AppInfo>();

            for (AppInfo app : localApps) {
                if (packageName.equals(app.getPackageName().trim())) {
                    remApps.add(app);
                }
            }

            if (remApps.size() > 0) {
                localApps.removeAll(remApps);
            }
        }
    }

    /**
     * Returns the shared list itself, or null before the first successful check.
     */
    public static ArrayList<AppInfo> getUpdateList() {
        return localApps;
    }
}
