package com.zaltatro.ktv.android.common.constant;

import com.zaltatro.common.config.ConfigKey;

/**
 * The name under which a request's answers are kept: the name of its setting.
 */
public class ContainerNames {

	public static String get(ConfigKey key) {
		return key.key;
	}
}
