package com.zaltatro.ringtone.record;

import android.content.SharedPreferences;

/** The cutting screen's kept flag: whether the player seeks to an exact byte of a recording. */
public class RecordPrefs {

    public static boolean readFlag(SharedPreferences prefs) {
        return prefs.getBoolean("seek_accurately", false);
    }
}
