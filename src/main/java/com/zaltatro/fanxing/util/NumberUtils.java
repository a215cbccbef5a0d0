package com.zaltatro.fanxing.util;

/**
 * Numbers from the servers' texts (0 when a text is no number) and counts as the pages show them
 * (10000 and more in 万).
 */
public class NumberUtils {

    public static int parseInt(String text) {
        long value = parseLong(text);
        return value == (int) value ? (int) value : 0;
    }

    public static int toInt(String text) {
        return parseInt(text);
    }

    public static int parseIntSafe(String text) {
        return parseInt(text);
    }

    public static long parseLong(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long toLong(String text) {
        return parseLong(text);
    }

    /** 12345 gives "1.2万"; below 10000 the number itself. */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        long tenths = count / 1000;
        return (tenths % 10 == 0 ? String.valueOf(tenths / 10) : (tenths / 10) + "." + (tenths % 10)) + "万";
    }

    /** A random number from {@code min} up to, not including, {@code max}. */
    public static int randomInt(int min, int max) {
        return max > min ? min + RANDOM.nextInt(max - min) : min;
    }

    private static final java.util.Random RANDOM = new java.util.Random();

    /** A random text of {@code length} digits and lower-case letters (to tell files apart). */
    public static String randomString(int length) {
        String chars = "0123456789abcdefghijklmnopqrstuvwxyz";
        StringBuilder text = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            text.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return text.toString();
    }
}
