/*
 * Percent-encodes a string for use in a URL, writing spaces as %20.
 */
package com.zaltatro.fanxing.util;

import android.text.TextUtils;

import java.net.URLEncoder;

public class UrlEncoder {

	/******************获取String的URLEncoder(UTF-8)******************/
	public static String encode(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		String ret = URLEncoder.encode(str);
		// The encoder writes spaces as + and real plus signs as %2B, so this only rewrites spaces:
		// a b+c becomes a%20b%2Bc.
		ret = ret.replace("+", "%20");
		return ret;
	}
}
