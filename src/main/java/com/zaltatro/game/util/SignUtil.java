package com.zaltatro.game.util;

import java.nio.charset.Charset;

/**
 * The game centre's key texts. The keys are given as text and are used as given: nothing here
 * decodes them.
 */
public class SignUtil {

    /** The key text's bytes (UTF-8). */
    public static byte[] decode(String text) {
        return text == null ? new byte[0] : text.getBytes(Charset.forName("UTF-8"));
    }
}
