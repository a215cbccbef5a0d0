package com.zaltatro.common.config;

/**
 * The name of a setting in the app's settings file.
 */
public class ConfigKey {

    public final String key;

    public ConfigKey(String key) {
        this.key = key;
    }

    /** Keys of one name are one key: a table of settings is looked up with keys made anywhere. */
    @Override
    public boolean equals(Object other) {
        return other instanceof ConfigKey && String.valueOf(key).equals(String.valueOf(((ConfigKey) other).key));
    }

    @Override
    public int hashCode() {
        return String.valueOf(key).hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
