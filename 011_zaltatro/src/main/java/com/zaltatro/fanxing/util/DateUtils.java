/*
 * Formats, parses and compares dates as strings, with getTimeAgo turning two "yyyy-MM-dd HH:mm:ss"
 * times into a short relative label such as "3小时前". getTimeAgo parses both strings with parseDate,
 * splits their difference into day, hour, minute and second parts with getTimeDiffParts, and
 * labels the first nonzero part. Each method builds a fresh SimpleDateFormat, so none of them
 * shares formatter state.
 */
package com.zaltatro.fanxing.util;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	private static String TAG = "DateUtils";

	/**
	 * 按指定格式格式化日期, 日期为空时返回空串
	 * 
	 * @param date
	 */
	public static String formatDate(Date date, String pattern) {
		if (date == null) {
			return "";
		}

		DateFormat ssdf = new SimpleDateFormat(pattern);
		return ssdf.format(date);
	}

	/**
	 * <p>
	 * 格式化当前时间
	 * </p>
	 * 
	 * @param Pattern
	 *            时间格式
	 * @return 格式化后时间
	 */
	public static String formatNow(String Pattern) {
		String value = "";
		try {
			// 日期转换器
			SimpleDateFormat df = new SimpleDateFormat(Pattern);
			// 格式化当前系统时间
			value = df.format(new Date());
		} catch (Exception ex) {
			// 异常:转换失败
			value = "";
		}
		// 返回
		return value;
	}

	/**
	 * <p>
	 * 解析时间.
	 * </p>
	 * 
	 * @param datestr
	 *            待解析的时间字符
	 * @param pattern
	 *            解析格式
	 * @return 解析后时间, 失败时为null
	 */
	public static Date parseDate(String datestr, String pattern) {
		DateFormat ssdf = new SimpleDateFormat(pattern);
		Date date = null;
		try {
			date = ssdf.parse(datestr);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * The sign is stripped from each part, so an end time before the start gives the same label.
	 * The first nonzero part wins: a 3 h 5 min gap yields days "0", then hours "3", so "3小时前".
	 * When every part is zero, the default "1小时前" is kept. More than overDay days is relabelled in
	 * months by integer division: 45 days with overDay 2 gives 45/30 = 1, so "1月前".
	 */
	public static String getTimeAgo(String startTime, String endTime, int overDay) {
		Log.v(TAG, "startTime=" + startTime + ";endTime=" + endTime);

		Date start_date = DateUtils.parseDate(startTime, "yyyy-MM-dd HH:mm:ss");
		Date end_date = DateUtils.parseDate(endTime, "yyyy-MM-dd HH:mm:ss");
		// If either time fails to parse, the start time is shown in full instead; a null start
		// date yields "".
		if (start_date == null || end_date == null) {
			return DateUtils.formatDate(start_date, "yyyy年MM月dd日 HH:mm:ss");
		}

		String[] times = DateUtils.getTimeDiffParts(start_date, end_date);
		int intTime = 0;
		String timeText = "1小时前";
		boolean overTwoDay = false;
		for (int t = 0; t < times.length; t++) {
			try {
				String time = times[t].replace("-", "");
				Log.v(TAG, "time=" + time);
				intTime = Integer.valueOf(time);
				if (intTime != 0) {
					switch (t) {
					case 0:
						timeText = intTime + "天前";
						if (intTime > overDay) {
							overTwoDay = true;
						}
						break;
					case 1:
						timeText = intTime + "小时前";
						break;
					case 2:
						timeText = intTime + "分钟前";
						break;
					case 3:
						timeText = intTime + "秒钟前";
						break;
					default:
						break;
					}

					// Leaves the loop after the first nonzero part; the break inside the switch
					// only leaves the switch.
					break;
				}
			} catch (Exception ex) {
				timeText = DateUtils.formatDate(DateUtils.parseDateOrNull(startTime, "yyyy-MM-dd HH:mm:ss"),
						"yyyy年MM月dd日 HH:mm:ss");
			}
		}
		if(overTwoDay){
			intTime = intTime/30;
			timeText = intTime + "月前";
		}
			
		
		return timeText;
	}

	public static Date parseDateOrNull(String datestr, String pattern) {
		DateFormat ssdf = new SimpleDateFormat(pattern);
		Date date = null;
		try {
			date = ssdf.parse(datestr);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	public static String formatTimestamp(String timestampString, String format) {
		// The input is taken as seconds and scaled to milliseconds, so "1" means one second after
		// the epoch.
		Long timestamp = Long.parseLong(timestampString) * 1000;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String date = sdf.format(new Date(timestamp));
		return date;
	}

	/**
	 * Each part is the remainder after the larger units: a 90061000 ms gap gives
	 * {"1","1","1","1"}. A negative gap gives negative parts such as "-1".
	 */
	public static String[] getTimeDiffParts(Date startDate, Date endDate) {
		long diff = endDate.getTime() - startDate.getTime();
		long days = diff / (1000 * 60 * 60 * 24);

		long hours = (diff / (60 * 60 * 1000) - days * 24);
		long minutes = ((diff / (60 * 1000)) - days * 24 * 60 - hours * 60);
		long seconds = (diff / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60);
		String[] times = { days + "", hours + "", minutes + "", seconds + "" };
		return times;
	}

}
