package com.zaltatro.common.config;

/**
 * A config key that also tags the request it names: the modules keep their own address tables
 * by {@link #name}, and {@link ConfigManager} reads the settings file by the same name.
 */
public class RequestTag extends ConfigKey {

    public final String name;

    public RequestTag(String name) {
        super(name);
        this.name = name;
    }
}
