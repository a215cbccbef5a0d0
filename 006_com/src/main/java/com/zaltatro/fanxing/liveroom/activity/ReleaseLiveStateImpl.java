/*
 * Cancels every notification this app has posted when the app is released. Any exception is logged
 * under "Exit" and swallowed. restart does nothing.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.NotificationManager;
import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.app.lifecycle.IAppRelease;
import com.zaltatro.common.utils.LogUtil;

public class ReleaseLiveStateImpl implements IAppRelease {

	@Override
	public void release() {
		try {
			NotificationManager mNotificationManager = (NotificationManager) KGCommonApplication
					.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancelAll();
		} catch (Exception e) {
			LogUtil.e("Exit", e.getMessage());
		}
	}

	@Override
	public void restart() {
	}
}
