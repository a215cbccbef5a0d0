package com.zaltatro.fanxing.util;

import android.text.TextUtils;

/**
 * Asks the picture server for a picture of a given size: "a.jpg" becomes "a.jpg_200x200.jpg" (the
 * suffix the servers understand, as in {@link ImageUrlUtils}); an address already sized, or one
 * without a picture extension, is kept.
 */
public class ImageUrlResizer {

    private static final String[] EXTENSIONS = {".jpg", ".png", ".gif", ".jpeg", ".webp"};

    private ImageUrlResizer() {
    }

    public static String resize(String url, String size) {
        String full = ImageUrlUtil.getFullUrl(url);
        if (TextUtils.isEmpty(full) || TextUtils.isEmpty(size)) {
            return full;
        }
        String suffix = size.startsWith("_") ? size : "_" + size;
        if (full.contains(suffix)) {
            return full;
        }
        String lower = full.toLowerCase(java.util.Locale.US);
        for (String ext : EXTENSIONS) {
            if (lower.endsWith(ext)) {
                return full + suffix + ext;
            }
        }
        return full;
    }

    public static String resizeLogo(String url, String size) {
        return resize(url, size);
    }
}
