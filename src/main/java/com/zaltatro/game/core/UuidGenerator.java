/*
 * Holds two values read once from ConfigManager at class load, plus a random UUID string helper. A
 * non-numeric long setting makes Long.valueOf throw during class initialisation.
 */
package com.zaltatro.game.core;

import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;

public class UuidGenerator {
    public static final long LONG_CONFIG_VALUE = Long.valueOf(ConfigManager.getInstance()
            .getString(ConfigKeys.GAME_CONFIG_LONG_VALUE));
    public static final String STRING_CONFIG_VALUE = ConfigManager.getInstance().getString(
            ConfigKeys.GAME_CONFIG_STRING_VALUE);

    public static String randomUuid() {
        return java.util.UUID.randomUUID().toString();
    }

}
