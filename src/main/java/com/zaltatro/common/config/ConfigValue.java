package com.zaltatro.common.config;

/**
 * The value of one setting, as a table of settings holds it.
 */
public class ConfigValue {

    private final String value;

    public ConfigValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
