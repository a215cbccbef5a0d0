package com.zaltatro.fanxing.pro.imp;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;

/**
 * The protocols' host, read once from the settings; the dev server switch resets it (by its field
 * name) after a host change.
 */
public class ProApiConfig {

	private static String a = ConfigManager.getInstance().getConfig(ConfigKeys.PRO_HOST_URL);
}
