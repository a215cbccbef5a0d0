package com.zaltatro.common.config;

/**
 * The name of a setting in the app's settings file.
 */
public class ConfigKey {

    public final String key;

    public ConfigKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }
}
