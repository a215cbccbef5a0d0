package com.zaltatro.ktv.android.common.constant;

/**
 * The karaoke's names for its caches (016's constants holder); the message lists keep the
 * senders' head pictures under this cache name.
 */
public class HttpIpConfig {

	public static final String HEAD_IMAGE_CACHE_NAME = "ktv_head_image";
}
