package com.zaltatro.common.config;

/**
 * The value of one setting, as a table of settings holds it.
 */
public class ConfigValue {

    private final String value;

    public ConfigValue(String value) {
        this.value = value;
    }

    /** The value, with {server} filled in by the server setting. */
    public String getValue() {
        return ConfigManager.fillServer(value);
    }
}
