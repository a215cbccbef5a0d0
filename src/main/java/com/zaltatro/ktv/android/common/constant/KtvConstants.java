package com.zaltatro.ktv.android.common.constant;

/** Karaoke constants: where the contest's banner pictures are kept (prefix + index + ".jpg"). */
public class KtvConstants {
	public static final String IMAGE_PATH_PREFIX = DirConstant.KTV_CACHE_PATH + "match_banner_";
}
