package com.zaltatro.ktv.analytics.report;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How the statistics reports are sent (1: at once, 0: kept while there is no network) and the
 * common parameters the reports share, kept in the statistics' own settings file.
 */
public class ReportMode {
    private static final String PREFS = "ktv_analytics";
    private static final String KEY_POLICY = "report_policy";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setReportPolicy(Context context, int policy) {
        prefs(context).edit().putInt(KEY_POLICY, policy).apply();
    }

    public static int getReportPolicy(Context context) {
        return prefs(context).getInt(KEY_POLICY, 1);
    }

    /** The common parameter of that name; "" when none is kept. */
    public static String getCommonParam(Context context, String identifier) {
        return prefs(context).getString("param_" + identifier, "");
    }
}
