package com.zaltatro.fanxing.util;

public class StringUtils {
	/**
	 * 是否为空字符串或null，如果为空字符串和null返回为真
	 */
	public static boolean isNullOrEmpty(CharSequence str) {
		// The literal text "null" also counts as empty.
		return str == null || str.length() == 0 || "null".equals(str);
	}

	/** An empty or null text (the name other callers use). */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/** The items' texts joined by the separator. */
	public static String join(java.util.Collection<?> items, String separator) {
		return items == null ? "" : android.text.TextUtils.join(separator, items);
	}
}
