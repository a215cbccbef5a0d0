package com.zaltatro.ringtone.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ringtone tab's own settings: the SIM the carrier's login belongs to, whether that login is
 * no longer valid (the SIM changed), and whether a failed home load was reported.
 */
public class RingtoneSettings {

    private static final String PREFS = "ringtone_settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean hasReported(Context context) {
        return prefs(context).getBoolean("reported", false);
    }

    public static String getSavedSimId(Context context) {
        return prefs(context).getString("sim_id", "");
    }

    public static void saveSimId(Context context, String simId) {
        prefs(context).edit().putString("sim_id", simId).apply();
    }

    public static boolean isTokenInvalid(Context context) {
        return prefs(context).getBoolean("token_invalid", false);
    }

    public static void setTokenInvalid(Context context, boolean invalid) {
        prefs(context).edit().putBoolean("token_invalid", invalid).apply();
    }
}
