/*
 * Sends debug messages to the Android log only while the static enabled flag is true, and the flag
 * starts off.
 */
package com.zaltatro.ktv.android.record.view.log;

import android.util.Log;

public class Logger {

    public static boolean enabled = false;

    public static void debug(String tag, String content) {
        if (enabled) {
            Log.d(tag, content);
        }
    }
}
