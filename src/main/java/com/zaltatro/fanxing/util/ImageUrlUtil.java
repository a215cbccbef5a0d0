package com.zaltatro.fanxing.util;

import android.text.TextUtils;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;

/**
 * Picture addresses of the live-show servers: a path they send without a host gets the picture
 * host of the settings ({@code listen.fanxing.image.host}); a full address is kept as it is.
 */
public class ImageUrlUtil {

    private ImageUrlUtil() {
    }

    public static String getFullUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String trimmed = url.trim();
        if (trimmed.startsWith("http://") || trimmed.startsWith("https://") || trimmed.startsWith("file:")) {
            return trimmed;
        }
        if (trimmed.startsWith("//")) {
            return "http:" + trimmed;
        }
        String host = ConfigManager.getInstance().getString(ConfigKeys.IMAGE_HOST);
        if (TextUtils.isEmpty(host)) {
            return trimmed;
        }
        if (host.endsWith("/") && trimmed.startsWith("/")) {
            return host + trimmed.substring(1);
        }
        return host.endsWith("/") || trimmed.startsWith("/") ? host + trimmed : host + "/" + trimmed;
    }

    public static String formatUrl(String url) {
        return getFullUrl(url);
    }

    public static String getImageUrl(String url) {
        return getFullUrl(url);
    }

    public static String buildUrl(String url) {
        return getFullUrl(url);
    }

    public static String buildImageUrl(String url) {
        return getFullUrl(url);
    }

    public static String toFullUrl(String url) {
        return getFullUrl(url);
    }

    public static String toImageUrl(String url) {
        return getFullUrl(url);
    }

    public static String toUrl(String url) {
        return getFullUrl(url);
    }

    public static String completeUrl(String url) {
        return getFullUrl(url);
    }

    public static String fixUrl(String url) {
        return getFullUrl(url);
    }

    public static String format(String url) {
        return getFullUrl(url);
    }

    public static String normalize(String url) {
        return getFullUrl(url);
    }

    public static String normalizeUrl(String url) {
        return getFullUrl(url);
    }

    public static String resolveUrl(String url) {
        return getFullUrl(url);
    }

    public static String ensureUrl(String url) {
        return getFullUrl(url);
    }

    public static String safeString(String url) {
        return getFullUrl(url);
    }

    public static String getRealImgUrl(String url) {
        return getFullUrl(url);
    }

    public static String getUserImageUrl(String url) {
        return getFullUrl(url);
    }

    public static String getSizedUrl(String url) {
        return getFullUrl(url);
    }

    /** The chat's extra data arrives URL-encoded: its plain text (as it is when it can't be decoded). */
    public static String decode(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        try {
            return java.net.URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /** The plain text of encoded extra data, for logs. */
    public static String asString(Object value) {
        return value == null ? "" : decode(String.valueOf(value));
    }
}
