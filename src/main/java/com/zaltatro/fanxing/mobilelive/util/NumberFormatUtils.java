/*
 * Lenient number parsing and short display strings for counts.
 */
package com.zaltatro.fanxing.mobilelive.util;

import java.text.NumberFormat;

/**
 * 数字格式化
 *
 */

public class NumberFormatUtils {

	/**
	 * Tries an int parse, then a double parse truncated toward zero, then falls back to 0: "12.7"
	 * gives 12, and null or "abc" gives 0.
	 */
	public static int parseIntSafe(String src) {
		try {
			return Integer.parseInt(src);
		} catch (Exception e) {
			try {
				return (int) Double.parseDouble(src);
			} catch (Exception e1) {
				return 0;
			}
		}
	}

	public static String formatDouble(double num) {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setGroupingUsed(false);
		return nf.format(num);
	}

	/**
	 * 按万、百万格式化数目
	 */
	public static String formatCount(int num) {
		// For example 12345 gives "1.2万", and 10000 gives "1.0万", shortened to "1万"; negative
		// values fall through to plain digits.
		if (num >= 10000 && num < 1000000) {
			return String.format("%.1f万", num * 1.0f / 10000).replace(".0", "");
		} else if (num >= 1000000) {
			return String.format("%.1f百万", num * 1.0f / 1000000).replace(".0", "");
		} else {
			return num + "";
		}
	}
}
