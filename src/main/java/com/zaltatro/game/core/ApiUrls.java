package com.zaltatro.game.core;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;

/**
 * The game centre's servers: the main server (its {@code index.php} takes the batched API
 * commands), the SDK server (pay and account safety) and the static server (H5 play pages). In the
 * test environment they come from the settings (this machine); the fixed addresses below are the
 * ones the debug screen switches between.
 */
public class ApiUrls {

    private static final ConfigKey BASE_URL = new ConfigKey("listen.game.url.base");
    private static final ConfigKey SDK_URL = new ConfigKey("listen.game.url.sdk");
    private static final ConfigKey STATIC_URL = new ConfigKey("listen.game.url.static");

    public static boolean useTestEnv = true;

    public static boolean isOnline = true;

    public static String baseUrl = "http://203.0.113.12:8802";

    public static String sdkUrl = "http://203.0.113.12:8804/index.php";

    public static String staticUrl = "http://203.0.113.12:8805/index.php";

    public static String getIndexUrl() {
        if (useTestEnv) {
            return setting(SDK_URL);
        }
        return sdkUrl;
    }

    public static String getBaseUrl() {
        if(useTestEnv){
            return setting(BASE_URL);
        }
        return baseUrl;
    }

    public static String getStaticUrl() {
        if (useTestEnv) {
            return setting(STATIC_URL);
        }
        return staticUrl;
    }

    public static String getFullIndexUrl() {
        return getBaseUrl()+"/index.php";
    }

    public static String getHelpUrl(){
        return getBaseUrl()+"/html/help400.html?isnav=1";
    }

    /** The batched API (GameCenter/apiV2 and the other routes of the main server). */
    public static String getApiUrl() {
        return getFullIndexUrl();
    }

    public static String getGameApiUrl() {
        return getFullIndexUrl();
    }

    public static String getBatchUrl() {
        return getFullIndexUrl();
    }

    public static String getGameCenterUrl() {
        return getFullIndexUrl();
    }

    public static String getServiceUrl() {
        return getFullIndexUrl();
    }

    public static String getRequestUrl() {
        return getFullIndexUrl();
    }

    public static String getApiHost() {
        return getBaseUrl();
    }

    /** The SDK server's index, ready for a query that starts with its route ("r=..."). */
    public static String getPayUrl() {
        return getIndexUrl() + "?";
    }

    /** The H5 play pages ("?r=Play/index"). */
    public static String getPlayBaseUrl() {
        return getStaticUrl();
    }

    private static String setting(ConfigKey key) {
        String url = ConfigManager.getInstance().getConfig(key);
        return url == null ? "" : url;
    }
}
