package com.zaltatro.ringtone.util;

import android.content.Context;

/** When the ringtone lists last came from the server (kept in the module's preferences). */
public class RefreshTimeUtils {

    private static final String PREFS = "ringtone_refresh";
    private static final String KEY = "last_refresh_time";

    /** The time of the last list that arrived; now when none has yet. */
    public static long getLastRefreshTime(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY, System.currentTimeMillis());
    }

    public static void setLastRefreshTime(Context context, long time) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY, time).apply();
    }
}
