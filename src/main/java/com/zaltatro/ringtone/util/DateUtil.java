package com.zaltatro.ringtone.util;

import android.annotation.SuppressLint;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtil {
	/**
	 * Shared SimpleDateFormat; that class is not thread-safe, so concurrent calls to
	 * currentDateTime can garble output.
	 */
	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * @return yyyy-MM-dd HH:mm:ss formatted date/time
	 */
	public static String currentDateTime() {
		Date myDate = new Date();
		return dateTimeFormat.format(myDate);
		 
	}

	/**
	 * @return 毫秒 转化为 分钟:秒
	 */
	public static String formatDuration(long duration) {
		// The cast applies to duration before the division, so values above Integer.MAX_VALUE ms
		// overflow. Example: 125000 ms gives "2:05".
		int intDuration = (int) duration / 1000;
		String minutes = "" + intDuration / 60;
		String seconds = "" + intDuration % 60;
		if (intDuration % 60 < 10) {
			seconds = "0" + seconds;
		}
		return minutes + ":" + seconds;
	}

	/**
	 * 毫秒 转化为 秒
	 * 
	 * @param seconds
	 *            毫秒数
	 */
	public static String formatSeconds(long seconds) {
		// Same int cast before the division as formatDuration; 4500 gives "4秒".
		int intDuration = (int) seconds / 1000;
		return intDuration + "秒";
	}

	/**
	 * Formats a "compact" date string to yyyy/mm/dd
	 * 
	 * @param dateStr
	 *            yyyymmdd
	 */
	public static String formatCompactDate(String dateStr) {
		try {
			// Input shorter than 8 characters is returned unchanged, and null becomes "".
			dateStr = dateStr.substring(0, 4) + "/" + dateStr.substring(4, 6)
					+ "/" + dateStr.substring(6, 8);
		} catch (Exception e) {
			if (dateStr == null)
				dateStr = "";
		}
		return dateStr;
	}

	/**
	 * Parses the last two digits as hundredths after the decimal
	 * 
	 * @param raw
	 *            the raw digits
	 */
	public static Float parseHundredths(String raw) {
		StringBuffer buf = new StringBuffer();
		// A non-numeric raw throws NumberFormatException. "1234" gives 12.34 and "5" gives "0.5",
		// so a one-digit value is read as tenths.
		int parse = Integer.parseInt(raw);
		if (parse >= 100) {
			buf.append(raw.substring(0, raw.length() - 2) + ".");
			buf.append(raw.substring(raw.length() - 2, raw.length()));
		} else {
			buf.append("0.");
			buf.append(raw);
		}
		return Float.parseFloat(buf.toString());
	}

	public static Date parseCompactDate(String value) {
		Date date = null;
		if (value.length() >= 8) {
			// yyyyMMdd
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			// Returns null for input shorter than 8 characters or unparsable input; a null value
			// throws.
			date = sdf.parse(value, new ParsePosition(0));
		}
		return date;
	}
	
	public static Date parseDateTime(String value) {
		Date date = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		date = sdf.parse(value, new ParsePosition(0));
		return date;
	}

	/**
	 * Counts calendar days in the default time zone by day of year plus whole years, e.g. Dec 31
	 * to Jan 1 gives 365 + (1 - 365) = 1. When time1's year is later than time2's, the
	 * arguments are swapped and the result negated.
	 */
	public static int daysBetween(long time1, long time2) {
		int days = 0;
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(time1);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(time2);
		int day1 = c1.get(Calendar.DAY_OF_YEAR);
		int day2 = c2.get(Calendar.DAY_OF_YEAR);
		int year1 = c1.get(Calendar.YEAR);
		int year2 = c2.get(Calendar.YEAR);
		if (year1 != year2) // 不同年
		{
			if (year1 > year2)
				return -daysBetween(time2, time1);
			int timeDistance = 0;
			for (int i = year1; i < year2; i++) {
				if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) // 闰年
				{
					timeDistance += 366;
				} else // 不是闰年
				{
					timeDistance += 365;
				}
			}

			days = timeDistance + (day2 - day1);
		} else // 同年
		{
			System.out.println("判断day2 - day1 : " + (day2 - day1));
			days = day2 - day1;
		}
		return days;
	}

	@SuppressWarnings("deprecation")
	public static boolean isToday(long time) {
		Date date = new Date(time);
		Date date2 = new Date();

		// Compares year, month and day in the local time zone.
		if (date.getYear() == date2.getYear()
				&& date.getMonth() == date2.getMonth()
				&& date.getDate() == date2.getDate()) {
			return true;
		}
		return false;
	}
}
