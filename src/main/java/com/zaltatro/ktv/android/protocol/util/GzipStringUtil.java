/*
 * Turns a string that CodecUtil.decode maps to gzip bytes back into text. The bytes are inflated
 * through GZIPInputStream in 1024-byte chunks into a buffer and then converted with the platform
 * default charset.
 */
package com.zaltatro.ktv.android.protocol.util;

import com.zaltatro.common.useraccount.utils.CodecUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipStringUtil {

	/**
	 * 字符串解压
	 */
	public static String decompress(String str) {

		// A null input returns null without any decoding.
		if (str == null) {
			return null;
		}

		ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
		ByteArrayInputStream byteInput = null;
		GZIPInputStream gzipIn = null;
		int offset = -1;
		byte[] buf = new byte[1024];
		String result = null;

		try {
			byte[] gzipCompressedBytes = CodecUtil.decode(str);
			byteInput = new ByteArrayInputStream(gzipCompressedBytes);
			gzipIn = new GZIPInputStream(byteInput);

			while ((offset = gzipIn.read(buf)) != -1) {
				byteOutput.write(buf, 0, offset);
			}

			result = byteOutput.toString();

		} catch (IOException e) {
			// On an IOException while inflating, result stays null, so callers get null for both
			// null and unreadable input.
			e.printStackTrace();
		} finally {

			if (gzipIn != null) {
				try {
					gzipIn.close();
				} catch (IOException e) {
				}
			}
			if (byteInput != null) {
				try {
					byteInput.close();
				} catch (IOException e1) {
				}
			}
			if (byteOutput != null) {
				try {
					byteOutput.close();
				} catch (IOException e) {
				}
			}
		}

		return result;
	}

}
