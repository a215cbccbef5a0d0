package com.zaltatro.ktv.android.common.constant;

import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;

/**
 * The karaoke module's number settings, with the value to use when the settings give none.
 */
public class ConfigHelper {

	public static int getInt(ConfigKey key, int defValue) {
		String value = ConfigManager.getInstance().getString(key);
		if (TextUtils.isEmpty(value)) {
			return defValue;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}
}
