/*
 * Builds complete request URLs from RequestTag keys. Each method looks up the tag's path in
 * UrlRegistry and, if one is registered, joins it onto a base address for the statistics, main,
 * rank or song server. An unregistered tag yields an empty string instead of a URL.
 */
package com.zaltatro.ktv.android.common.constant;

import android.text.TextUtils;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.config.RequestTag;
import com.zaltatro.ktv.android.common.util.UrlUtils;

public class UrlHelper {

	public static boolean isOnlineEnv() {
		// With envId fixed at 2 the switch takes case 2, so this returns true and getStatsUrl uses
		// the STATS_SERVER base.
		final int envId = 2;
		switch (envId) {
		case 2:
			return true;
		default:
			return false;
		}
	}

	/**
	 * 获取原生的url，不加任何域名，请谨慎使用
	 */
	public static String getRawUrl(RequestTag rawurlKey) {
		// Returns the registry entry as stored, so full addresses such as the lyric download entry
		// come back unchanged; an unknown tag gives an empty string.
		return UrlRegistry.getUrl(rawurlKey);
	}

	/**
	 * 获取统计接口的url
	 */
	public static String getStatsUrl(RequestTag statsKey) {
		String rawUrl = UrlRegistry.getUrl(statsKey);
		if (!TextUtils.isEmpty(rawUrl)) {
			// The statistics server (online or test) is the one the settings name.
			if (isOnlineEnv()) {
				return UrlUtils.joinUrl(ConfigManager.getInstance().getUrl(AppConfig.STATS_SERVER), rawUrl);
			} else {
				return UrlUtils.joinUrl(ConfigManager.getInstance().getUrl(AppConfig.STATS_TEST_SERVER), rawUrl);
			}
		} else
			return "";
	}

	/**
	 * 获取服务器接口的url
	 */
	public static String getServerUrl(RequestTag serverKey) {
		String rawUrl = UrlRegistry.getUrl(serverKey);
		if (!TextUtils.isEmpty(rawUrl)) {
			return UrlUtils.joinUrl(
					AppConfig.serverUrl, rawUrl);
		} else
			return "";
	}

	/**
	 * 获取排行榜接口的url
	 */
	public static String getRankUrl(RequestTag rankKey) {
		String rawUrl = UrlRegistry.getUrl(rankKey);
		if (!TextUtils.isEmpty(rawUrl)) {
			return UrlUtils.joinUrl(AppConfig.rankServerUrl, rawUrl);
		} else
			return "";
	}

	public static String getSongUrl(RequestTag songKey) {
		String rawUrl = UrlRegistry.getUrl(songKey);
		if (!TextUtils.isEmpty(rawUrl)) {
			// The .do suffix is appended before joining, so a registered path such as
			// /cdn/singerList is requested as /cdn/singerList.do on the song server.
			rawUrl = rawUrl + ".do";
			return UrlUtils.joinUrl(AppConfig.songServerUrl, rawUrl);
		} else
			return "";
	}
}
