package com.zaltatro.fanxing.core.common.utils;

import android.text.TextUtils;

/** Checks and trims the texts that the live rooms show. */
public class StringChecker {

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /** The text cut to {@code max} characters, with "..." after a cut one when {@code ellipsis}. */
    public static String limit(String text, int max, boolean ellipsis) {
        if (text == null || text.length() <= max) {
            return text;
        }
        return ellipsis ? text.substring(0, max) + "..." : text.substring(0, max);
    }
}
