/*
 * On app release, cancels every notification this app has posted and logs any failure instead of
 * throwing; restart does nothing.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.NotificationManager;
import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.app.lifecycle.IAppRelease;
import com.zaltatro.common.utils.LogUtil;

public class ReleaseLiveStateImpl implements IAppRelease {

	@Override
	public void restart() {
	}

	@Override
	public void release() {
		try {
			// The application context is used, so this works without any live activity.
			NotificationManager mNotificationManager = (NotificationManager) KGCommonApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancelAll();
		} catch (Exception e) {
			LogUtil.debug("Exit", e.getMessage());
		}
	}

}
