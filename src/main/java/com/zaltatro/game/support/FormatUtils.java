package com.zaltatro.game.support;

import android.text.TextUtils;

/**
 * Text checks and file sizes as the game section shows them.
 */
public class FormatUtils {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    /** Empty or only white space. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** A value the server filled: not blank and not the text "null". */
    public static boolean isValid(String text) {
        return !isBlank(text) && !"null".equalsIgnoreCase(text.trim());
    }

    public static String formatSize(long bytes) {
        return formatSize(bytes, false);
    }

    /** The size in B, KB, MB or GB with one decimal; {@code compact} leaves out the decimal of whole numbers. */
    public static String formatSize(long bytes, boolean compact) {
        String[] units = {"B", "KB", "MB", "GB"};
        double size = Math.max(bytes, 0);
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        String text = String.format(java.util.Locale.US, "%.1f", size);
        if (compact && text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + units[unit];
    }
}
