package com.zaltatro.ktv.util.click;

import android.content.Context;
import android.os.SystemClock;

/**
 * Keeps a repeated tap from running twice: a click within the given time of the last one that
 * passed is a fast click.
 */
public class ClickThrottle {
	private static long lastClickTime;

	/** With the interval that most callers give (800 ms). */
	public static boolean isFastClick() {
		return isFastClick(800);
	}

	public static synchronized boolean isFastClick(int intervalMs) {
		long now = SystemClock.elapsedRealtime();
		if (lastClickTime > 0 && now - lastClickTime < intervalMs) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	/** Counts now as a click that passed: a tap within the usual interval after it is a fast click. */
	public static synchronized void throttle(Context context) {
		lastClickTime = SystemClock.elapsedRealtime();
	}
}
