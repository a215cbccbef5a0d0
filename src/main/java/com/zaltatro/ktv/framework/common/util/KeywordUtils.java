package com.zaltatro.ktv.framework.common.util;

import android.graphics.Color;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.DirConstant;

import java.io.File;
import java.util.Locale;

/**
 * Small text helpers of the karaoke lists: file sizes for a song row, keyword and hash checks.
 */
public class KeywordUtils {
	private static final int HIGHLIGHT_COLOR = Color.parseColor("#FF2E7D32");

	/** A size in bytes as the lists show it: "3.5M" (one decimal, in megabytes). */
	public static String formatFileSize(long bytes) {
		if (bytes <= 0) {
			return "";
		}
		return String.format(Locale.US, "%.1fM", bytes / 1024f / 1024f);
	}

	/** The text's parts between the separator (taken as it is, not as a pattern). */
	public static String[] split(String text, String separator) {
		return TextUtils.isEmpty(text) ? new String[0] : text.split(java.util.regex.Pattern.quote(separator));
	}

	/** Marks each place the word stands in the text (ignoring case) in the highlight colour. */
	public static HighlightText highlight(HighlightText text, String keyword) {
		if (text == null || TextUtils.isEmpty(keyword)) {
			return text;
		}
		String lower = text.toString().toLowerCase(Locale.US);
		String word = keyword.toLowerCase(Locale.US);
		for (int i = lower.indexOf(word); i >= 0; i = lower.indexOf(word, i + word.length())) {
			text.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), i, i + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return text;
	}

	/** How a page names a player by sex: 1 (male) "他", 0 (female) "她", else "TA". */
	public static String getSexName(int sex) {
		return sex == 1 ? "他" : sex == 0 ? "她" : "TA";
	}

	public static boolean isEmpty(String text) {
		return TextUtils.isEmpty(text);
	}

	public static boolean containsKeyword(String text, String keyword) {
		return !TextUtils.isEmpty(text) && !TextUtils.isEmpty(keyword)
				&& text.toLowerCase(Locale.US).contains(keyword.toLowerCase(Locale.US));
	}

	/** Two file hashes name the same file; hashes are compared without case, and none is empty. */
	public static boolean isSame(String first, String second) {
		return !TextUtils.isEmpty(first) && first.equalsIgnoreCase(second);
	}

	/** The picture file that a share hands to another app (its folder is made). */
	public static String getShareImagePath(Context context) {
		File dir = new File(DirConstant.KTV_CACHE_PATH);
		dir.mkdirs();
		return new File(dir, "share.jpg").getAbsolutePath();
	}
}
