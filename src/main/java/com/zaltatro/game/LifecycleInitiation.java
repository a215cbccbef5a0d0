/*
 * Connects the app-wide lifecycle callbacks to the game module, but acts only in the process whose
 * name equals ForegroundName, so other processes sharing the application skip this work. On
 * creation it initializes AppController. On low memory it unregisters the package-change receiver
 * and requests garbage collection. Both callbacks find the current process name by matching this
 * process's pid against the ActivityManager list of running processes.
 */
package com.zaltatro.game;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.app.lifecycle.IApplicationLifecycle;
import com.zaltatro.game.base.common.AppController;

public class LifecycleInitiation implements IApplicationLifecycle{

	/** 前台进程名 */
    private static final String ForegroundName = "com.zaltatro.android";
	
	@Override
	public void onAppCreate(Context context) {
		Context applicationContext = KGCommonApplication.getContext();
		String currentProcessName = this.getCurProcessName(applicationContext);
		// The constant is the receiver of equals, so a null name from getCurProcessName fails the
		// check instead of throwing.
		if (LifecycleInitiation.ForegroundName.equals(currentProcessName)) {
			AppController.getInstance().init(applicationContext);
		}
	}

	@Override
	public void onLowMemory() {
		Context applicationContext = KGCommonApplication.getContext();
		String currentProcessName = this.getCurProcessName(applicationContext);
		if (LifecycleInitiation.ForegroundName.equals(currentProcessName)) {
			LowMemoryCleaner.unregisterReceivers(applicationContext);
			System.gc();
		}
	}
	
	/** 获取当前进程名称 */
	private String getCurProcessName(Context ctx) {
		// Stays null when no running process entry has this pid.
		String processName = null;
		int pid = Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				processName = appProcess.processName;
				break;
			}
		}
		return processName;
	}
}
