/*
 * Null-tolerant string helpers: emptiness test, trimming, UTF-8 encoding, first-match search over
 * a character set, and an equality comparison. None of them throws on a null string.
 */
package com.zaltatro.android.dlna.util;

import com.zaltatro.android.dlna.logging.DlnaLog;

public class TextUtils2 {
    public static boolean isEmpty(CharSequence text) {
        return (text == null) || (text.length() == 0);
    }

    /**
     * Null and empty strings are returned as given, so null stays null.
     */
    public static String trim(String str) {
        if (isEmpty(str)) {
            return str;
        }
        return str.trim();
    }

    /**
     * A null input or an encoding failure is logged and yields an empty array rather than null.
     */
    public static byte[] getUtf8Bytes(String str) {
        byte[] bytes = new byte[0];
        try {
            bytes = str.getBytes("utf-8");
        } catch (Exception e) {
            DlnaLog.errorTrace("TextUtils", "TextUtils.getUTF8Bytes", e);
        }
        return bytes;
    }

    /**
     * Returns the first position holding any of the characters, e.g. "a=b;c" with {';', '='} gives
     * 1; an empty string or empty set gives -1.
     */
    public static int indexOfAny(String str, char[] chars) {
        if (isEmpty(str)) {
            return -1;
        }
        if ((chars == null) || (chars.length == 0)) {
            return -1;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            for (int j = 0; j < chars.length; j++) {
                char tt = chars[j];
                if (c == tt) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The result is only an equality flag, not an ordering: 0 when equal, 1 when different, -1
     * when either argument is null.
     */
    public static int compare(String first, String second, boolean ignoreCase) {
        if ((first == null) || (second == null)) {
            return -1;
        }
        if (first == second) {
            return 0;
        }
        if (ignoreCase) {
            return first.equalsIgnoreCase(second) ? 0 : 1;
        }
        return first.equals(second) ? 0 : 1;
    }
}
