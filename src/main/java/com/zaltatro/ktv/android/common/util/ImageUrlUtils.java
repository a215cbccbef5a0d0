package com.zaltatro.ktv.android.common.util;

import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;

/**
 * The karaoke server hands pictures (heads, covers, gifts) as paths: they sit under the picture
 * host that the settings name (ktv.image.url.otherpre; singers' under ktv.image.url.singerpre).
 * A full address is kept as it is. A work's share page is on the web server (ktv.web.server).
 */
public class ImageUrlUtils {

	public static String getImageUrl(String path) {
		return fullUrl(ApiUrls.otherImageUrl, path);
	}

	public static String getSingerImageUrl(String path) {
		return fullUrl(ApiUrls.singerImageUrl, path);
	}

	/** A work's listening page on the karaoke web server (ktv.web.server), with the share channel. */
	public static String getOpusShareUrl(long opusId, int channelId) {
		return fullUrl(new ConfigKey("ktv.web.server"), "web/cdn/opus/listen?opusId=" + opusId + "&channelId=" + channelId);
	}

	private static String fullUrl(ConfigKey host, String path) {
		if (TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		String prefix = ConfigUrls.getUrl(host);
		if (prefix == null) {
			return path;
		}
		return prefix.endsWith("/") || path.startsWith("/") ? prefix + path : prefix + "/" + path;
	}
}
