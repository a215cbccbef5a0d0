package com.zaltatro.common.config;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the app's settings file (assets/config.properties). Server addresses in it are written
 * with {server}, which stands for the "server" setting (host:port); the system property
 * "zaltatro.server" takes its place when set.
 */
public class ConfigManager {

    private static final String SETTINGS_FILE = "config.properties";

    private static final String SERVER = "server";

    private static ConfigManager instance;

    private final Properties settings = new Properties();

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    private ConfigManager() {
        try {
            InputStream in = KGCommonApplication.getContext().getAssets().open(SETTINGS_FILE);
            try {
                settings.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            LogUtil.logException(e);
        }
    }

    /** The setting's value, or null when the settings file has none. */
    public String getString(ConfigKey key) {
        String value = settings.getProperty(key.toString());
        if (value == null) {
            return null;
        }
        return value.replace("{" + SERVER + "}", System.getProperty("zaltatro." + SERVER, settings.getProperty(SERVER, "")));
    }
}
