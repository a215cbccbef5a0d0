/*
 * Turns epoch timestamps and durations into display strings, mostly Chinese ones. The relative
 * formatters take seconds or milliseconds and bucket the gap to the current clock into just-now,
 * minutes, hours or yesterday. They fall back to a date pattern that drops the year when it
 * matches the current year. isYesterday compares against the day bounds built by getYesterdayStart
 * and getTodayStart. Each call creates its own Calendar and SimpleDateFormat, using the default
 * locale and time zone, so calls share no state.
 */
package com.zaltatro.ktv.framework.common.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormatter {
	/**
	 * 格式化相对时间
	 * 
	 * @param time
	 */
	public static String formatRelativeTime(long time) {
		// The date fallback of this variant always includes HH:mm.
		boolean isShowMAndS = true;
		return formatRelativeOrDate(time, isShowMAndS);
	}

	/**
	 * 格式化时间，如果是当前的时间则按照相对时间进行格式化，否则显示日期
	 * 
	 * @param targetTime
	 */
	private static String formatRelativeOrDate(long targetTime,
			boolean isShowMAndS) {
		// Zero or negative input yields "00:00" instead of a date.
		if (targetTime <= 0) {
			return "00:00";
		}
		// Values below 10^12 count as seconds, so 1,500,000,000 becomes 1,500,000,000,000 ms;
		// larger values are taken as milliseconds already.
		if (targetTime < 1000000000000l) {
			targetTime = targetTime * 1000;
		}
		Calendar targetCalendar = Calendar.getInstance();
		targetCalendar.setTimeInMillis(targetTime);
		long now = System.currentTimeMillis();
		long diff = now - targetTime;
		// Only past times get relative text; a gap of zero or a future time goes straight to the
		// date pattern.
		if (diff > 0) {
			if (diff < 60 * 1000) {
				return "刚刚";
			} else if (diff < 60 * 60 * 1000) {
				// Integer division floors, so a gap of 150,000 ms shows "2 分钟前".
				return "" + (diff / (60 * 1000)) + " 分钟前";
			} else if (diff < 24 * 60 * 60 * 1000) {
				// A gap of 5,400,000 ms (90 minutes) floors to "1 小时前".
				return "" + (diff / (3600 * 1000)) + " 小时前";
			} else {
				// Gaps of 24 hours or more get "昨天 HH:mm" only when the time falls within
				// yesterday's calendar day; any other case drops to the date pattern below.
				if (isYesterday(targetTime)) {
					return new StringBuffer("昨天 ").append(
							formatDate(targetCalendar.getTimeInMillis(),
									"HH:mm")).toString();
				}
			}
		}
		Calendar current = Calendar.getInstance();
		String format = "";
		if (isShowMAndS) {
			format = "yy年M月d日 HH:mm";
		} else {
			format = "yy年M月d日";
		}
		// Within the current year, the year is left out of the pattern.
		if (targetCalendar.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {
			if (isShowMAndS) {
				format = "M月d日 HH:mm";
			} else {
				format = "M月d日";
			}
		}
		SimpleDateFormat df = new SimpleDateFormat(format);
		return df.format(targetCalendar.getTime());
	}

	/**
	 * 格式化相对日期
	 */
	public static String formatRelativeDate(long time) {
		// Same rules as formatRelativeTime, but the date fallback has no hour and minute.
		return formatRelativeOrDate(time, false);
	}

	/**
	 * 缩写相对时间，如分钟、小时、天
	 *
	 * @param targetTime
	 */
	public static String formatRelativeShort(long targetTime) {
		// Unlike the other formatters, zero or negative input yields "0min".
		if (targetTime <= 0) {
			return "0min";
		}
		if (targetTime < 1000000000000l) {
			targetTime = targetTime * 1000;
		}

		Calendar targetCalendar = Calendar.getInstance();
		targetCalendar.setTimeInMillis(targetTime);
		long now = System.currentTimeMillis();
		long diff = now - targetTime;
		// The gap runs from now back to the target; relative text needs it strictly positive.
		if (diff > 0) {
			if (diff < 60 * 1000) {
				return "刚刚";
			} else if (diff < 60 * 60 * 1000) {
				return "" + (diff / (60 * 1000)) + "分钟";
			} else if (diff < 24 * 60 * 60 * 1000) {
				return "" + (diff / (3600 * 1000)) + "小时";
			} else {
				// Whole days are floored with no yesterday check, so 3 days 5 hours shows "3天".
				return "" + (diff / (24 * 3600 * 1000)) + "天";
			}
		} else {
			// This branch covers the current instant and future times, which are shown as dates.
			Calendar current = Calendar.getInstance();
			String format = "yy-M-d HH:mm";
			if (targetCalendar.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {
				format = "M-d HH:mm";
			}

			SimpleDateFormat df = new SimpleDateFormat(format);
			return df.format(targetCalendar.getTime());
		}
	}

	/**
	 * 格式化时长(秒)，时分秒—>00:00:00
	 * 
	 * @param second
	 */
	public static String formatDurationSeconds(long second) {
		// Example: 3725 s gives hour 1, minute 2, seconds 5, so "01:02:05"; 125 s gives "02:05"
		// because the hour part is omitted when it is zero.
		long hour = second / 3600;
		long minute = (second - hour * 3600) / 60;
		long seconds = second % 60;
		if (hour > 0) {
			return String.format("%02d:%02d:%02d", hour, minute, seconds);
		} else {
			return String.format("%02d:%02d", minute, seconds);
		}
	}

	/**
	 * 格式化时长(毫秒)，时分秒 --> 00:00:00
	 * 
	 * @param millis
	 */
	public static String formatDurationMillis(long millis) {
		// Sub-second remainders are dropped: 3,725,999 ms still gives "01:02:05".
		long hour = millis / (1000 * 60 * 60);
		long minute = millis / (1000 * 60) % 60;
		long seconds = millis / 1000 % 60;
		if (hour > 0) {
			return String.format("%02d:%02d:%02d", hour, minute, seconds);
		} else {
			return String.format("%02d:%02d", minute, seconds);
		}
	}

	/**
	 * 格式化时长(毫秒)，中文时分秒
	 */
	public static String formatDurationChinese(long millis) {
		long hour = millis / (1000 * 60 * 60);
		long minute = millis / (1000 * 60) % 60;
		long seconds = millis / 1000 % 60;
		// Leading zero parts are dropped: 65,000 ms gives "01分05秒" and 5,000 ms gives "05秒".
		if (hour > 0) {
			return String.format("%02d时%02d分%02d秒", hour, minute, seconds);
		} else if (minute > 0) {
			return String.format("%02d分%02d秒", minute, seconds);
		} else {
			return String.format("%02d秒", seconds);
		}
	}

	/**
	 * 时间戳转日期
	 * 
	 * @param time
	 * @param pattern
	 */
	public static String formatDate(long time, String pattern) {
		// A non-positive time or an empty pattern yields "".
		if (time <= 0 || TextUtils.isEmpty(pattern)) {
			return "";
		}
		Date nowTime = new Date(time);
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(nowTime);
	}

	/**
	 * 获得昨天凌晨 时分秒
	 */
	public static Calendar getYesterdayStart() {
		Calendar yesterdayStart = Calendar.getInstance();
		Calendar current = Calendar.getInstance();
		yesterdayStart.set(Calendar.YEAR, current.get(Calendar.YEAR));
		yesterdayStart.set(Calendar.MONTH, current.get(Calendar.MONTH));
		// Day-of-month minus one relies on the lenient default of Calendar, so day 0 rolls back to
		// the last day of the previous month.
		yesterdayStart.set(Calendar.DAY_OF_MONTH,
				current.get(Calendar.DAY_OF_MONTH) - 1);
		yesterdayStart.set(Calendar.HOUR_OF_DAY, 0);
		yesterdayStart.set(Calendar.MINUTE, 0);
		yesterdayStart.set(Calendar.SECOND, 0);
		return yesterdayStart;
	}

	/**
	 * 获得今日凌晨 时分秒
	 */
	public static Calendar getTodayStart() {
		Calendar todayStart = Calendar.getInstance();
		Calendar current = Calendar.getInstance();
		todayStart.set(Calendar.YEAR, current.get(Calendar.YEAR));
		todayStart.set(Calendar.MONTH, current.get(Calendar.MONTH));
		todayStart.set(Calendar.DAY_OF_MONTH, current.get(Calendar.DAY_OF_MONTH));
		todayStart.set(Calendar.HOUR_OF_DAY, 0);
		todayStart.set(Calendar.MINUTE, 0);
		todayStart.set(Calendar.SECOND, 0);
		return todayStart;
	}

	/**
	 * 是否为昨天
	 * 
	 * @param current
	 */
	public static boolean isYesterday(long current) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(current);
		Calendar yesterday = TimeFormatter.getYesterdayStart();
		Calendar today = TimeFormatter.getTodayStart();
		// The check is strict on both ends, so only times between yesterday's start and today's
		// start count.
		if (calendar.before(today) && calendar.after(yesterday)) {
			return true;
		}
		return false;
	}

	/**
	 * 缩写时长
	 * 
	 * @param time
	 */
	public static String formatDurationShort(int time) {
		// Input is in seconds. At most 60 gives "1分钟", 90,000 gives "1天", 7,200 gives "2小时" and
		// 150 gives "2分钟"; each is floored.
		if (time <= 60) {
			return "1分钟";
		} else if (time > 86399) {
			int dayFormat = time / 86400;
			return "" + dayFormat + "天";
		} else if (time > 3599 && time < 86400) {
			int hour = time / 3600;
			return "" + hour + "小时";
		} else {
			int min = time / 60;
			return "" + min + "分钟";
		}
	}

	/**
	 * Unlike formatRelativeTime, this variant never produces relative text. The two flags choose
	 * between Chinese and dashed patterns and decide whether HH:mm is shown; non-positive input
	 * still gives "00:00".
	 */
	public static String formatDateWithOptions(long targetTime, boolean isShowHAndm,boolean isShowZH_CN ) {

		if (targetTime <= 0) {
			return "00:00";
		}
		// The same seconds-or-milliseconds rule as the relative formatters applies.
		long millis = targetTime < 1000000000000l ? targetTime * 1000 : targetTime;   

		Calendar targetCalendar = Calendar.getInstance();
		targetCalendar.setTimeInMillis(millis);
		
		Calendar current = Calendar.getInstance();
		
		String format = null;
		if (isShowHAndm ) {
		    if (isShowZH_CN) {
		        format = "yy年M月d日 HH:mm";
		    }else {
		        format = "yy-M-d HH:mm";
            }
			
		} else {
		    if (isShowZH_CN) {
		        format = "yy年M月d日";
            }else{
                format = "yy-M-d";
                
            }
		}
		
		// Within the current year, the year is left out of whichever pattern was chosen.
		if (targetCalendar.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {
			if (isShowHAndm ) {
			    if (isShowZH_CN) {
	                format = "M月d日 HH:mm";
	            }else{
	                format = "M-d HH:mm";
	            }
			} else {
                 if (isShowZH_CN) {
                     format = "M月d日";
                 }else{
                     format = "M-d";
                 }
			}
		}
		
		SimpleDateFormat df = new SimpleDateFormat(format);
		return df.format(targetCalendar.getTime());
	}
	

	/**
	 * 获取相差的天数
	 * @param smallTime
	 * @param bigTime
	 */
	public static int getDaysBetween(long smallTime,long bigTime){
		// Argument order does not matter because of abs. Days are fixed 24-hour spans floored, not
		// calendar days: times 36 hours apart give 1.
		return (int) (Math.abs(bigTime - smallTime)/1000/3600/24);
	}
}
