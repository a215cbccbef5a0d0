package com.zaltatro.ktv.android.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The karaoke module's own settings file (the red tips of the friends' feed and forwards). One
 * instance while the module runs; {@link #release()} drops it when the module is released.
 */
public class PlaybackPrefs {
    private static PlaybackPrefs instance;
    private final SharedPreferences prefs;

    private PlaybackPrefs(Context context) {
        prefs = context.getSharedPreferences("ktv_playback", Context.MODE_PRIVATE);
    }

    public static synchronized PlaybackPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new PlaybackPrefs(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** Opens the settings file for the static calls that follow. */
    public static void init(Context context) {
        getInstance(context);
    }

    /** Writes the settings file out. */
    public static void save() {
        if (instance != null) {
            instance.prefs.edit().apply();
        }
    }

    /** Empties the settings file (after the user's contact details were sent). */
    public static void clear() {
        if (instance != null) {
            instance.prefs.edit().clear().apply();
        }
    }

    public void release() {
        synchronized (PlaybackPrefs.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
