/*
 * Reads two game settings from ConfigManager once, when the class loads, and creates random UUID
 * strings.
 */
package com.zaltatro.game.core;

import java.util.UUID;

import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;

public class AppConfig {
    /**
     * Long.valueOf throws if the stored value is not a number, which makes class loading fail.
     */
    public static final long cacheDuration = Long.valueOf(ConfigManager.getInstance().getConfig(ConfigKeys.GAME_CACHE_DURATION));

    public static final String configValue = ConfigManager.getInstance().getConfig(ConfigKeys.GAME_CONFIG_VALUE);

    public static String newUuid() {
        return UUID.randomUUID().toString();
    }
}
