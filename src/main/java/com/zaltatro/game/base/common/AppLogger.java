/*
 * Debug logging wrapper. Its flag is set to true in a static block, so both methods write to
 * Log.d: log uses the fixed tag "Log" and logTagged uses a tag the caller gives.
 */
package com.zaltatro.game.base.common;

import android.util.Log;

public class AppLogger {

    private static boolean debugEnabled;

    static {
        debugEnabled = true;
    }

    public static void log(String content) {
        if (debugEnabled) {
            Log.d("Log", content);
        }
    }

    public static void logTagged(String tag, String content) {
        if (debugEnabled) {
            Log.d(tag, content);
        }
    }
}
