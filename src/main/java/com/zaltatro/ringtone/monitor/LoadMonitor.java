package com.zaltatro.ringtone.monitor;

import android.os.SystemClock;

import com.zaltatro.common.utils.LogUtil;

/** Times the ringtone tab's home load and logs how it ended. */
public class LoadMonitor {

    private static long startTime;

    public static void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public static void finish() {
        LogUtil.d("LoadMonitor", "home loaded in " + (SystemClock.elapsedRealtime() - startTime) + " ms");
    }

    /** The load failed; error as {@link #buildError} gives it, null when no answer came. */
    public static void fail(String error) {
        LogUtil.e("LoadMonitor", "home failed after " + (SystemClock.elapsedRealtime() - startTime) + " ms: "
                + (error == null ? "no answer" : error));
    }

    public static String buildError(int code, String message) {
        return code + ": " + message;
    }
}
