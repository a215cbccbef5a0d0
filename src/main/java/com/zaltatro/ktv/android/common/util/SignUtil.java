package com.zaltatro.ktv.android.common.util;

import com.zaltatro.common.utils.CodecUtil;

import java.io.File;
import java.util.Map;

/**
 * Signatures of the karaoke server's requests.
 */
public class SignUtil {

	/** The MD5 of the text, in hex. */
	public static String md5(String text) {
		return CodecUtil.md5(text);
	}

	/** The MD5 of the bytes, in hex (a picture's check before its upload). */
	public static String getHash(byte[] data) {
		return CodecUtil.md5(data);
	}

	/** The MD5 of the file's bytes, in hex (the upload's file check); null when it can't be read. */
	public static String getFileMd5(File file) {
		return Md5Util.md5(file);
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
