/*
 * Decodes URL-encoded text with the platform default charset, turning "+" into a space; null or
 * empty gives "", and a malformed escape such as "%G1" returns the input unchanged.
 */
package com.zaltatro.game.util;

import android.text.TextUtils;

import java.net.URLDecoder;

/**
 * Url Decoder.
 */
public class UrlDecoder {

    /**
     * Decode with default character set.
     */
    public static String decode(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            return URLDecoder.decode(url);
        } catch (IllegalArgumentException e) {
            return url;
        }
    }

}
