package com.zaltatro.common.business.unicom.util;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The carrier package's dates and numbers: the service period in which the carrier offers the
 * package (settings {@code listen.unicom.servicestart}/{@code serviceend}, yyyy-MM-dd, either may
 * be empty), and phone numbers in the carrier's form.
 */
public class DateUtils {

    public static final ConfigKey SERVICE_START = new ConfigKey("listen.unicom.servicestart");
    public static final ConfigKey SERVICE_END = new ConfigKey("listen.unicom.serviceend");

    /** Today lies in the service period (both ends included). */
    public static boolean isInServicePeriod() {
        long now = System.currentTimeMillis();
        Date start = parseDay(ConfigManager.getInstance().getString(SERVICE_START));
        Date end = parseDay(ConfigManager.getInstance().getString(SERVICE_END));
        return (start == null || now >= start.getTime())
                && (end == null || now < end.getTime() + 24L * 60 * 60 * 1000);
    }

    public static boolean isInFreeFlowPeriod() {
        return isInServicePeriod();
    }

    /** The package is offered to this phone: a carrier SIM within the service period. */
    public static boolean isFreeFlowEnabled() {
        return SimCardUtil.isUnicomSim() && isInServicePeriod();
    }

    /** Both times (ms) fall on the same calendar day. */
    public static boolean isSameDay(long first, long second) {
        return dayFormat().format(new Date(first)).equals(dayFormat().format(new Date(second)));
    }

    /** Both times (ms) fall in the same calendar month. */
    public static boolean isSameMonth(long first, long second) {
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM", Locale.US);
        return month.format(new Date(first)).equals(month.format(new Date(second)));
    }

    /** Bytes in megabytes with the given decimals and the unit: "1.5M". */
    public static String formatTrafficWithUnit(long bytes, int decimals) {
        return String.format(Locale.US, "%." + decimals + "fM", bytes / (1024.0 * 1024.0));
    }

    /** Bytes in the largest fitting unit (K, M, G) with the given decimals: "512.0K", "1.5M". */
    public static String formatTraffic(long bytes, int decimals) {
        double value = bytes / 1024.0;
        String unit = "K";
        if (value >= 1024) {
            value /= 1024;
            unit = "M";
        }
        if (value >= 1024) {
            value /= 1024;
            unit = "G";
        }
        return String.format(Locale.US, "%." + decimals + "f", value) + unit;
    }

    public static String getSimNumber() {
        return SimCardUtil.getSimNumber();
    }

    public static String getSimId() {
        return SimCardUtil.getSimId();
    }

    public static boolean isUnicomSim() {
        return SimCardUtil.isUnicomSim();
    }

    /** The number without spaces, dashes and the country code (+86 or 86); "" for null. */
    public static String formatPhone(String phone) {
        if (phone == null) {
            return "";
        }
        String digits = phone.replaceAll("[\\s-]", "");
        if (digits.startsWith("+86")) {
            digits = digits.substring(3);
        } else if (digits.startsWith("86") && digits.length() == 13) {
            digits = digits.substring(2);
        }
        return digits;
    }

    private static SimpleDateFormat dayFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    private static Date parseDay(String day) {
        if (day == null || day.trim().length() == 0) {
            return null;
        }
        try {
            return dayFormat().parse(day.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
