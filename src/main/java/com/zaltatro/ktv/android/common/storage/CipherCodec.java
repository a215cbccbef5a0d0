package com.zaltatro.ktv.android.common.storage;

import android.util.Base64;

/**
 * The stored text of a SecureStore value: "class##flags@payload", where the flags say whether the
 * payload is an object stream ('S', else 'J' for JSON) and whether it holds a list ('L', else 'V').
 * SecureStore writes lists as JSON; the payload is the (encrypted, or only encoded) Base64 text.
 */
final class CipherCodec {

    private static final String CLASS_SEPARATOR = "##";
    private static final char SEPARATOR = '@';

    private CipherCodec() {
    }

    static String encodeBytes(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    static byte[] decodeBytes(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    static String buildStoredText(String cipherText, Class clazz) {
        return clazz.getName() + CLASS_SEPARATOR + "JL" + SEPARATOR + cipherText;
    }

    static CacheEntryInfo parseStoredText(String storedText) {
        int classEnd = storedText.indexOf(CLASS_SEPARATOR);
        int flagsEnd = storedText.indexOf(SEPARATOR, classEnd);
        if (classEnd < 0 || flagsEnd < 0) {
            throw new IllegalArgumentException("not a stored value: " + storedText);
        }
        String flags = storedText.substring(classEnd + CLASS_SEPARATOR.length(), flagsEnd);
        try {
            Class clazz = Class.forName(storedText.substring(0, classEnd));
            return new CacheEntryInfo(flags.indexOf('S') >= 0, flags.indexOf('L') >= 0,
                    storedText.substring(flagsEnd + 1), clazz);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
