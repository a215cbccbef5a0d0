/*
 * Tracks through the static hasInited whether the background service is bound. onKtvCreate binds
 * only when hasInited is false. Binding first creates three directories, then binds only in the
 * foreground process and only once the class list holding KtvService is loaded, storing the bind
 * result. Release, which also runs on low memory, frees playback prefs, marks the service exited,
 * unbinds or stops it, resets hasInited and clears the user session.
 */
package com.zaltatro.ktv.android.app;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.app.lifecycle.IApplicationLifecycle;
import com.zaltatro.common.dex.DexManager;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.android.common.constant.DirConstant;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.prefs.PlaybackPrefs;
import com.zaltatro.ktv.framework.service.KtvService;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;

/**
 * K歌程序入口
 *
 */
public class LifecycleInitiation implements IApplicationLifecycle
{
	/**
	 * True only after bindToService returned true; reset on release or on any exception during
	 * init.
	 */
	public static boolean hasInited = false;

	public LifecycleInitiation() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	public void onAppCreate(Context applicationContext) {
		
		LogUtil.info("KTV", "LifecycleInitiation onAppCreate");
	}

	
	@Override
	public void onLowMemory() {
		
		onAppRelease();
		System.gc();

	}

	
	public static void onKtvCreate(){
		if(!hasInited){
			initKtvService();
		}
	}
	
	
	public static void onAppRelease() {
		try{
			boolean isForePregress = KGCommonApplication.isForeProcess();
			if(isForePregress){
				Context context = KGCommonApplication.getContext();
				PlaybackPrefs.getInstance(context).release();
    			// The exited flag is set before unbinding, and initKtvService clears it before
    			// binding again.
    			KtvServiceUtil.setExited(true);
    			
    	        // The service is stopped only when unbinding reports failure.
    	        if (!KtvServiceUtil.unbindFromService(context)) {
        			KtvServiceUtil.stopService(context);
    	        }
			}
			// Reset in every process, not only the foreground one.
			hasInited = false;
			
			UserSession.clear();

		} catch (Exception e){
			
		}
	}
	
	/**
	 * Unlike onAppRelease, this leaves hasInited, playback prefs and the user session unchanged.
	 */
	public static void onKtvServiceRelease() {
		boolean isForePregress = KGCommonApplication.isForeProcess();
		if(isForePregress){
			Context context = KGCommonApplication.getContext();
			KtvServiceUtil.setExited(true);
			
	        if (!KtvServiceUtil.unbindFromService(context)) {
    			KtvServiceUtil.stopService(context);
	        }
		}
	}
	
	/**
	 * Binds whatever the current hasInited value is.
	 */
	public static void onKtvServiceInit() {
		initKtvService();
	}
	
	private static void initKtvService(){
		try {
			
			FileUtils.create(DirConstant.KTV_PATH, 1);

			FileUtils.create(DirConstant.KTV_CACHE_PATH, 1);
			
			FileUtils.create(DirConstant.KTV_TEMP_PATH, 1);
			Context context = KGCommonApplication.getContext();
			boolean isForePregress = KGCommonApplication.isForeProcess();
			
			if(isForePregress && isDexLoaded(context)){
				KtvServiceUtil.setExited(false);
				hasInited = KtvServiceUtil.bindToService(context);
			}
			
		} catch (Exception e){
			// Any failure, including directory creation, leaves the module marked as not
			// initialised.
			hasInited = false;
		}
		
		
	}
	
	
	
	private static boolean isDexLoaded(Context context){
	
		return DexManager.getInstance(context).isLoaded(KtvService.class.getName());
	}
	
}
