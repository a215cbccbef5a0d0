package com.zaltatro.common.useraccount.utils;

import android.util.Base64;

/**
 * Base64 for the payloads the servers send as text (for example lyric files).
 */
public class CodecUtil {

    /** The bytes of a Base64 text; an empty array for null or text that is not Base64. */
    public static byte[] decode(String text) {
        if (text == null) {
            return new byte[0];
        }
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
