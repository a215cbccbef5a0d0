package com.zaltatro.fanxing.core.common.util;

import java.util.Locale;

/** Durations as the live rooms show them. */
public class TimeFormatter {

    /** A duration in milliseconds as "mm:ss", or "HH:mm:ss" when {@code withHours}. */
    public static String format(long millis, boolean withHours) {
        long seconds = Math.max(0, millis / 1000);
        long hours = seconds / 3600;
        long minutes = withHours ? (seconds % 3600) / 60 : seconds / 60;
        long secs = seconds % 60;
        return withHours ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs)
                : String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
