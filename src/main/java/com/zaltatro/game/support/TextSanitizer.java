package com.zaltatro.game.support;

/**
 * A device text fit for a request parameter: never null, without surrounding or control characters.
 */
public class TextSanitizer {

    public static String sanitize(String text) {
        return text == null ? "" : text.replaceAll("\\p{Cntrl}", "").trim();
    }
}
