package com.zaltatro.ktv.android.common.constant;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;

/**
 * The addresses of the karaoke server's requests, read from the settings. The song, message,
 * payment, setting, chat, open-platform and contest requests each name their own address there.
 */
public class ConfigUrls {

	/** The address that the settings give the key; null when they give none. */
	public static String getUrl(ConfigKey key) {
		return ConfigManager.getInstance().getUrl(key);
	}

	public static String getKtvUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getSongUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getNewsUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getPayUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getSettingUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getChatUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getOpenUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getMatchUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getBaseUrl(ConfigKey key) {
		return getUrl(key);
	}
}
