package com.zaltatro.ktv.android.protocol.codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The singer lists come Base64-encoded: this gives back their JSON text.
 */
public class ContentDecoder {

	public static String decode(String content) {
		return new String(Base64.decode(content, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
