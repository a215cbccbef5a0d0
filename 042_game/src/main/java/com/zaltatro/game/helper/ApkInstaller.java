/*
 * Queues APK files for installation on a background HandlerThread, keyed by the package name read
 * from each archive so that only one request per package is in flight. enqueueInstall records the
 * package in pendingPackages and posts a message. InstallHandler passes it to doInstall, which
 * prepares the install through InstallUtils, clears the pending entry, remembers the file path in
 * installedFiles and notifies the listener. A later onInstalled call for that package deletes the
 * remembered APK. init must run before any other call, because every shared static field is
 * created there.
 */
package com.zaltatro.game.helper;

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
import com.zaltatro.game.util.FileUtils;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.utils.InstallUtils;
import com.zaltatro.game.util.ToastUtils;
import com.zaltatro.game.download.DownloadManager;
import com.zaltatro.game.download.DownloadInfoConverter;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.statictics.GcStatisManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * 安装工具类
 */
@SuppressLint("HandlerLeak")
public class ApkInstaller {
	/**
	 * Created lazily by the first getInstance call; init fills the static fields it relies on.
	 */
	private static ApkInstaller instance;
	private static Context appContext;
	private static PackageManager packageManager;
	/**
	 * Package names queued or being prepared; reads and writes go through the set's own monitor
	 * because callers and the worker thread both touch it.
	 */
	private static HashSet<String> pendingPackages;
	/**
	 * Package name to APK path, filled once preparation starts and consumed by onInstalled, which
	 * deletes that path.
	 */
	private static Hashtable<String, String> installedFiles;
	private static HandlerThread workerThread;
	/**
	 * Runs on workerThread's looper, so queued install requests are handled one at a time in
	 * arrival order.
	 */
	private static InstallHandler workerHandler;
	private InstallListener listener;

	public static interface InstallListener {
		public void onInstallStart(String filePath, String packageName,
				int versionCode);

		public void onPrepared(String filePath, String packageName,
				int versionCode);

		public void onInstallSuccess(String filePath, String packageName,
				int versionCode);

		public void onInstallError(String filePath, String packageName,
				int versionCode, int errorCode);
	}

	public void setListener(InstallListener listener) {
		this.listener = listener;
	}

	public static ApkInstaller getInstance() {
		if (instance == null) {
			instance = new ApkInstaller();
		}
		return instance;
	}

	/**
	 * Calling init again replaces both collections and starts another worker thread, which drops
	 * any pending and remembered entries.
	 */
	public void init(Context ctx) {
		appContext = ctx.getApplicationContext();
		packageManager = appContext.getPackageManager();
		pendingPackages = new HashSet<String>();
		installedFiles = new Hashtable<String, String>();
		workerThread = new HandlerThread("InstallHelper "
				+ getClass().getSimpleName());
		workerThread.start();
		workerHandler = new InstallHandler(workerThread.getLooper(), this);
	}

	public void install(String filePath) {
		// Unlike enqueueInstall, which returns silently, this entry point tells the user about an
		// empty or missing path.
		if (TextUtils.isEmpty(filePath) || !FileUtils.isExistingFile(filePath)) {
			ToastUtils.showToastAsync("文件路径错误.");
			return;
		}
		enqueueInstall(filePath);
	}

	public void enqueueInstall(String apkFilePath) {
		if (!TextUtils.isEmpty(apkFilePath) && FileUtils.isExistingFile(apkFilePath)) {
			// Package name and version come from the archive itself, not from the file name; a
			// null result means the file could not be parsed, reported as statistics item 61.
			PackageInfo pi = packageManager.getPackageArchiveInfo(apkFilePath,
					0);
			if (pi == null) {
				reportError(61, apkFilePath);
				ToastUtils.showToastAsync("安装包已损坏");
				return;
			}
			String packageName = pi.packageName;
			int versionCode = pi.versionCode;
			// This check and add run on the caller's thread while the worker removes entries,
			// both under the set's lock.
			boolean added;
			synchronized (pendingPackages) {
				added = pendingPackages.add(packageName);
			}
			// A second file for a package that is still pending is refused with a toast; for
			// example, enqueueing a.apk and then b.apk, both for package com.x, sends only one
			// message.
			if (added) {
				Message msg = workerHandler.obtainMessage();
				// 32 is the only code InstallHandler acts on.
				msg.what = 32;
				Bundle data = new Bundle();
				data.putString("filePath", apkFilePath);
				data.putString("packageName", packageName);
				data.putInt("versionCode", versionCode);
				msg.setData(data);
				workerHandler.sendMessage(msg);
			} else {
				ToastUtils.showToastAsync("正在安装，请稍候..");
			}
		}

	}

	public boolean isInstalling(String packageName) {
		synchronized (pendingPackages) {
			return pendingPackages.contains(packageName);
		}
	}

	/**
	 * Packs the state, package, version and path under fixed extra keys so a receiver can read
	 * them by name.
	 */
	public static Intent buildIntent(String action, int state,
			String packageName, int versionCode, String filePath) {
		Intent intent = new Intent(action);
		intent.putExtra("state", state);
		intent.putExtra("packageName", packageName);
		intent.putExtra("versionCode", versionCode);
		intent.putExtra("filePath", filePath);
		return intent;
	}

	/**
	 * Acts only for packages that doInstall recorded; removing the entry makes a repeated call for
	 * the same package do nothing.
	 */
	public void onInstalled(String packageName) {
		if (installedFiles.containsKey(packageName)) {
			String filePath = installedFiles.remove(packageName);
			FileUtils.deleteRecursive(filePath);
			ToastUtils.showToast(GameUtils.getAppLabel(appContext, packageName)
					+ "已安装成功\n      安装包已删除");
		}
	}

	/**
	 * Called on the worker thread. For another app's package the work moves to a new thread so the
	 * worker can take the next message; for the host app's own package it runs inline.
	 */
	private void doInstall(final String filePath, final String packageName,
			final int versionCode) {
		Context curContext = GameController.getInstance().getContext();
		if (!curContext.getPackageName().equals(packageName)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (listener != null) {
						listener.onInstallStart(filePath, packageName,
								versionCode);
					}
					// result starts at 0, so the prepare branch below is the one reached.
					int result = 0;
					// Clearing the pending entry before preparing lets isInstalling report false,
					// and lets the same package be enqueued again while preparation runs.
					synchronized (pendingPackages) {
						pendingPackages.remove(packageName);
					}
					if (result != 1) {
						InstallUtils.prepareForInstall(appContext, filePath);
						installedFiles.put(packageName, filePath);
						if (listener != null) {
							listener.onPrepared(filePath, packageName,
									versionCode);
						}
					} else if (listener != null) {
						if (result == 1) {
							reportError(60, filePath);
							listener.onInstallSuccess(filePath, packageName,
									versionCode);
						} else {
							listener.onInstallError(filePath, packageName,
									versionCode, result);
						}
					}
				}
			}).start();
		} else {
			// Here preparation finishes before the pending entry is cleared, so the host package
			// stays blocked from re-enqueueing until it returns.
			InstallUtils.prepareForInstall(appContext, filePath);
			synchronized (pendingPackages) {
				pendingPackages.remove(packageName);
			}
			installedFiles.put(packageName, filePath);
			if (listener != null) {
				listener.onPrepared(filePath, packageName, versionCode);
			}
		}
	}

	/**
	 * Sends statistics only when the path matches a current download entry; otherwise nothing is
	 * reported.
	 */
	private void reportError(int itemID, String apkFilePath) {
		AppInfo appInfo = findAppInfo(apkFilePath);
		if (appInfo != null) {
			GcStatisManager.sendStatistics(appInfo.getAppId(),
					appInfo.getAppName(), itemID,
					"" + appInfo.getVersionCode(), "0", "0", "0", 0);
		}
	}

	/**
	 * Linear search of the downloading list by exact APK path, returning the converted first match
	 * or null.
	 */
	private AppInfo findAppInfo(String apkFilePath) {
		ArrayList<GameDownloadingInfo> infoCaches = DownloadManager
				.getDownloadingList();
		AppInfo appInfo = null;
		if (infoCaches != null && !TextUtils.isEmpty(apkFilePath)) {
			for (GameDownloadingInfo info : infoCaches) {
				if (apkFilePath.equals(info.getApkPath())) {
					appInfo = DownloadInfoConverter.toAppInfo(info);
					break;
				}
			}
		}
		return appInfo;
	}

	final static class InstallHandler extends Handler {
		private final WeakReference<ApkInstaller> helperRef;

		InstallHandler(Looper looper, ApkInstaller helper) {
			super(looper);
			helperRef = new WeakReference<ApkInstaller>(helper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The handler keeps only a weak reference to the installer, so messages arriving after
			// it is collected are dropped.
			if (helperRef == null || helperRef.get() == null) {
				return;
			}
			switch (msg.what) {
			case 32:
				Bundle data = msg.getData();
				String filePath = data.getString("filePath");
				String packageName = data
						.getString("packageName");
				int versionCode = data
						.getInt("versionCode");
				// Hashtable rejects null keys, so an empty string keeps installedFiles.put in
				// doInstall from throwing.
				if (packageName == null) {
					packageName = "";
				}
				helperRef.get().doInstall(filePath, packageName, versionCode);
				break;
			}
		}
	}
}
