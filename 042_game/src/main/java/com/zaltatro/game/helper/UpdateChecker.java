/*
 * Keeps a static cache of installed apps that have updates. checkUpdates starts a background scan
 * of local apps and a server check only while the cache is still null; a successful reply fills
 * the cache and sends a finish broadcast. findUpdate and removeUpdate then match entries by
 * trimmed package name, and getUpdates exposes the cached list.
 */
package com.zaltatro.game.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.protocol.LocalAppCheckRequest;
import com.zaltatro.game.core.GameController;
import com.zaltatro.game.core.AppScanner;
import com.zaltatro.game.entity.AppInfo;

import java.util.ArrayList;

public class UpdateChecker {
    
    private static ArrayList<AppInfo> updatableApps;
    
    /**
     * The cache stays null until a request succeeds, so each call made before then starts another
     * scan thread.
     */
    public synchronized static void checkUpdates() {
		if (updatableApps == null) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
				    Context context = GameController.getInstance().getContext();
				    ArrayList<AppInfo> localApps = AppScanner.scanLocalApps(context);
				    // With no local apps nothing is requested, no broadcast is sent and the cache
				    // stays null.
				    if (localApps != null && localApps.size() > 0) {
				    	try {
							LocalAppCheckRequest request = new LocalAppCheckRequest();
							LocalAppCheckRequest.Response response = request.checkUpdates(localApps);
							if (response != null && response.isSuccess()) {
								updatableApps = response.getUpdates();
								LogUtil.debug("checker", "checkUpdate--updatesize-->"+updatableApps.size());
								BroadcastHelper.send(new Intent("com.zaltatro.game.action_local_app_check_update_finish"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
				    }
				}
			}).start();
		}
	}

    /**
     * Returns the first matching entry, or null before the cache exists or for an empty name.
     */
    public static AppInfo findUpdate(String packageName) {
        if (updatableApps != null && !TextUtils.isEmpty(packageName)) {
            for (AppInfo app : updatableApps) {
            	// The stored package name is trimmed here, as in removeUpdate.
            	if (packageName.equals(app.getPackageName().trim())) {
            		return app;
	            }
            }
        }
        return null;
    }

    public static void removeUpdate(String packageName) {
        if (updatableApps != null && !TextUtils.isEmpty(packageName)) {
            // Matches are collected first and removed afterwards, because removing during the
            // for-each loop would throw ConcurrentModificationException; every duplicate entry for
            // the package is removed.
            ArrayList<AppInfo> removeApps = new ArrayList<AppInfo>();
            for (AppInfo app : updatableApps) {
                if (packageName.equals(app.getPackageName().trim())) {
                    removeApps.add(app);
                }
            }
            if (removeApps.size() > 0) updatableApps.removeAll(removeApps);
        }
    }

	/**
	 * Returns the cached list itself, so changes by the caller affect later lookups; it is null
	 * until a check succeeds.
	 */
	public static ArrayList<AppInfo> getUpdates() {
		return updatableApps;
	}

}
