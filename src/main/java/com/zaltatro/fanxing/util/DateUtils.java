/*
 * Date and time helpers built on SimpleDateFormat, with a fresh formatter per call in the default
 * locale and time zone. getTimeAgo parses two timestamps and splits their difference into day,
 * hour, minute and second counts with getTimeDifference. It then words the largest non-zero count
 * in Chinese; getRelativeTime words a millisecond span directly. The class also reads a saved
 * location from the lbs_history preferences.
 */
package com.zaltatro.fanxing.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zaltatro.fanxing.pro.imp.room.LocInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils
{
    private static String TAG = "DateUtils";

    /**
     * 按指定格式输出当前时间
     * 
     * @param format
     *            要输出的日期格式
     * @return
     */
    public static String getCurrentTime(String format)
    {
        Date time = new Date();
        SimpleDateFormat formater = new SimpleDateFormat(format);
        return formater.format(time);
    }
    
    /**
     * 按指定格式输出传入的时间
     * @param d
     * @param format
     * @return
     */
    public static String formatDate(Date d, String format){
        // A null date yields an empty string rather than an exception.
        if(d == null) {
            return "";
        }else{
            SimpleDateFormat formater = new SimpleDateFormat(format);
            return formater.format(d);
        }
    }

    /**
     * 按指定格式输出当前时间。
     * 
     * @param format
     * @return　发生异常则返回空字符串
     */
    public static String getCurrentTimeOrEmpty(String format)
    {
        String result = "";
        try
        {
            Date time = new Date();
            // An invalid pattern makes the SimpleDateFormat constructor throw, which lands in the
            // empty catch and leaves the empty-string result.
            SimpleDateFormat formater = new SimpleDateFormat(format);
            result = formater.format(time);
        }
        catch (Exception ex)
        {
        }
        return result;
    }

    public static Date parseDate(String date, String pattern)
    {
        DateFormat df = new SimpleDateFormat(pattern);
        Date d = null;
        try
        {
            // On text that does not match the pattern, the stack trace is printed and null is
            // returned.
            d = df.parse(date);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 计算两个时间之间的差值，返回“xx前”形式的描述
     * 
     * @param startTime
     *            字符串格式的时间`
     * @param endTime
     *            结束时间
     * @param maxDay
     *            最大天数
     * @return
     */
    public static String getTimeAgo(String startTime, String endTime, int maxDay)
    {
        boolean isDays = false;
        // This stays the result when every component is zero, for example when the start and end
        // times are identical.
        String timeAgo = "1小时前";
        Log.v(TAG, "startTime=" + startTime + ";endTime=" + endTime);
        int temp = 0;
        // parseDate returns null on bad input; in that case the fallback formatting of the start
        // time is returned.
        Date startDate = parseDate(startTime, "yyyy-MM-dd HH:mm:ss");
        Date endDate = parseDate(endTime, "yyyy-MM-dd HH:mm:ss");
        if (startDate == null || endDate == null)
        {
            return formatDate(startDate, "yyyy年MM月dd日 HH:mm:ss");
        }
        String[] times = getTimeDifference(startDate, endDate);
        for (int i = 0; i < times.length; i++)
        {
            try
            {
                String time = times[i];
                // The minus is stripped because getTimeDifference gives negative components when
                // endTime precedes startTime, so the wording shows the size of the gap either way.
                time = time.replace("-", "");
                Log.v(TAG, "time=" + time);
                temp = NumberUtils.parseInt(time);
                if (temp != 0)
                {
                    // Only the first non-zero component, coarsest first, is worded; the break
                    // after the switch leaves the loop.
                    switch (i)
                    {
                    case 0:
                        timeAgo = temp + "天前";
                        if (temp > maxDay)
                        {
                            isDays = true;
                        }
                        break;
                    case 1:
                        timeAgo = temp + "小时前";
                        break;
                    case 2:
                        timeAgo = temp + "分钟前";
                        break;
                    case 3:
                        timeAgo = temp + "秒钟前";
                        break;
                    default:
                        break;
                    }
                    break;
                }
            }
            catch (Exception e)
            {
                // Any exception while reading a component replaces the result with the full
                // formatted start time.
                timeAgo = formatDate(parseDateQuietly(startTime, "yyyy-MM-dd HH:mm:ss"), "yyyy年MM月dd日 HH:mm:ss");
            }
        }
        // When the day count exceeds maxDay, temp still holds that count and the result becomes
        // whole 30-day months: 45 days with maxDay 30 gives 45 / 30 = 1, "1月前".
        if (isDays)
        {
            timeAgo = (temp / 30) + "月前";
        }
        return timeAgo;
    }

    public static Date parseDateQuietly(String date, String pattern)
    {
        DateFormat df = new SimpleDateFormat(pattern);
        Date d = null;
        try
        {
            d = df.parse(date);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 格式化日期,仅适用于10位
     * 
     * @param unixtime
     * @return
     */
    public static String formatUnixTime(String unixtime, String pattern)
    {
        // Seconds become milliseconds, so "60" gives 60000; a non-numeric string makes
        // Long.parseLong throw NumberFormatException.
        Long lUnixtime = Long.parseLong(unixtime) * 1000;// unix时间戳转化为long类型的方法
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        String date = df.format(new Date(lUnixtime));
        return date;
    }

    /**
     * 计算两个Date之间的时间差值
     * 
     * @param d1
     * @param d2
     * @return 1.String[0] 天 <br/>
     *         2.String[1] 时 <br/>
     *         3.String[2] 分 <br/>
     *         4.String[3] 秒
     */
    public static String[] getTimeDifference(Date d1, Date d2)
    {
        // Each finer unit subtracts the coarser units already counted, so 90061000 ms gives 1 day,
        // 1 hour, 1 minute and 1 second. Java division truncates toward zero, so a negative
        // difference gives components that are zero or negative.
        long diff = d2.getTime() - d1.getTime();// 这样得到的差值是毫秒级别
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff / (1000 * 60 * 60) - days * 24);
        long minutes = ((diff / (1000 * 60)) - days * 24 * 60 - hours * 60);
        long seconds = diff / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60;

        String[] times = new String[4];
        times[0] = "" + days;
        times[1] = "" + hours;
        times[2] = "" + minutes;
        times[3] = "" + seconds;
        return times;
    }

    /**
     * 获取保存在本地记录的位置信息
     * 
     * @param context
     * @return
     */
    public static LocInfo getLocationHistory(Context context)
    {
        LocInfo info = new LocInfo();

        // Missing keys fall back to coordinates 0, 0, an empty city name and city code "0", so a
        // history that was never saved reads as city id 0.
        SharedPreferences sp = context.getSharedPreferences("lbs_history", Context.MODE_PRIVATE);
        info.setLongitude(sp.getFloat("lbs_history_longitude", 0));
        info.setLatitude(sp.getFloat("lbs_history_latitude", 0));
        info.setCityName(sp.getString("lbs_history_city", ""));
        info.setCityId(NumberUtils.parseInt(sp.getString("lbs_history_city_code", "0")));
        return info;
    }
    
    /**
     * 将时间差（毫秒）格式化为相对时间描述
     */
    public static String getRelativeTime(long time) {
        // time is a span in milliseconds, not a timestamp; anything under one minute, negative
        // values included, reads as "刚刚".
        long lTimeDiff = time;
        String szTime = null;
        if (lTimeDiff < 60000) {
            szTime = "刚刚";
        } else if (lTimeDiff < 60 * 60000) {
            int nMins = (int) (lTimeDiff / 60000);
            szTime = nMins + "分钟前";
        } else if (lTimeDiff < 24 * 60 * 60000) {
            int nHours = (int) (lTimeDiff / (60 * 60000));
            szTime = nHours + "小时前";
        } else if (lTimeDiff < 30L * 24 * 60 * 60000) {
            int nDays = (int) (lTimeDiff / (24 * 60 * 60000));
            szTime = nDays + "天前";
        } else if (lTimeDiff < 30L * 24 * 60 * 60000 * 12) {
            int nMonths = (int) (lTimeDiff / (30L * 24 * 60 * 60000));
            szTime = nMonths + "月前";
        } else {
            int nYears = (int) (lTimeDiff / (30L * 24 * 60 * 60000 * 12));
            szTime = nYears + "年前";
        }
        return szTime;
    }
    
    
}
