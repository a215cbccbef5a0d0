/*
 * Binds the KTV service on start and unbinds or stops it on release, in the foreground process
 * only. The static hasInited flag ties these steps together: initKtvService sets it to the result
 * of bindToService, and onAppRelease or a failed init clears it. onKtvCreate binds only while the
 * flag is false, while onKtvServiceInit always tries.
 */
package com.zaltatro.ktv.android.app;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.app.lifecycle.IApplicationLifecycle;
import com.zaltatro.common.dexload.DexManager;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.framework.service.KtvService;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;

/**
 * ktv初始化
 *
 */
public class LifecycleInitiation implements IApplicationLifecycle {
	public static boolean hasInited = false;

	public LifecycleInitiation() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onAppCreate(Context context) {
		LogUtil.logWithTag("KTV", "LifecycleInitiation onAppCreate");
	}

	@Override
	public void onLowMemory() {
		// Low memory runs the full release, then asks the VM for garbage collection.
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
			boolean isForePregress = KGCommonApplication.isForeProcess();
			if (isForePregress) {
				Context _ctx = KGCommonApplication.getContext();
				com.zaltatro.ktv.android.common.manager.KtvResourceManager.getInstance(_ctx).stop();
				KtvServiceUtil.setExited(true);
				// The service is stopped only when unbinding reports false.
				if (!KtvServiceUtil.unbindFromService(_ctx)) {
					KtvServiceUtil.stopService(_ctx);
				}
			}
			// The flag reset and logout run in every process, not only the foreground one. Because
			// exceptions are swallowed, a failure earlier in the try leaves hasInited unchanged.
			hasInited = false;
			com.zaltatro.ktv.android.common.account.KtvAccount.logout();
		} catch (Exception e) {

		}

	}

	/**
	 * Unlike onAppRelease, this leaves the resource manager running, keeps hasInited and does not
	 * log out.
	 */
	public static void onKtvServiceRelease() {
		boolean isForePregress = KGCommonApplication.isForeProcess();
		if (isForePregress) {
			Context _ctx = KGCommonApplication.getContext();
			KtvServiceUtil.setExited(true);
			if (!KtvServiceUtil.unbindFromService(_ctx)) {
				KtvServiceUtil.stopService(_ctx);
			}
		}
	}

	public static void onKtvServiceInit() {
		initKtvService();
	}


	private static void initKtvService() {
		try {
			// The three preference keys are set to 1 before the process check, so they are written
			// even when no binding follows.
			PreferenceUtils.putInt(KtvConstants.KEY_FIRST, 1);
			PreferenceUtils.putInt(KtvConstants.KEY_SECOND, 1);
			PreferenceUtils.putInt(KtvConstants.KEY_THIRD, 1);
			Context _ctx = KGCommonApplication.getContext();
			boolean isForePregress = KGCommonApplication.isForeProcess();
			// 仅在前台进程且 dex 已加载时绑定服务
			if (isForePregress && isDexLoaded(_ctx)) {
				KtvServiceUtil.setExited(false);
				hasInited = KtvServiceUtil.bindToService(_ctx);
			}
		} catch (Exception e) {
			hasInited = false;
		}
	}

	private static boolean isDexLoaded(Context _ctx) {
		return DexManager.getInstance(_ctx).isLoaded(KtvService.class.getName());
	}
}
