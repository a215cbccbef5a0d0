package com.zaltatro.android.common.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/** The player's settings that the music screens read. */
public class SettingUtils {

    /** The setting "shake the phone for the next song" (off until the user turns it on). */
    public static final String SHAKE_SWITCH = "shake_switch";

    public static boolean isShakeSwitchEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SHAKE_SWITCH, false);
    }
}
