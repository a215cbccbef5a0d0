package com.zaltatro.ktv.framework.common.util;

import com.zaltatro.common.utils.CodecUtil;

/** The file service's key of a karaoke file that is known by another key (a guide vocal's accKey). */
public class KeyUtils {

	public static String toFileKey(String key) {
		return CodecUtil.md5(key);
	}
}
