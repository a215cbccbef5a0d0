/*
 * URL-encodes text, returning "" for null or empty input, with spaces as %20 rather than +.
 */
package com.zaltatro.fanxing.util;

import android.text.TextUtils;

import java.net.URLEncoder;

public class UrlUtils {

	public static String urlEncode(String url) {
		if (TextUtils.isEmpty(url))
			return "";
		return URLEncoder.encode(url).replace("+", "%20");
	}
}
