/*
 * Runs the KTV setup at app creation and the teardown on low memory, except in the process named
 * by BackgroundName, which only gets its folders created. Setup registers the message manager,
 * clears the exited flag and binds the service, the reverse of what KtvReleaseHelper.releaseKtv
 * does.
 */
package com.zaltatro.ktv.android.app;

import android.app.ActivityManager;
import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.app.lifecycle.IApplicationLifecycle;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.android.common.constant.AppConfig;
import com.zaltatro.ktv.android.common.message.MessageStateManager;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;

public class LifecycleInitiation implements IApplicationLifecycle {
	private static final String BackgroundName = "com.zaltatro.android.support";

	@Override
	public void onAppCreate(Context mContext) {
		LogUtil.info("KTV", "LifecycleInitiation onAppCreate");
		Context mContext_ = KGCommonApplication.getContext();
		String currentProcessName = getCurProcessName(mContext_);
		// If this process is not found, getCurProcessName returns null, which does not equal
		// BackgroundName, so full setup runs.
		if(!BackgroundName.equals(currentProcessName)){
			MessageStateManager.getInstance(mContext).register();
			KtvServiceUtil.setExited(false);
			KtvServiceUtil.bindToService(mContext_);
		}
		
		// Folder creation runs in every process, including the background one.
		FileUtils.createFolder(AppConfig.downloadDir, 1);
		FileUtils.createFolder(AppConfig.krcDir, 1);
		FileUtils.createFolder(AppConfig.recordDir, 1);
	}

	@Override
	public void onLowMemory() {
		Context mContext = KGCommonApplication.getContext();
		String currentProcessName = getCurProcessName(mContext);
		if(!BackgroundName.equals(currentProcessName)){
			KtvReleaseHelper.releaseKtv(mContext);
			System.gc();
		}
	}

	/**
	 * Matches this process's pid against the running app processes and returns that entry's name.
	 */
	private String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}
}
