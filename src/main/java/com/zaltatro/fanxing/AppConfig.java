package com.zaltatro.fanxing;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;

/** The live-show module's build flag (a release build) and its settings, read from the app's config. */
public class AppConfig {

    public static final boolean isDebug = false;

    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    public String getConfig(ConfigKey key) {
        return ConfigManager.getInstance().getString(key);
    }
}
