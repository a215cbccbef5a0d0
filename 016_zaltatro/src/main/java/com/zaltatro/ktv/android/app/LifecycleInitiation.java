/*
 * Manages the ktv service connection across the application lifecycle. onKtvCreate binds to the
 * service once, tracked by hasInited. onAppRelease, which also runs on low memory, unbinds or
 * stops the service, clears red tips, releases the user session and resets the flag, so the next
 * onKtvCreate binds again.
 */
package com.zaltatro.ktv.android.app;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.app.MultiProcessApplication;
import com.zaltatro.common.app.lifecycle.IApplicationLifecycle;
import com.zaltatro.common.plugin.TransferHelper;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.redtip.DynamicRedTipStore;
import com.zaltatro.ktv.framework.service.KtvService;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;

public class LifecycleInitiation implements IApplicationLifecycle {

	/**
	 * Set from the result of bindToService, so a failed bind lets the next onKtvCreate try again.
	 */
	public static boolean hasInited = false;

	public LifecycleInitiation() {

	}

	@Override
	public void onAppCreate(Context context) {
		LogUtil.info("KTV", "LifecycleInitiation onAppCreate");
	}

	@Override
	public void onLowMemory() {
		onAppRelease();
		System.gc();
	}

	public static void onKtvCreate() {
		if (!hasInited) {
			initKtvService();
		}
	}

	public static void onAppRelease() {
		try {
			// Teardown runs only in the foreground process, and a false unbind result stops the
			// service instead. Exceptions are swallowed, so one thrown before the reset leaves
			// hasInited unchanged.
			boolean isForePregress = MultiProcessApplication.isForeProcess();
			if (isForePregress) {
				Context appContext = KGCommonApplication.getContext();
				DynamicRedTipStore.getInstance(appContext).clear();
				KtvServiceUtil.setExited(true);
				if (!KtvServiceUtil.unbindFromService(appContext))
					KtvServiceUtil.stopService(appContext);
			}
			hasInited = false;
			UserSession.release();
		} catch (Exception e) {
		}
	}

	private static void initKtvService() {
		try {
			// Directories are created before the process check, so every process gets them.
			// Binding happens only in the foreground process, once the KtvService class is
			// loadable.
			FileUtils.mkdirs(com.zaltatro.ktv.android.common.constant.HttpIpConfig.KTV_DIR,
					1);
			FileUtils.mkdirs(com.zaltatro.ktv.android.common.constant.HttpIpConfig.KTV_SONG_DIR,
					1);
			FileUtils.mkdirs(com.zaltatro.ktv.android.common.constant.HttpIpConfig.KTV_RECORD_DIR,
					1);
			Context appContext = KGCommonApplication.getContext();
			boolean isForePregress = MultiProcessApplication.isForeProcess();
			if (isForePregress && isDexLoaded(appContext)) {
				KtvServiceUtil.setExited(false);
				hasInited = KtvServiceUtil.bindToService(appContext);
			}
		} catch (Exception e) {
			hasInited = false;
		}
	}

	private static boolean isDexLoaded(Context context) {
		TransferHelper trasferHelper = TransferHelper.getInstance(context);
		return trasferHelper.isClassLoaded(KtvService.class.getName());
	}

}
