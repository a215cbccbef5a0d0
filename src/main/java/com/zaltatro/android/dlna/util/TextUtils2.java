package com.zaltatro.android.dlna.util;

import com.zaltatro.android.dlna.logging.DlnaLog;

public class TextUtils2 {
    public static boolean isEmpty(CharSequence paramCharSequence) {
        return (paramCharSequence == null) || (paramCharSequence.length() == 0);
    }

    public static String trim(String paramString) {
        if (isEmpty(paramString)) {
            return paramString;
        }
        return paramString.trim();
    }

    public static byte[] getUtf8Bytes(String paramString) {
        // Returns an empty array if encoding fails; a null argument throws before the catch
        // fallback helps.
        byte[] bytes = new byte[0];
        try {
            bytes = paramString.getBytes("utf-8");
        } catch (Exception e) {
            DlnaLog.errorTrace("TextUtils", "TextUtils.getUTF8Bytes", e);
        }
        return bytes;
    }

    /**
     * Returns the index of the first character of the string in the set, e.g. "a,b" with {','}
     * gives 1; -1 on empty input or no match.
     */
    public static int indexOfAny(String paramString, char[] paramArrayOfChar) {
        if (isEmpty(paramString)) {
            return -1;
        }
        if ((paramArrayOfChar == null) || (paramArrayOfChar.length == 0)) {
            return -1;
        }
        for (int i = 0; i < paramString.length(); i++) {
            char c = paramString.charAt(i);
            for (int j = 0; j < paramArrayOfChar.length; j++) {
                char tt = paramArrayOfChar[j];
                if (c == tt) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Not an ordering: 0 means equal, 1 unequal, and -1 if either string is null, including both.
     */
    public static int compare(String paramString1, String paramString2, boolean paramBoolean) {
        if ((paramString1 == null) || (paramString2 == null)) {
            return -1;
        }
        if (paramString1 == paramString2) {
            return 0;
        }
        if (paramBoolean) {
            return paramString1.equalsIgnoreCase(paramString2) ? 0 : 1;
        }
        return paramString1.equals(paramString2) ? 0 : 1;
    }
}
