package com.zaltatro.ktv.android.common.util;

import com.zaltatro.common.utils.CodecUtil;

import java.util.Map;

/**
 * Signatures of the karaoke server's requests.
 */
public class SignUtil {

	/** The MD5 of the text, in hex. */
	public static String md5(String text) {
		return CodecUtil.md5(text);
	}

	/** The MD5 of the parameters as "name=value" joined by "&", in the map's order. */
	public static String getSign(Map<String, Object> params) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, Object> param : params.entrySet()) {
			if (text.length() > 0) {
				text.append('&');
			}
			text.append(param.getKey()).append('=').append(param.getValue());
		}
		return md5(text.toString());
	}
}
