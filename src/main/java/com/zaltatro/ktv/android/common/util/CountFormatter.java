package com.zaltatro.ktv.android.common.util;

/**
 * A count as the user space shows it: as it is below ten thousand, else in ten thousands with one
 * decimal (12345 -> 1.2万).
 */
public class CountFormatter {

	public static String format(long count) {
		if (count < 10000) {
			return String.valueOf(count);
		}
		long tenths = count / 1000;
		return tenths % 10 == 0 ? (tenths / 10) + "万" : (tenths / 10) + "." + (tenths % 10) + "万";
	}
}
