/*
 * Static form of the teardown in KtvAppRelease.release for callers holding any Context; a null
 * context does nothing, and unbinding uses the application context.
 */
package com.zaltatro.ktv.android.app;

import android.content.Context;

import com.zaltatro.ktv.android.common.message.MessageStateManager;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;

public class KtvReleaseHelper {

	public static void releaseKtv(Context mContext){
		if(mContext != null){
			Context context = mContext.getApplicationContext();
			try{
				KtvServiceUtil.setExited(true);
				KtvServiceUtil.unbindFromService(context);
				MessageStateManager.getInstance(mContext).unregister();
			}catch(Exception e){
			}
		}
	}
}
