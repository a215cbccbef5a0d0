/*
 * Turns timestamps and durations into display strings. formatRelativeTime picks a phrase by how
 * long ago a moment was, using isYesterday and formatDate for the "yesterday" case. The duration
 * formatters split seconds or milliseconds into hours, minutes and seconds, with zero-padded
 * fields. Patterns are formatted with SimpleDateFormat in the default locale and time zone.
 */
package com.zaltatro.ktv.framework.common.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 */
public class TimeUtils {
    public static String formatRelativeTime(long time) {
        // For example, 1,500,000,000 is below the threshold and becomes 1,500,000,000,000 ms.
        if (time < 1000000000000L) {
            // if seconds value, convert to milliseconds
            time *= 1000L;
        }
        long now = System.currentTimeMillis();

        String result;
        if (time <= 0) {
            result = "00:00";
        } else {
            long interval = now - time;
            // Bands are under 1 minute, under 1 hour, and under 24 hours. For example, an interval
            // of 90,000 ms gives 90000 / 60000 = 1, so "1 分钟前". A time in the future has a
            // negative interval and skips to the date branch.
            if (interval >= 0 && interval < 60000L) {
                result = "刚刚";
            } else if (interval >= 0 && interval < 3600000L) {
                result = interval / 60000L + " 分钟前";
            } else if (interval >= 0 && interval < 86400000L) {
                result = interval / 3600000L + " 小时前";
            } else if (interval >= 0 && interval < 172800000L && isYesterday(time, now)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);
                result = (new StringBuffer("昨天" + " ")).append(
                        formatDate(calendar.getTimeInMillis(), "HH:mm"))
                        .toString();
            } else {
                String pattern = "yyyy年MM月dd日 HH:mm";

                Date d1 = new Date(time);
                Date d2 = new Date();

                // Same calendar year as now drops the year from the pattern.
                if (d1.getYear() == d2.getYear()) {
                    pattern = "MM月dd日 HH:mm";
                }

                SimpleDateFormat df = new SimpleDateFormat(pattern);
                result = df.format(d1);
            }
        }

        return result;
    }

    public static String formatDuration(long second) {
        // For example, 3725 s gives h = 1, m = 2, s = 5, so "01:02:05". 125 s has no hours and
        // gives "02:05".
        long h = second / 3600;
        long m = (second - h * 3600) / 60;
        long s = second % 60;

        String text;
        if (h > 0) {
            text = String
                    .format("%02d:%02d:%02d", Long.valueOf(h), Long.valueOf(m), Long.valueOf(s));
        } else {
            text = String.format("%02d:%02d", Long.valueOf(m), Long.valueOf(s));
        }

        return text;
    }

    /**
     * 毫秒支持 （转化为用：__:__:__）
     */
    public static String formatMillisDuration(long millis){
        // For example, 125,000 ms gives h = 0, m = 2, s = 5, so "02:05".
        long h = (millis / (60 * 60 * 1000))%60;
        long m = (millis / (60 * 1000))%60;
        long s = (millis / (1000))%60;
        String text = "";
        if (h > 0) {
            text = String
                    .format("%02d:%02d:%02d", Long.valueOf(h), Long.valueOf(m), Long.valueOf(s));
        } else {
            text = String.format("%02d:%02d", Long.valueOf(m), Long.valueOf(s));
        }
        return text;
    }

    /**
     * 毫秒支持（转化为：__时__分__秒）
     */
    public static String formatChineseDuration(long millis){
        // For example, 3,725,000 ms gives "01时02分05秒", while 5,000 ms gives "05秒". Each unit is
        // dropped only when it and all larger units are zero.
        long h = millis / (60 * 60 * 1000)%60;
        long m = (millis / (60 * 1000))%60;
        long s = (millis / (1000))%60;
        String text = "";
        if (h > 0) {
            text = String
                    .format("%02d时%02d分%02d秒", h, m, s);
        } else if(m > 0){
            text = String.format("%02d分%02d秒", m, s);
        }else{
            text = String.format("%02d秒",s);
        }
        return text;
    }
    private static boolean isYesterday(long time, long now) {
        // Calendar.add rolls across year boundaries, so with now on January 1 the comparison is
        // against December 31 of the previous year.
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(now);
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        return yesterday.get(Calendar.YEAR) == target.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR);
    }

    public static String formatDate(long time, String pattern) {
        String result;

        // A non-positive time or an empty pattern yields an empty string rather than a formatted
        // date.
        if (time <= 0 || TextUtils.isEmpty(pattern))
            result = "";
        else {
            Date nowTime = new Date(time);
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            result = format.format(nowTime);
        }

        return result;
    }
}
