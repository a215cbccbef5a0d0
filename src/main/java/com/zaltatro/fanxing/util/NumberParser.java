/*
 * Lenient number parsing that never throws and returns 0 for unusable input.
 */
package com.zaltatro.fanxing.util;

public class NumberParser {

	/**
	 * Falls back to parsing as a double and truncating: 3.9 gives 3, -2.5 gives -2, and null gives
	 * 0.
	 */
	public static int parseInt(String data) {
		int result;
		try {
			result = Integer.parseInt(data);
		} catch (Exception e) {
			try {
				result = (int)Double.parseDouble(data);
			} catch (Exception e1) {
				result = 0;
			}
		}
		return result;
	}
	
	public static long parseLong(String data) {
		long result;
		try {
			// There is no decimal fallback here, so 3.9 gives 0.
			result = Long.parseLong(data);
		} catch (Exception e) {
			result = 0L;
		}
		return result;
	}

}
