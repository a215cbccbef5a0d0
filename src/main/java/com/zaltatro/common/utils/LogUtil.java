package com.zaltatro.common.utils;

import android.util.Log;

/**
 * The app's logger: writes through {@link android.util.Log}; debug output only while
 * {@link #isDebug} is on.
 */
public class LogUtil {

    private static final String TAG = "zaltatro";

    public static boolean isDebug = true;

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(Throwable e) {
        logException(e);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }
}
