/*
 * Percent-encodes text for URLs, writing spaces as %20 instead of the plus sign URLEncoder uses;
 * null or empty input gives an empty string.
 */
package com.zaltatro.game.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Url相关联的方法类
 */

public class UrlUtil {
    /**
     * URLEncoder.encode工具方法
     */
    public static String encode(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        // A literal plus is already %2B by now, so only spaces change: "a b+c" becomes
        // "a%20b%2Bc".
        return URLEncoder.encode(content).replace("+", "%20");
    }

    /**
     * URLEncoder.encode工具方法
     */
    public static String encode(String content, String enc) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }

        String encStr = "";
        try {
            encStr = URLEncoder.encode(content, enc).replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            encStr = UrlUtil.encode(content);
        }
        
        return encStr;
    }
}
