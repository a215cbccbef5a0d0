package com.zaltatro.fanxing.ums;

import android.content.Context;

import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.base.PrefsManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts the user as active in the live shows once a day: the first entry of a day sends the
 * daily-active event with that day.
 */
public class DauReporter {

    private static final String KEY_LAST_DAY = "fx_dau_last_day";

    public static void report(Context context) {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        PrefsManager prefs = PrefsManager.getInstance();
        if (!today.equals(prefs.getString(KEY_LAST_DAY, ""))) {
            prefs.putString(KEY_LAST_DAY, today);
            UmsReporter.onEvent(context, EventIds.DAU_EVENT, today);
        }
    }
}
