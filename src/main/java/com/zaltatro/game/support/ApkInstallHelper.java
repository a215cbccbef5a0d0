/*
 * Queues APK files for installation on one background HandlerThread, then hands each file either
 * to a silent installer or to the regular installer. installApk and enqueueInstall check the path,
 * read the package name and version code from the archive, add the package to a shared pending set
 * and post a message. InstallHandler unpacks that message and calls doInstall. While a package is
 * in the pending set, further requests for it are refused until doInstall removes it. init must
 * run before anything is queued, because it creates the set, the map, the thread and the handler,
 * all held in static fields.
 */
package com.zaltatro.game.support;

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

import com.zaltatro.game.base.common.AppController;

import java.util.HashSet;
import java.util.Hashtable;

@SuppressLint("HandlerLeak")
public class ApkInstallHelper {
	/**
	 * Message code for install requests; InstallHandler reads the file path, package name and
	 * version code from the message's Bundle.
	 */
	private final int installWhat = 0x20;
	private final int scanWhat = 0x21;

	private ApkInstallHelper() {
	}

	/**
	 * package names whose installation is enqueued and not yet handed off
	 */
	private static HashSet<String> pendingPackages;
	/**
	 * Filled by doInstall each time an install goes to the regular installer, keyed by package
	 * name. Hashtable synchronizes each call, which matters because both the handler thread and
	 * the silent-install threads write to it.
	 */
	private static Hashtable<String, String> pendingFilePaths;

	/**
	 * Read from the silent-install worker threads, so its callbacks arrive off both the main
	 * thread and the handler thread.
	 */
	private  InstallListener listener;
	public void setListener(InstallListener listener){
		this.listener = listener;
	}
	public interface InstallListener{
		/**
		 * called when a silent installation starts
		 */
		public void onInstallStart(String apkPath,String apkPackageName,int apkVersionCode);
		/**
		 * called when a silent installation fails
		 */
		public void onInstallFailed(String apkPath,String apkPackageName,int apkVersionCode,int failedCode);
		/**
		 * called when a silent installation succeeds
		 */
		public void onInstallSucceeded(String apkPath,String apkPackageName,int apkVersionCode);
	}

	private static ApkInstallHelper instance;

	/**
	 * Creates the single instance on first call; init must still be called on it before any
	 * install request.
	 */
	public static ApkInstallHelper getInstance() {
		if (instance == null) {
			instance = new ApkInstallHelper();
		}
		return instance;
	}

	private static Context appContext;
	private static PackageManager packageManager;

	public void init(final Context applicationContext) {
		appContext = applicationContext;
		packageManager = appContext.getPackageManager();
		pendingPackages = new HashSet<String>();
		pendingFilePaths = new Hashtable<String, String>();
		// The thread is started before its Looper is taken, because getLooper needs a running
		// thread to return a looper.
		installThread = new HandlerThread("InstallHelper "
				+ getClass().getSimpleName());
		installThread.start();
		installHandler = new InstallHandler(installThread.getLooper());
	}

	private static HandlerThread installThread;
	private static InstallHandler installHandler;

	/**
	 * enqueue the apk file at apkFilePath for installation unless it is a gpk file
	 * @param apkFilePath
	 */
	public void installApk(final String apkFilePath) {
		// Rejects an empty path, a missing file or a .gpk file, matching the extension in any
		// case. Other names go on to enqueueInstall, which accepts only .apk, so "game.APK" passes
		// both checks.
		if (TextUtils.isEmpty(apkFilePath)
				|| !FileUtils.fileExists(apkFilePath)
				|| apkFilePath.toLowerCase().endsWith(".gpk")	) {
			return;
		}
		
		enqueueInstall(apkFilePath);
	}
	
	
	
	/**
	 * enqueue the specific software installing bundle
	 * @param apkFilePath
	 */
	public void enqueueInstall(final String apkFilePath) {
		if (TextUtils.isEmpty(apkFilePath) 
				|| !apkFilePath.toLowerCase().endsWith(".apk")
				|| !FileUtils.fileExists(apkFilePath)) {
			return;
		}

		// Flags 0 ask only for basic package data. A null result means the archive cannot be
		// parsed, so the user gets a message and nothing is queued.
		final PackageInfo pi = packageManager.getPackageArchiveInfo(apkFilePath, 0);
		if (pi == null) {
			AppController.postMessage("安装包已损坏");
			return;
		}
		
		final String packageName = pi.packageName;
		final int versionCode = pi.versionCode;
		
		// A package that is already queued or installing is dropped with a message, even when the
		// new path points to a different file.
		if (isPending(packageName)) {
			AppController.postMessage("正在安装，请稍候..");
			return;
		}

		// The set is locked because doInstall and the silent-install threads remove entries from
		// other threads.
		synchronized (pendingPackages) { pendingPackages.add(packageName); }
		final Message msg = installHandler.obtainMessage();
		msg.what = installWhat;
		final Bundle data = new Bundle();
		data.putString("filePath", apkFilePath);
		data.putString("packageName", packageName);
		data.putInt("versionCode", versionCode);
		msg.setData(data);
		installHandler.sendMessage(msg);
	}
	
	/**
	 * Runs the same checks as enqueueInstall but posts no messages. Before init, packageManager is
	 * null and the parse check is skipped, so only the extension and the file's existence decide
	 * the result.
	 */
	public static boolean isApkValid(String apkFilePath){
		if (TextUtils.isEmpty(apkFilePath)
				|| !apkFilePath.toLowerCase().endsWith(".apk")
				|| !FileUtils.fileExists(apkFilePath)) {
			return false;
		}

		if (packageManager != null && packageManager.getPackageArchiveInfo(apkFilePath, 0) == null) {
			return false;
		}

		return true;
	}

	final class InstallHandler extends Handler {
		InstallHandler(final Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case installWhat: {
				final Bundle data = msg.getData();
				final String filePath = data.getString("filePath");
				final String packageName = data.getString("packageName");
				final int versionCode = data.getInt("versionCode");
				// A null or empty package name is passed on as "", so doInstall never receives
				// null.
				if (TextUtils.isEmpty(packageName)) {
					doInstall(filePath, "", versionCode);
				} else
					doInstall(filePath, packageName,versionCode);
			}
				break;
			case scanWhat: {
				final Bundle data = msg.getData();
				final String apkFilePath = data.getString("filePath");
				final String apkFileName = data.getString("apkFileName");
				break;
			}
			}
		}
	}

	/**
	 * to check whether there were some pkgs pending for installation
	 * @param packageName
	 * @return
	 */
	public boolean isPending(final String packageName) {
		synchronized (pendingPackages) { return pendingPackages.contains(packageName); }
	}

	/**
	 * Packs an install outcome into an Intent with the given action, using the same key names as
	 * the queued Bundle plus "state".
	 */
	public static Intent buildResultIntent(final String action,
			final int state, final String packageName, final int versionCode,
			final String filePath) {
		final Intent intent = new Intent(action);

		intent.putExtra("state", state);
		intent.putExtra("packageName", packageName);
		intent.putExtra("versionCode", versionCode);
		intent.putExtra("filePath", filePath);
		return intent;
	}
	
	/**
	 * Once true, it stays true and SilentInstallSupport is not asked again; while false, it is
	 * asked again on each install.
	 */
	private static boolean silentInstallEnabled;
	
	private void doInstall(final String filePath, final String packageName, final int versionCode) {
		// The app's own package, or an unavailable controller, goes straight to the regular
		// installer. The pending entry is removed right after the hand-off, so a later request for
		// that package is accepted.
		if (appContext.getPackageName().equals(packageName) || !AppController.getInstance().isAvailable()) {
			ApkInstaller.install(appContext, filePath);
			synchronized (pendingPackages) { pendingPackages.remove(packageName); }
			pendingFilePaths.put(packageName, filePath);
			return;
		}
		
		if (!silentInstallEnabled) {
			silentInstallEnabled = SilentInstallSupport.isSupported();
		}
		
		if (silentInstallEnabled) {
			// The silent install runs on its own thread, so the handler thread can take the next
			// queued message. The package stays pending until a result comes back.
			new Thread(new Runnable() {
				public void run() {
					if (listener!=null) listener.onInstallStart(filePath, packageName, versionCode);
					// A result of 1 counts as success. Any other value falls back to the regular
					// installer, and the listener gets no failure callback in that case.
					final int result = ApkInstaller.installSilently(appContext, filePath);
					boolean installed = false;
					if (result != 1) {
						// silent installation failed, fall back to the regular installer
						ApkInstaller.install(appContext, filePath);
						synchronized (pendingPackages) { pendingPackages.remove(packageName); }
						pendingFilePaths.put(packageName, filePath);
						return;
					}
					
					// The package is no longer pending after a successful silent install, whether
					// or not a listener is set.
					synchronized (pendingPackages) { pendingPackages.remove(packageName); }
					if(listener==null) return;
					
					if (result == 1 || installed) {
						listener.onInstallSucceeded(filePath, packageName, versionCode);
					} else {
						listener.onInstallFailed(filePath, packageName, versionCode, result);
					}
				}
			}).start();
		} else {
			ApkInstaller.install(appContext, filePath);
			synchronized (pendingPackages) { pendingPackages.remove(packageName); }
			pendingFilePaths.put(packageName, filePath);
		}
	}
	
}
