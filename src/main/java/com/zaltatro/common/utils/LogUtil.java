package com.zaltatro.common.utils;

import android.util.Log;

/**
 * The app's logger: writes through {@link android.util.Log}. Debug, info, warning and trace
 * output is written only while the debug flag is on; errors and exceptions are always written.
 * <p>
 * The code names the flag four ways ({@link #isDebug}, {@link #DEBUG}, {@link #enabled},
 * {@link #isEnabled}); they start on together. The many method names are
 * the names the callers use for the same levels; a call without a tag logs under {@link #TAG}.
 */
public class LogUtil {

    public static final String TAG = "zaltatro";

    public static boolean isDebug = true;
    public static boolean DEBUG = isDebug;
    public static boolean enabled = isDebug;
    public static boolean isEnabled = isDebug;

    public static boolean isDebug() {
        return isDebug;
    }

    public static boolean isDebugEnabled() {
        return isDebug;
    }

    // ---- debug level ----

    public static void debug(Object msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void debug(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void d(Object msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void d(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void log(Object msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void log(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logDebug(Object msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void logDebug(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logD(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logMessage(Object msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void logMessage(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logWithTag(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logTagged(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logTag(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debugMessage(Object msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void debugWithTag(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void print(Object msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void print(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void printWithTag(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void write(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    /** Statistics and tracking events: written as debug output under the event's tag. */
    public static void event(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void track(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void report(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    // ---- verbose / trace ----

    public static void verbose(Object msg) {
        write(Log.VERBOSE, TAG, msg);
    }

    public static void verbose(String tag, Object msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void trace(Object msg) {
        write(Log.VERBOSE, TAG, msg);
    }

    public static void trace(String tag, Object msg) {
        write(Log.VERBOSE, tag, msg);
    }

    // ---- info ----

    public static void info(Object msg) {
        write(Log.INFO, TAG, msg);
    }

    public static void info(String tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void i(Object msg) {
        write(Log.INFO, TAG, msg);
    }

    public static void i(String tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void logInfo(Object msg) {
        write(Log.INFO, TAG, msg);
    }

    public static void logInfo(String tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void logI(String tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    // ---- warning ----

    public static void warn(Object msg) {
        write(Log.WARN, TAG, msg);
    }

    public static void warn(String tag, Object msg) {
        write(Log.WARN, tag, msg);
    }

    public static void w(Object msg) {
        write(Log.WARN, TAG, msg);
    }

    public static void logWarning(Object msg) {
        write(Log.WARN, TAG, msg);
    }

    public static void logWarn(String tag, Object msg) {
        write(Log.WARN, tag, msg);
    }

    // ---- error: always written ----

    public static void e(Object msg) {
        write(Log.ERROR, TAG, msg);
    }

    public static void e(Throwable e) {
        logException(e);
    }

    public static void e(String tag, Object msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void error(Object msg) {
        write(Log.ERROR, TAG, msg);
    }

    public static void error(String tag, Object msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void logError(Object msg) {
        write(Log.ERROR, TAG, msg);
    }

    public static void logError(String tag, Object msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void errorWithTag(String tag, Object msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void logException(Throwable e) {
        write(Log.ERROR, TAG, e);
    }

    public static void printException(Throwable e) {
        logException(e);
    }

    public static void printStackTrace(Throwable e) {
        logException(e);
    }

    /** Writes where it was called from, as an error with the current stack. */
    public static void traceError() {
        write(Log.ERROR, TAG, new Throwable("traceError"));
    }

    /** A check that must hold: when it does not, the failure and its stack are written as an error. */
    public static void check(boolean condition) {
        if (!condition) {
            write(Log.ERROR, TAG, new IllegalStateException("check failed"));
        }
    }

    public static void assertTrue(boolean condition) {
        check(condition);
    }

    private static void write(int priority, String tag, Object msg) {
        if (priority < Log.ERROR && !isDebug) {
            return;
        }
        String text = msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
        Log.println(priority, tag == null ? TAG : tag, text);
    }
}
