/*
 * Formats view counts and publish times for display and reads the system auto-rotate setting.
 * formatCount and isAutoRotateEnabled are static. formatPublishTime runs on a lazily created
 * shared instance whose date formatters are built on first use. It parses the time with the
 * caller's pattern, takes the start of today from the device clock, and hands off to
 * formatRecentDay on January 1 or to formatRelativeDay on other days; formatRelativeDay uses
 * formatByYear for dates before yesterday. A parse or format error is printed, and the method
 * returns an empty string.
 */
package com.zaltatro.android.mv.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * mv发表时间格式化
 */

public class PublishTimeFormatter {

    /**
     * Created on the first getInstance call; every caller then shares this instance and its
     * formatter fields.
     */
    private static PublishTimeFormatter instance = null;
    private SimpleDateFormat dateFormat = null;
    private SimpleDateFormat monthDayFormat = null;
    /**
     * Rebuilt from the caller's pattern on every formatPublishTime call and kept only until the
     * next call.
     */
    private SimpleDateFormat parseFormat = null;

    public static PublishTimeFormatter getInstance() {
        if (instance == null) {
            instance = new PublishTimeFormatter();
        }

        return instance;
    }

    public static String formatCount(int count) {
        // 负数或一万及以上按“x.x万”显示
        String result = "";
        // Negative counts take this branch too. Worked examples: 9999 gives "9999", 19999 gives
        // 1.9999 rounded down to "1.9万", 20000 gives "2万", and -12345 gives "-1.2万" because DOWN
        // rounds toward zero.
        if (count >= 10000 || count < 0) {
            DecimalFormat decimalFormat = new DecimalFormat("#.#");
            decimalFormat.setRoundingMode(RoundingMode.DOWN);
            result = decimalFormat.format(count / 10000.0) + "万";
        } else {
            result = String.valueOf(count);
        }
        return result;
    }

    public String formatPublishTime(String aTime, String format) {
        String newTime = "";
        // An empty or null pattern skips all parsing and returns an empty string.
        if (!TextUtils.isEmpty(format)) {
            // Both formatters are created together on first use, because the helper methods below
            // rely on them too.
            if (dateFormat == null || monthDayFormat == null) {
                initFormatters();
            }

            try {
                parseFormat = new SimpleDateFormat(format, Locale.CHINA);
                long publishTimeLong = parseFormat.parse(aTime).getTime();

                // Formatting the current time as yyyy-MM-dd and parsing it back drops the time of
                // day, giving midnight at the start of today in the default time zone.
                Date phoneDate = dateFormat.parse(dateFormat.format(System.currentTimeMillis()));
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(phoneDate);

                // 1月1日当天不显示“昨天”
                if (calendar.get(Calendar.MONTH) == 0 && calendar.get(Calendar.DAY_OF_MONTH) == 1) {
                    newTime = formatRecentDay(publishTimeLong, aTime);

                } else {
                    newTime = formatRelativeDay(publishTimeLong, aTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return newTime;
    }

    private void initFormatters() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        monthDayFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
    }

    private String formatRecentDay(long publishTimeLong, String aTime) {
        String newTime = "";
        try {
            Date phoneDate = dateFormat.parse(dateFormat.format(System.currentTimeMillis()));
            long todayBeginTimeInMillis = phoneDate.getTime();
            // Any time 24 hours or more after today's midnight, that is tomorrow or later, gives
            // "最新上架"; earlier times are tested further.
            if (publishTimeLong - todayBeginTimeInMillis < 24 * 60 * 60 * 1000l) {
                if (publishTimeLong >= todayBeginTimeInMillis) {
                    newTime = "今天";
                } else {
                    // On January 1 anything before today shows its full yyyy-MM-dd date, so a time
                    // on the previous day still shows its year.
                    newTime = dateFormat.format(publishTimeLong);
                }
            } else {
                newTime = "最新上架";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newTime;
    }

    private String formatRelativeDay(long publishTimeLong, String aTime) {
        String newTime = "";

        try {
            Date phoneDate = dateFormat.parse(dateFormat.format(System.currentTimeMillis()));
            long todayBeginTimeInMillis = phoneDate.getTime();
            if (publishTimeLong - todayBeginTimeInMillis < 24 * 60 * 60 * 1000l) {
                if (publishTimeLong >= todayBeginTimeInMillis) {
                    newTime = "今天";
                } else {
                    // Yesterday runs from 24 hours before today's midnight T up to, but not
                    // including, T; for example, T minus one hour gives "昨天".
                    if (publishTimeLong < todayBeginTimeInMillis && publishTimeLong >= (todayBeginTimeInMillis - 24 * 60 * 60 * 1000)) {
                        newTime = "昨天";
                    } else {
                        newTime = formatByYear(publishTimeLong, phoneDate);
                    }
                }
            } else {
                newTime = "最新上架";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newTime;
    }

    /**
     * Compares calendar years only: the same year gives MM-dd and any other year gives yyyy-MM-dd,
     * so a date a few days ago but in the previous year keeps its year.
     */
    private String formatByYear(long publishTimeLong, Date phoneDate) {
        String newTime = "";

        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(publishTimeLong);
            int publishTimeYear = calendar.get(Calendar.YEAR);
            calendar.setTime(phoneDate);
            int phoneYear = calendar.get(Calendar.YEAR);
            int dValue = phoneYear - publishTimeYear;
            if (dValue == 0) {
                newTime = monthDayFormat.format(publishTimeLong);
            } else {
                newTime = dateFormat.format(publishTimeLong);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newTime;
    }

    /**
     * 系统自动旋转设置未开启时返回 true
     */
    public static boolean isAutoRotateEnabled(Context context) {
        // Starts as true, so a failure to read the setting returns true.
        boolean isRotate = true;
        try {
            int what = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 0);
            // A stored value of 1 returns false; 0, any other value, or the default 0 when the
            // setting is absent returns true.
            if (what == 1) {
                isRotate = false;
            }
        } catch (Exception e) {

        }
        return isRotate;
    }
}
