package com.zaltatro.fanxing.util;

import android.text.TextUtils;

import java.util.Collection;

/** Small helpers of the live-show lists: sizes, empty checks, number parsing and counts. */
public class ListUtils {

    private ListUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static int size(Collection<?> list) {
        return list == null ? 0 : list.size();
    }

    public static <T> int size(T[] array) {
        return array == null ? 0 : array.length;
    }

    /** 0 when the text is no number. */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int toInt(String text) {
        return parseInt(text);
    }

    public static long toLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long toLong(long value) {
        return value;
    }

    public static String join(Collection<?> items, String separator) {
        return items == null ? "" : TextUtils.join(separator, items);
    }

    /** A count for a list row: as it is below ten thousand, else in units of 万 with one decimal. */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(java.util.Locale.US, "%.1f万", count / 10000f);
    }
}
