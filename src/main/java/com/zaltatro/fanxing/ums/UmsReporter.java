package com.zaltatro.fanxing.ums;

import android.content.Context;
import android.os.SystemClock;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.StatisticsTask;
import com.zaltatro.fanxing.config.ConfigKeys;

/**
 * The live-show module's event statistics: each event (its id, and the label or values that the
 * caller gives) is sent to the statistics server in the settings ({@link ConfigKeys#UMS_URL}).
 * Page times are the time since {@link #onPageStart(Context)} or the start time that the caller
 * kept.
 */
public class UmsReporter {

    private static long pageStart;

    public static void onEvent(Context context, String eventId, Object... values) {
        send(context, eventId, values);
    }

    public static void report(Context context, String eventId, Object... values) {
        send(context, eventId, values);
    }

    public static void reportEvent(Context context, String eventId, Object... values) {
        send(context, eventId, values);
    }

    public static void onEventWithValue(Context context, String eventId, Object... values) {
        send(context, eventId, values);
    }

    public static void onEventValue(Context context, String eventId, Object... values) {
        send(context, eventId, values);
    }

    public static void reportClick(Context context, String eventId, Object... values) {
        send(context, eventId, values);
    }

    public static void onEventArgs(Context context, String eventId, Object... values) {
        send(context, eventId, values);
    }

    public static void onEventValues(Context context, String eventId, Object... values) {
        send(context, eventId, values);
    }

    /** How long the user stayed in a live room, from the given start time. */
    public static void reportRoomDuration(Context context, long startTime) {
        send(context, "fx_liveroom_duration", System.currentTimeMillis() - startTime);
    }

    public static void onPageStart(Context context) {
        pageStart = SystemClock.elapsedRealtime();
    }

    /** Sends the time on the page since {@code startTime} (or since onPageStart when 0). */
    public static void onPageEnd(Context context, String eventId, long startTime) {
        long start = startTime > 0 ? startTime : pageStart;
        send(context, eventId, SystemClock.elapsedRealtime() - start);
    }

    private static void send(Context context, final String eventId, final Object... values) {
        if (context == null || eventId == null) {
            return;
        }
        StatisticsManager.post(new StatisticsTask(context.getApplicationContext()) {
            @Override
            public String getUrl() {
                return ConfigManager.getInstance().getString(ConfigKeys.UMS_URL);
            }

            @Override
            public String getRequestType() {
                return "POST";
            }

            @Override
            public void initParams() {
                mParams.put("event", eventId);
                for (int i = 0; i < values.length; i++) {
                    mParams.put(values.length == 1 ? "value" : "value" + (i + 1), values[i]);
                }
                mParams.put("time", System.currentTimeMillis());
            }
        });
    }
}
