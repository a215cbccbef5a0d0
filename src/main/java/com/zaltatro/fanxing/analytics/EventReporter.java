package com.zaltatro.fanxing.analytics;

import android.content.Context;

import com.zaltatro.fanxing.ums.UmsReporter;

/**
 * Counts how the module's jobs end (event ids such as 100102): each outcome is sent as a
 * statistics event through {@link UmsReporter}, the id with "_success" or "_fail" and any value.
 */
public class EventReporter {

    private EventReporter() {
    }

    public static void reportSuccess(Context context, int eventId) {
        UmsReporter.onEvent(context, eventId + "_success");
    }

    public static void reportFailure(Context context, int eventId) {
        UmsReporter.onEvent(context, eventId + "_fail");
    }

    public static void reportFail(Context context, int eventId) {
        reportFailure(context, eventId);
    }

    public static void report(Context context, int eventId) {
        UmsReporter.onEvent(context, String.valueOf(eventId));
    }

    public static void report(Context context, int eventId, String value) {
        UmsReporter.onEventWithValue(context, String.valueOf(eventId), value);
    }

    public static void onEvent(Context context, int eventId) {
        report(context, eventId);
    }

    public static void onEventWithValue(Context context, int eventId, String value) {
        report(context, eventId, value);
    }
}
