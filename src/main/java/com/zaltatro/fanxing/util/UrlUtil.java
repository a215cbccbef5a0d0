/*
 * Completes relative image paths with a base URL whose server number is chosen randomly once and
 * kept in preferences, and decodes percent-encoded strings. The index and base URL are cached in
 * static fields after the first call.
 */
package com.zaltatro.fanxing.util;

import android.text.TextUtils;

import com.zaltatro.fanxing.base.FxPreferences;

import java.net.URLDecoder;
import java.util.Locale;

public class UrlUtil {

	private static int imageServerIndex = -1;
	private static String imageBaseUrl = null;
	
	public static String fullImageUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			FxLog.error("UrlUtil", "url is empty");
			url = "";
			return url;
		}
		if (imageServerIndex == -1) {
			imageServerIndex = FxPreferences.getInstance().getInt(
					"FX_IMAGE_URL_KEY", -1);
			if (imageServerIndex == -1) {
				// Math.random() * 3.0 lies in [0, 3), so the cast gives 0 to 2 and the index 1 to
				// 3; it is stored so later launches reuse the same server.
				imageServerIndex = (int)(Math.random() * 3.0) + 1;
				FxPreferences.getInstance().putInt(
						"FX_IMAGE_URL_KEY", imageServerIndex);
			}
		}
		if (imageBaseUrl == null) {
			imageBaseUrl = String.format(Locale.CHINA, "http://s%d.images.example/", imageServerIndex);
		}
		// Absolute http or https URLs pass through unchanged; everything else gets the base
		// prefix.
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = imageBaseUrl + url;
		}
		return url;
	}
	
	public static String decodeUrl(String strExt) {
        String urlStr = null;
        // Returns null, not the input, when the string is empty or has no percent sign.
        if(!TextUtils.isEmpty(strExt) && strExt.contains("%")){
            urlStr = URLDecoder.decode(strExt);
        }
        return urlStr;
    }
}
