/*
 * Keeps one process-wide list of local apps that have updates. checkUpdates scans the installed
 * apps on a background thread and sends them to LocalGameListRequest. It stores the list from the
 * response in the static field and then broadcasts a finish action. findUpdateInfo, removeApp and
 * getUpdates later read or shrink that list, and the field stays null until a query succeeds.
 */
package com.zaltatro.game.exchange;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.request.LocalGameListRequest;
import com.zaltatro.game.core.AppScanner;
import com.zaltatro.game.core.GameController;

import java.util.ArrayList;

public class LocalAppUpdates {
	/**
	 * Null means no query has succeeded yet. findUpdateInfo and removeApp treat null like an empty
	 * list, while getUpdates returns null to its caller.
	 */
	private static ArrayList<AppInfo> localApps = null;
	
	public static synchronized void checkUpdates(){
		// Once a list is stored, later calls do nothing. An empty scan, a failed response or an
		// exception leaves the field null, so the next call scans and queries again.
		if(localApps != null) return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Context context = GameController.getInstance().getContext();
				ArrayList<AppInfo> localAppList = AppScanner.getLocalApps(context);
				if(localAppList == null || localAppList.size() <= 0) return;
				try{
					LocalGameListRequest lacut = new LocalGameListRequest();
		    		LocalGameListRequest.LocalGameListResponse resp = lacut.queryGamesForApps(localAppList);
		    		if(resp != null && resp.isOk()){
		    			localApps = resp.getAppList();
		    			LogUtil.debug("jdoe","checkUpdate--updatesize-->"+localApps.size());
		    			BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.game.action_local_app_check_update_finish"));
		    		}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	
	public static AppInfo findUpdateInfo(String packageName) {
		if(localApps == null || TextUtils.isEmpty(packageName)) return null;
		for(AppInfo app : localApps){
			// The stored package name is trimmed before comparing, here and in removeApp.
			if(packageName.equals(app.getPackageName().trim())) return app;
		}
		return null;
	}
	
	public static void removeApp(String packageName) {
		if(localApps != null && !TextUtils.isEmpty(packageName)){
			// Matches are gathered first and removed afterwards, because removing from the list
			// inside its own for-each loop would throw ConcurrentModificationException.
			ArrayList<AppInfo> removeApps = new ArrayList<AppInfo>();
			for(AppInfo app : localApps){
				if(packageName.equals(app.getPackageName().trim())){
					removeApps.add(app);
				}
			}
			if(removeApps.size() > 0){
				localApps.removeAll(removeApps);
			}
		}
	}
	
	/**
	 * Returns the shared list itself rather than a copy, so removals made through removeApp show
	 * up for any caller holding it.
	 */
	public static ArrayList<AppInfo> getUpdates(){
		return localApps;
	}
}
