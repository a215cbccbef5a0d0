/*
 * Lenient number parsing and display formatting helpers.
 */
package com.zaltatro.fanxing.mobilelive.util;

import java.text.NumberFormat;

public class NumberUtil {
    public static int parseIntSafe(String numstr) {
        int i;
        try {
            // Falls back to parsing as a double and truncating, so "12.7" gives 12; text that
            // fails both parses, or null, gives 0.
            i = Integer.parseInt(numstr);
        } catch (Exception e) {
            try {
                i = (int)Double.parseDouble(numstr);
            } catch (Exception e2) {
                i = 0;
            }
        }
        return i;
    }

    public static String formatNumber(double data) {
        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(false);
        return format.format(data);
    }

    public static String formatCount(int num){
        if (num >= 10000) {
            // Keeps one decimal, then drops a trailing ".0": 12345 gives "1.2万", and 100000 gives
            // "10万".
            return String.format("%.1f万", num * 1f / 10000).replace(".0", "");
        }
        return num + "";
    }
}
