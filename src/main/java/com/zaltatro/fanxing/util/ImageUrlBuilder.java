package com.zaltatro.fanxing.util;

import android.text.TextUtils;

/** Full and sized picture addresses of the live-show servers (see {@link ImageUrlResizer}). */
public class ImageUrlBuilder {

    private ImageUrlBuilder() {
    }

    public static String build(String url) {
        return ImageUrlUtil.getFullUrl(url);
    }

    public static String buildUrl(String url) {
        return build(url);
    }

    public static String build(String url, String size) {
        return ImageUrlResizer.resize(url, size);
    }

    /** Sized only when the address lies in the given folder of the picture server. */
    public static String build(String url, String folder, String size) {
        if (url != null && url.contains(folder)) {
            return ImageUrlResizer.resize(url, size);
        }
        return build(url);
    }

    public static String getSizedUrl(String url, String size) {
        return ImageUrlResizer.resize(url, size);
    }

    public static String applyCoverSize(String url, String size) {
        return ImageUrlResizer.resize(url, size);
    }

    public static String applyLogoSize(String url, String size) {
        return ImageUrlResizer.resize(url, size);
    }

    public static String resizeRoomCover(String url, String size) {
        return ImageUrlResizer.resize(url, size);
    }

    public static String resizeUserLogo(String url, String size) {
        return ImageUrlResizer.resize(url, size);
    }

    public static String getUrl(String url, String defaultUrl) {
        return TextUtils.isEmpty(url) ? defaultUrl : build(url);
    }

    public static String getUrlOrDefault(String url, String defaultUrl) {
        return getUrl(url, defaultUrl);
    }
}
