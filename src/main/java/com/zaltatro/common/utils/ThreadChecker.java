package com.zaltatro.common.utils;

import android.os.Looper;

/**
 * For classes whose state belongs to the main thread: {@link #check()} at the start of a method
 * reports, in the log with the caller's stack, a call made from another thread. It does not stop
 * the call.
 */
public class ThreadChecker {

    private static final String TAG = "ThreadChecker";

    private ThreadChecker() {
    }

    /** False (and logged) when called off the main thread. */
    public static boolean check() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return true;
        }
        LogUtil.warn(TAG, "called on thread " + Thread.currentThread().getName() + ", not the main thread");
        if (LogUtil.isDebug) {
            LogUtil.printStackTrace(new IllegalStateException("called off the main thread"));
        }
        return false;
    }
}
