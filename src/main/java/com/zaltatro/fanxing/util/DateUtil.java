/*
 * Formats a Unix timestamp, given as a string of seconds, with the caller's DateFormat.
 */
package com.zaltatro.fanxing.util;

import java.text.DateFormat;
import java.util.Date;

public class DateUtil {

	public static String formatSeconds(DateFormat dateFormat, String seconds) {
		long milis = 0;
		try {
			// Appending 000 turns seconds into milliseconds as text, so 1500 becomes 1500000;
			// unparsable input, including null, falls back to the epoch.
			milis = Long.parseLong(seconds + "000");
		} catch (NumberFormatException e) {
		}
		return dateFormat.format(new Date(milis));
	}	
}
