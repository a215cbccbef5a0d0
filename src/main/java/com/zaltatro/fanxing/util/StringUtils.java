package com.zaltatro.fanxing.util;

public class StringUtils {
	/**
	 * 是否为空字符串或null，如果为空字符串和null返回为真
	 */
	public static boolean isNullOrEmpty(CharSequence str) {
		// The literal text "null" also counts as empty.
		return str == null || str.length() == 0 || "null".equals(str);
	}
}
