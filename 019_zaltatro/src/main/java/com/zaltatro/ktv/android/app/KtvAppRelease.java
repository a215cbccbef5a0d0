/*
 * Implements the app release hooks: release tears down the KTV service binding and message
 * registration, and restart replays LifecycleInitiation.onAppCreate to set them up again when an
 * application context exists.
 */
package com.zaltatro.ktv.android.app;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.app.lifecycle.IAppRelease;
import com.zaltatro.ktv.android.common.message.MessageStateManager;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;

public class KtvAppRelease implements IAppRelease {

	@Override
	public void release() {
		Context mContext = KGCommonApplication.getContext();
		// Any exception is swallowed, so a failing step silently skips the steps after it.
		try{
			KtvServiceUtil.setExited(true);
			KtvServiceUtil.unbindFromService(mContext);
			MessageStateManager.getInstance(mContext).unregister();
		}catch(Exception e){
		}
	}

	@Override
	public void restart() {
		Context mContext = KGCommonApplication.getContext();
		if(mContext != null){
			LifecycleInitiation initiation = new LifecycleInitiation();
			initiation.onAppCreate(mContext);
		}
	}

}
