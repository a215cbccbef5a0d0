/*
 * Formats timestamps and durations into display strings, mostly with Chinese unit words. The
 * relative formatters treat any positive value below 1000000000000 as seconds and scale it to
 * milliseconds. They then pick a phrase by how far the time lies in the past, or else fall back to
 * an absolute pattern that drops the year when it matches the current year. formatRelativeTime
 * relies on isYesterday, which builds its bounds from getYesterdayStart and getTodayStart, and on
 * formatTime. All patterns go through SimpleDateFormat with the default locale and time zone.
 */
package com.zaltatro.ktv.framework.common.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @Description: 时间工具
 */
public class TimeUtil {

    /**
     * The full relative form, which keeps HH:mm in the absolute fallback.
     */
    public static String formatDateTime(long time) {
        return formatRelativeTime(time, true);
    }
    
    /**
     * Example: a past time 150000 ms before now gives 150000 / 60000 = 2, so "2 分钟前". A time 24
     * hours or more back that still falls inside yesterday, such as 22:00 yesterday seen at 23:00
     * today, gives "昨天 22:00".
     */
    private static String formatRelativeTime(long time, boolean hasmin) {
        if (time <= 0) {
            return "00:00";
        }

        // Values below 10^12 are read as seconds, so 1600000000 becomes 1600000000000 ms.
        if (time < 1000000000000L) {
            time *= 1000;
        }

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();

        long delta = now.getTimeInMillis() - time;
        // Only past times get a relative phrase. Future times and times older than yesterday go on
        // to the absolute pattern below.
        if (delta > 0) {
            if (delta < 60000) {
                return "刚刚";
            } else if (delta < 60 * 60000) {
                return (delta / 60000) + " 分钟前";
            } else if (delta < 24 * 60 * 60000) {
                return (delta / (60 * 60000)) + " 小时前";
            } else {
                if (isYesterday(time)) {
                    return new StringBuffer("昨天 ").append(TimeUtil.formatTime(c.getTimeInMillis(), "HH:mm")).toString();
                }
            }
        }

        now = Calendar.getInstance();
        String pattern = "yy年M月d日 HH:mm";
        if (!hasmin) {
            pattern = "yy年M月d日";
        }
        // When the year matches the current year, the yy part is dropped, as in "M月d日 HH:mm".
        if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            pattern = "M月d日 HH:mm";
            if (!hasmin) {
                pattern = "M月d日";
            }
        }

        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String formatString = sdf.format(c.getTime());
        return formatString;
    }

    /**
     * Works like formatDateTime, but the absolute fallback shows only the date.
     */
    public static String formatDateShort(long time) {
        return formatRelativeTime(time, false);
    }

    /**
     * 相对时间的简短形式
     * 
     * @param time
     */
    public static String formatRelativeTimeShort(long time) {
        // Here a non-positive time gives "0min" rather than "00:00".
        if (time <= 0) {
            return "0min";
        }

        if (time < 1000000000000L) {
            time *= 1000;
        }

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();

        long delta = now.getTimeInMillis() - time;
        // this date is not in the past
        if (delta <= 0) {
            // A time at or after now is shown as an absolute date with dashes, without the year
            // when it falls in this year.
            SimpleDateFormat sdf = null;
            String pattern = "yy-M-d HH:mm";

            if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                pattern = "M-d HH:mm";
            }
            sdf = new SimpleDateFormat(pattern);
            return sdf.format(c.getTime());
        }

        if (delta < 60000) {
            return "刚刚";
        } else if (delta < 60 * 60000) {
            return (delta / 60000) + "分钟";
        } else if (delta < 24 * 60 * 60000) {
            return (delta / (60 * 60000)) + "小时";
        }
        // A delta of 24 hours or more is counted in whole days, rounded down, so 90000000 ms gives
        // "1天".
        return (delta / (24 * 60 * 60000)) + "天";
    }

    /**
     * 播放时间用,返回时:分:秒
     * 
     * @param miss 秒
     */
    public static String formatDurationClock(long miss) {
        // The input is in seconds. For example, 3725 gives hours 1, minute (3725 - 3600) / 60 = 2
        // and seconds 5, so "01:02:05", while 125 gives "00:02:05".
        long hours = miss / (3600);
        long minute = (miss - 3600 * hours) / 60;
        long seconds = miss % 60;
        String str = "";
        if (hours > 0) {
            str = String.format("%02d:%02d:%02d", hours, minute, seconds);
        } else if (minute > 0) {
            str = String.format("00:%02d:%02d", minute, seconds);
        } else {
            str = String.format("00:00:%02d", seconds);
        }
        return str;
    }

    /**
     * Splits the seconds the same way as formatDurationClock, but drops the hour field below one
     * hour, so 125 gives "02:05".
     */
    public static String formatSecondsClock(long miss) {
        long hours = miss / (3600);
        long minute = (miss - 3600 * hours) / 60;
        long seconds = miss % 60;
        String str = "";
        if (hours > 0) {
            str = String.format("%02d:%02d:%02d", hours, minute, seconds);
        } else {
            str = String.format("%02d:%02d", minute, seconds);
        }
        return str;
    }

    /**
     * The input is in milliseconds: 3725000 splits into 1, 2 and 5, giving "01:02:05", while
     * 125000 gives "02:05".
     */
    public static String formatMillisClock(long miliss) {
        long hours = (miliss / (3600 * 1000)) % 60;
        long minute = (miliss / (60 * 1000)) % 60;
        long seconds = (miliss / 1000) % 60;
        String str = "";
        if (hours > 0) {
            str = String.format("%02d:%02d:%02d", hours, minute, seconds);
        } else {
            str = String.format("%02d:%02d", minute, seconds);
        }
        return str;
    }

    /**
     * Leading zero units are dropped from the millisecond input, so 65000 gives "01分05秒" and 5000
     * gives "05秒".
     */
    public static String formatMillisChinese(long miliss) {
        long hours = (miliss / (3600 * 1000)) % 60;
        long minute = (miliss / (60 * 1000)) % 60;
        long seconds = (miliss / 1000) % 60;

        if (hours > 0) {
            return String.format("%02d时%02d分%02d秒", hours, minute, seconds);
        } else if (minute > 0) {
            return String.format("%02d分%02d秒", minute, seconds);
        } else {
            return String.format("%02d秒", seconds);

        }
    }

    /**
     * 按指定格式格式化时间，时间无效或格式为空时返回空串
     */
    public static String formatTime(long time, String formater) {

        if (time <= 0 || TextUtils.isEmpty(formater)) {
            return "";
        }
        // The time is epoch milliseconds here, and no seconds-to-milliseconds scaling is applied.
        Date nowTime = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat(formater);
        return sdf.format(nowTime);
    }

    /**
     * 获取昨天0点0分0秒的Calendar
     * 
     * @return 0点0分0秒
     */
    public static Calendar getYesterdayStart() {
        Calendar cyesterday = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        cyesterday.set(Calendar.YEAR, now.get(Calendar.YEAR));
        cyesterday.set(Calendar.MONTH, now.get(Calendar.MONTH));
        // Calendar is lenient by default, so on the first of a month, day 0 rolls back to the last
        // day of the previous month.
        cyesterday.set(Calendar.DATE, now.get(Calendar.DATE) - 1);
        // 把时分秒全部设置为0
        cyesterday.set(Calendar.HOUR_OF_DAY, 0);
        cyesterday.set(Calendar.MINUTE, 0);
        cyesterday.set(Calendar.SECOND, 0);
        return cyesterday;
    }

    /**
     * 获取今天0点0分0秒的Calendar
     * 
     * @return 0点0分0秒
     */
    public static Calendar getTodayStart() {
        Calendar ctoday = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        ctoday.set(Calendar.YEAR, now.get(Calendar.YEAR));
        ctoday.set(Calendar.MONTH, now.get(Calendar.MONTH));
        ctoday.set(Calendar.DATE, now.get(Calendar.DATE));
        // 把时分秒全部设置为0
        ctoday.set(Calendar.HOUR_OF_DAY, 0);
        ctoday.set(Calendar.MINUTE, 0);
        ctoday.set(Calendar.SECOND, 0);
        return ctoday;
    }

    /**
     * @Description 判断给定时间是否是昨天
     * @param current
     */
    public static boolean isYesterday(long current) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(current);
        Calendar cyesterday = getYesterdayStart();// 昨天0点
        Calendar ctoday = getTodayStart();// 当天的0点
        // Both comparisons are strict, so a time equal to either bound is not counted as
        // yesterday.
        return calendar.before(ctoday) && calendar.after(cyesterday);
    }

    /**
     * <p>
     * Title: formatDurationCn
     * </p>
     * <p>
     * Description: 时间长度格式化显示， 大于1天显示为多少天， 小于24小时大于1小时显示为X小时， 其余显示为X分钟
     * </p>
     * 
     * @param duration 为秒
     */
    public static String formatDurationCn(int duration) {
        String durationStr = "";
        // The input is in seconds. Anything up to 60, including zero or a negative value, gives
        // "1分钟". Otherwise 100 gives "1分钟", 7300 gives "2小时" and 172800 gives "2天".
        if (duration <= 60) {
            durationStr = "1分钟";
        } else if (duration > 86399) {
            int days = duration / 60 / 60 / 24;
            durationStr = days + "天";
        } else if (duration > 3599 && duration < 86400) {
            int hours = duration / 60 / 60;
            durationStr = hours + "小时";
        } else {
            int minutes = duration / 60;
            durationStr = minutes + "分钟";
        }
        return durationStr;
    }

    /**
     * Always shows an absolute date and never a relative phrase. hasmin adds HH:mm and CN chooses
     * Chinese unit characters over dashes, so hasmin false and CN false in the current year give
     * "M-d".
     */
    public static String formatDateTimeCustom(long time, boolean hasmin, boolean CN) {
        if (time <= 0) {
            return "00:00";
        }

        if (time < 1000000000000L) {
            time *= 1000;
        }

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();

        // This initial value is replaced in every branch below.
        String pattern = "yy年M月d日 HH:mm";
        if (hasmin) {
            if (CN) {
                pattern = "yy年M月d日 HH:mm";
            } else {
                pattern = "yy-M-d HH:mm";
            }
        } else {
            if (CN) {
                pattern = "yy年M月d日";
            } else {
                pattern = "yy-M-d";
            }
        }
        if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            if (hasmin) {
                if (CN) {
                    pattern = "M月d日 HH:mm";
                } else {
                    pattern = "M-d HH:mm";
                }
            } else {
                if (CN) {
                    pattern = "M月d日";
                } else {
                    pattern = "M-d";
                }
            }

        }

        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String formatString = sdf.format(c.getTime());
        return formatString;
    }

    /**
     * <p>
     * Description: 计算两个日期之间相差的天数
     * </p>
     * 
     * @param smallTime
     * @param bigTime
     */
    public static int daysBetween(long smallTime, long bigTime) {
        // The order of the arguments does not matter, and the gap is floored to whole 24-hour
        // spans, so 36 hours gives 1.
        long diff = Math.abs(bigTime - smallTime) / 1000 / 60 / 60 / 24;
        return (int) diff;
    }
    
    /**
     * <p>
     * Description: 把两位数字月份转换为中文月份，无法识别时返回空串
     * </p>
     * 
     * @param month
     */
    public static String monthToChinese(String month) {
        // Only the exact strings "01" to "12" match, so "1" returns an empty string.
        if (month == null)
            return "";
        else if (month.equals("01"))
            return "一月";
        else if (month.equals("02"))
            return "二月";
        else if (month.equals("03"))
            return "三月";
        else if (month.equals("04"))
            return "四月";
        else if (month.equals("05"))
            return "五月";
        else if (month.equals("06"))
            return "六月";
        else if (month.equals("07"))
            return "七月";
        else if (month.equals("08"))
            return "八月";
        else if (month.equals("09"))
            return "九月";
        else if (month.equals("10"))
            return "十月";
        else if (month.equals("11"))
            return "十一月";
        else if (month.equals("12"))
            return "十二月";
        else
            return "";
    }
}
