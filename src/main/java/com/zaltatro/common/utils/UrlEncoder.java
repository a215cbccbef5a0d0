package com.zaltatro.common.utils;

/**
 * URL encoding of request parameters (UTF-8 unless a charset is named).
 */
public class UrlEncoder {

    public static String encode(String text) {
        return CodecUtil.urlEncode(text, "UTF-8");
    }

    public static String encode(String text, String charset) {
        return CodecUtil.urlEncode(text, charset);
    }

    public static String encodeWithCharset(String text, String charset) {
        return CodecUtil.urlEncode(text, charset);
    }

    public static String urlEncode(String text, String charset) {
        return CodecUtil.urlEncode(text, charset);
    }

    public static String decode(String text) {
        return CodecUtil.urlDecode(text);
    }
}
