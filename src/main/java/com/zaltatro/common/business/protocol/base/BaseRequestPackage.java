package com.zaltatro.common.business.protocol.base;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.protocol.RequestPackage;

import org.apache.http.HttpEntity;

/**
 * A GET to the carrier package server: its address (setting {@code listen.unicom.url.base}) with
 * the path that the subclass names.
 */
public abstract class BaseRequestPackage extends RequestPackage {

    public static final ConfigKey BASE_URL = new ConfigKey("listen.unicom.url.base");

    /** The path on the server, starting with "/". */
    public abstract String getRequestPath();

    @Override
    public String getUrl() {
        return ConfigManager.getInstance().getString(BASE_URL) + getRequestPath();
    }

    @Override
    public HttpEntity getPostRequestEntity() {
        return null;
    }

    @Override
    public String getRequestType() {
        return "GET";
    }
}
