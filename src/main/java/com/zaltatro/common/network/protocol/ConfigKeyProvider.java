package com.zaltatro.common.network.protocol;

import com.zaltatro.common.config.ConfigKey;

/**
 * A request whose address is a setting: {@link RequestPackage#getUrl()} reads the setting that
 * {@link #getConfigKey()} names. Request packages that say so implement this (RequestPackage
 * already answers the method).
 */
public interface ConfigKeyProvider {

    /** The setting that holds the request's address; null when the request names its own URL. */
    ConfigKey getConfigKey();
}
