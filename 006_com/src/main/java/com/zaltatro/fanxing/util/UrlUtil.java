/*
 * Accepts a string as an http or https URL when the part before its first '?' parses as a
 * java.net.URI whose scheme is one of those two words, with case ignored.
 */
package com.zaltatro.fanxing.util;

import android.text.TextUtils;

import com.zaltatro.common.utils.LogUtil;

import java.net.URI;
import java.net.URISyntaxException;

public class UrlUtil {
	
	/**
	 * 是否为合法的http url
	 */
	public static boolean isHttpUrl(String url){
		boolean result = false;
		if(!TextUtils.isEmpty(url)){
			try {
				// Parsing only the part before the query keeps query characters from failing the
				// URI parse. For the input "?", split returns no parts, so the whole string is
				// parsed, which gives no scheme and false.
				String[] hostArray = url.split("[?]");
				String host = hostArray != null && hostArray.length > 0 ? hostArray[0] : url;
				URI uri = null;
				uri = new URI(host);
				String scheme = uri.getScheme();
				if (!TextUtils.isEmpty(scheme)){
					LogUtil.log("BLUE", "scheme = " + (TextUtils.isEmpty(scheme) ? "" : scheme));
					if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
						result = true;
					}
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
