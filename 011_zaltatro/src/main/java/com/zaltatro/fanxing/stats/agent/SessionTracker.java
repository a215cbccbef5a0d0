/*
 * Times how long a screen stays between onResume and onPause and posts that duration through
 * ActivityLogger; onResume also refreshes the report mode from connectivity. The timestamps sit in
 * static fields shared by every caller, so calls are expected to alternate resume then pause.
 */
package com.zaltatro.fanxing.stats.agent;

import android.content.Context;

import com.zaltatro.fanxing.stats.common.CommonUtil;
import com.zaltatro.fanxing.stats.request.ActivityLogger;

public class SessionTracker {

	private static boolean initialized = false;
	private static long sessionEndTime = 0;
	private static long sessionStartTime = 0;

	public static void onResume(Context context) {

		if (!CommonUtil.isNetworkAvailable(context)) {
			ReportPolicy.setReportMode(context, 0);
		} else {
			ReportPolicy.setReportMode(context, 1);
		}

		if (!initialized) {
			initialized = true;
		}
		sessionStartTime = Long.valueOf(System.currentTimeMillis());
	}

	// 上报从 onResume 到现在的停留时长
	public static void onPause(Context context) {
		sessionEndTime = Long.valueOf(System.currentTimeMillis());
		// If onPause runs before any onResume, sessionStartTime is still 0 and the duration equals
		// the current epoch milliseconds.
		long duration = sessionEndTime - sessionStartTime;
		ActivityLogger.postActivityLog(context, duration);
	}
}
