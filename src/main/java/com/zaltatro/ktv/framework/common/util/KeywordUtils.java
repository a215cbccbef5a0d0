package com.zaltatro.ktv.framework.common.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Small text helpers of the karaoke lists: file sizes for a song row, keyword and hash checks.
 */
public class KeywordUtils {

	/** A size in bytes as the lists show it: "3.5M" (one decimal, in megabytes). */
	public static String formatFileSize(long bytes) {
		if (bytes <= 0) {
			return "";
		}
		return String.format(Locale.US, "%.1fM", bytes / 1024f / 1024f);
	}

	public static boolean containsKeyword(String text, String keyword) {
		return !TextUtils.isEmpty(text) && !TextUtils.isEmpty(keyword)
				&& text.toLowerCase(Locale.US).contains(keyword.toLowerCase(Locale.US));
	}

	/** Two file hashes name the same file; hashes are compared without case, and none is empty. */
	public static boolean isSame(String first, String second) {
		return !TextUtils.isEmpty(first) && first.equalsIgnoreCase(second);
	}
}
