package com.zaltatro.game.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Url Encoder.
 */
public class UrlEncoder {

    /**
     * Encode with default character set, and
     * use "%20" instead of "+".
     */
    public static String encode(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // URLEncoder turns spaces into '+'; changing them to "%20" gives the form used in URL
        // paths. Empty or null input yields "".
        return URLEncoder.encode(url).replace("+", "%20");
    }

    /**
     * @param charset Character set such as "UTF-8", "GBK", etc.
     */
    public static String encodeWithCharset(String url, String charset) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            return URLEncoder.encode(url, charset).replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the default-charset encoding instead of
            // failing.
            return encode(url);
        }
    }

}
