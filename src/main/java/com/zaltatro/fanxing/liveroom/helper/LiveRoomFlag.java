/*
 * Keeps one process-wide on/off flag in a static field, false until set, and logs each set call.
 */
package com.zaltatro.fanxing.liveroom.helper;

import com.zaltatro.fanxing.util.Logger;

public class LiveRoomFlag {
	
	private static boolean enabled = false;
	
	public static void setEnabled(boolean isEnabled) {
		Logger.info("hked", "set " + enabled);
		enabled = isEnabled;
	}

	public static boolean isEnabled() {
		return enabled;
	}
	
	
}
