/*
 * Turns counts into short display strings, switching to 万 or 亿 units past set thresholds and
 * dropping a trailing ".0". Negative counts are shown as 0.
 */
package com.zaltatro.fanxing.information.helper;

public class CountFormatter {

	/**
	 * Passing a null format gives plain integers below the threshold and one decimal above it.
	 */
	public static String formatCount(long count) {
		return formatCount(count, null);
	}

	public static String formatCount(long count, String format) {
		count = count < 0 ? 0 : count;

		if (count < 1000000) {
			if (format == null)
				return String.valueOf(count);
			else {
				// The count is formatted as a float, and the regex removes a dot followed only by
				// zeros; for example, "%.2f" on 500 gives "500.00", then "500".
				return String.format(format, count * 1.0f).replaceAll("\\.0+(?!\\d)", "");
			}
		}

		if (count < 100000000L) {
			if (format == null)
				format = "%.1f";
			// 1,234,567 / 10000 = 123.4567 gives "123.5万"; 2,000,000 gives "200.0", then "200万".
			return String.format(format, count / 10000d).replaceAll("\\.0+(?!\\d)", "") + "万";
		}

		if (format == null)
			format = "%.1f";
		// 150,000,000 / 100000000 = 1.5 gives "1.5亿".
		return String.format(format, count / 100000000d).replaceAll("\\.0+(?!\\d)", "") + "亿";
	}

	public static String formatWanCount(long count) {
		return formatWanCount(count, null);
	}

	public static String formatWanCount(long count, String format) {
		count = count < 0 ? 0 : count;

		// The threshold here is 100000 and there is no 亿 unit: 123456 gives "12.3万" and
		// 300,000,000 gives "30000万".
		if (count < 100000) {
			if (format == null)
				return String.valueOf(count);
			else {
				return String.format(format, count * 1.0f).replaceAll("\\.0+(?!\\d)", "");
			}
		}

		if (format == null)
			format = "%.1f";
		return String.format(format, count / 10000d).replaceAll("\\.0+(?!\\d)", "") + "万";
	}
}
