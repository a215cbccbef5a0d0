package com.zaltatro.common.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and durations as the screens show them. Times are milliseconds since 1970 in the phone's
 * time zone; durations are seconds.
 */
public class DateUtil {

    /** The pattern of a date alone. */
    public static final String DATE = "yyyy-MM-dd";

    /** The pattern of the times the servers send ("addtime"). */
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** The time in the pattern (SimpleDateFormat letters). */
    public static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** The day of the time, yyyy-MM-dd. */
    public static String format(long time) {
        return format(DATE, time);
    }

    public static String formatDate(long time) {
        return format(DATE, time);
    }

    public static String formatDate(String pattern, long time) {
        return format(pattern, time);
    }

    public static String formatTime(String pattern, long time) {
        return format(pattern, time);
    }

    /** A comment's time, told from now: 刚刚, N分钟前, N小时前, N天前, or the day. */
    public static String formatTime(long time) {
        return CodecUtil.getRelativeTime(System.currentTimeMillis(), time);
    }

    /** Today, yyyy-MM-dd. */
    public static String getCurrentDate() {
        return format(DATE, System.currentTimeMillis());
    }

    /** Today as a tag for once-a-day marks, yyyyMMdd. */
    public static String getDateTag() {
        return format("yyyyMMdd", System.currentTimeMillis());
    }

    /** One field of the time, a java.util.Calendar field number (5 is the day of the month). */
    public static int getField(long time, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(field);
    }

    /** A server time yyyy-MM-dd HH:mm:ss (or yyyy-MM-dd) in milliseconds; -1 when it cannot be read. */
    public static long parseTime(String text) {
        if (text == null) {
            return -1;
        }
        String value = text.trim();
        String pattern = value.length() > DATE.length() ? DATE_TIME : DATE;
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(value).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** A duration in seconds as mm:ss, or h:mm:ss from an hour on. */
    public static String formatSeconds(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    public static String formatSeconds(Context context, long seconds) {
        return formatSeconds(seconds);
    }

    public static String formatTime(Context context, long seconds) {
        return formatSeconds(seconds);
    }

    public static String formatDuration(Context context, long seconds) {
        return formatSeconds(seconds);
    }

    /** A running pace in seconds per kilometre as 5'30". */
    public static String formatPace(int secondsPerKm) {
        if (secondsPerKm < 0) {
            secondsPerKm = 0;
        }
        return String.format(Locale.US, "%d'%02d\"", secondsPerKm / 60, secondsPerKm % 60);
    }
}
