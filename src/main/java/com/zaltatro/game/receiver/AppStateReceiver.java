/*
 * Turns the system's package added, removed and replaced broadcasts into app-specific broadcasts
 * carrying the bare package name, then does follow-up work. A first-time install records the
 * matching download's app name as the last installed game. A first-time install or a replacement
 * may pass the package to ApkInstallHelper when auto-delete is on, drops it from LocalAppUpdates
 * and reports an install statistic. Both lookups search the entries in DownloadCache, and nothing
 * is recorded or reported when no download matches.
 */
package com.zaltatro.game.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.game.core.GameController;
import com.zaltatro.game.download.DownloadCache;
import com.zaltatro.game.download.DownloadInfoConverter;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.exchange.ApkInstallHelper;
import com.zaltatro.game.exchange.LocalAppUpdates;
import com.zaltatro.game.prefs.GameInfoPrefs;
import com.zaltatro.game.statictics.GcStatisManager;

import java.util.ArrayList;

public class AppStateReceiver extends BroadcastReceiver {

	public AppStateReceiver() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogUtil.debug("gamecenter", "action:" + action); 
		// init runs before anything else because the statistics task built further down takes its
		// context from GameController.
		GameController.getInstance().init();
		String packageName = intent.getDataString();
		// A data string such as package:com.example.app becomes com.example.app; a null data
		// string, or one without that text, yields an empty name, which the later steps skip.
		if (packageName != null && packageName.contains("package:")) {
			packageName = packageName.substring("package:".length());
		}else {
			packageName = "";
		}
		if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			Intent removeIntent = new Intent("com.zaltatro.game.action_app_remove");
			removeIntent.putExtra("packageName", packageName);
			BroadcastHelper.sendBroadcast(removeIntent);
		}else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			Intent installIntent = new Intent("com.zaltatro.game.action_app_install");
			installIntent.putExtra("packageName", packageName);
			BroadcastHelper.sendBroadcast(installIntent);
			
			// An update also sends ADDED with EXTRA_REPLACING true, so only a first-time install
			// sets the last installed game.
			if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				recordLastInstalledGame(packageName);
			}
		}else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
			Intent replaceIntent = new Intent("com.zaltatro.game.action_app_replace");
			replaceIntent.putExtra("packageName", packageName);
			BroadcastHelper.sendBroadcast(replaceIntent);
		}
		// True for a fresh install or a replacement, so an update, which brings both a replacing
		// ADDED and a REPLACED, runs this block once.
		if ((Intent.ACTION_PACKAGE_ADDED.equals(action) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
			if ((!TextUtils.isEmpty(packageName)) && GameInfoPrefs.getInstance().isAutoDeletePackage()) {
				ApkInstallHelper.getInstance().onInstallFinished(packageName);
			}
			if (!TextUtils.isEmpty(packageName)) {
				LocalAppUpdates.removeApp(packageName);
			}
			
			if (!TextUtils.isEmpty(packageName)) {
				reportInstallStatistics(packageName);
			}
		}
	}
	
	private void recordLastInstalledGame(String packageName) {
		AppInfo app = findDownloadedApp(packageName);
		if (app != null) {
			GameInfoPrefs.getInstance().setLastInstallGame(app.getAppName());
		}
	}
	
	private void reportInstallStatistics(String packageName) {
		AppInfo app = findDownloadedApp(packageName);
		if (app != null) {
			GcStatisManager.sendStatistics(app.getPositionId(), app.getPositionFrom(), 60, app.getAppId()+"");
		}
	}
	
	/**
	 * Returns the first cached download whose package name equals the given one, or null when the
	 * cache is null or nothing matches.
	 */
	private AppInfo findDownloadedApp(String packageName) {
		AppInfo info = null;
		ArrayList<GameDownloadingInfo> all = DownloadCache.getAll();
		if (all != null) {
			for (GameDownloadingInfo gameDownloadingInfo : all) {
				if (gameDownloadingInfo.getPackageName()!= null
						&& gameDownloadingInfo.getPackageName().equals(packageName)) {
					info = DownloadInfoConverter.toAppInfo(gameDownloadingInfo);
					break;
				}
			}
		}
		
		return info;
	}
}
