package com.zaltatro.fanxing.util;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.fanxing.config.ConfigKeys;

/**
 * The live-show module's stored values: the gift amounts (coins) from which a gift gets a big,
 * burst or all-in effect, and the chat socket used when the server names none; all from the
 * settings ({@code listen.fanxing.gift.*}, {@code listen.fanxing.socket.*}); and its folders.
 */
public class FxStorage {

    /** The module's folders under the app's storage folder. */
    public static final String ROOT_DIR = CommonConstants.ROOT_DIR + "fanxing/";
    public static final String CACHE_DIR = ROOT_DIR + "cache/";
    public static final String IMAGE_DIR = ROOT_DIR + "image/";
    public static final String GIFT_DIR = ROOT_DIR + "gift/";
    public static final String DOWNLOAD_DIR = ROOT_DIR + "download/";

    private FxStorage() {
    }

    private static int get(ConfigKey key) {
        return ConfigManager.getInstance().getInt(key);
    }

    public static int getThreshold() {
        return get(ConfigKeys.GIFT_THRESHOLD);
    }

    public static int getBigGiftThreshold() {
        return get(ConfigKeys.GIFT_BIG_THRESHOLD);
    }

    public static int getBurstGiftThreshold() {
        return get(ConfigKeys.GIFT_BURST_THRESHOLD);
    }

    public static int getBurstPriceThreshold() {
        return get(ConfigKeys.GIFT_BURST_PRICE_THRESHOLD);
    }

    public static int getAllInThreshold() {
        return get(ConfigKeys.GIFT_ALL_IN_THRESHOLD);
    }

    public static int getReplaceThreshold() {
        return get(ConfigKeys.GIFT_REPLACE_THRESHOLD);
    }

    public static String getDefaultIp() {
        return ConfigManager.getInstance().getString(ConfigKeys.SOCKET_DEFAULT_IP);
    }

    public static int getDefaultPort() {
        return get(ConfigKeys.SOCKET_DEFAULT_PORT);
    }

    public static boolean useAlternateHost() {
        return ConfigManager.getInstance().getBoolean(ConfigKeys.SHARE_ALTERNATE_HOST);
    }

    public static boolean useDefaultShareUrl() {
        return ConfigManager.getInstance().getBoolean(ConfigKeys.SHARE_DEFAULT_URL);
    }
}
