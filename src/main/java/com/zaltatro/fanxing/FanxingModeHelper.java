package com.zaltatro.fanxing;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;

/**
 * The live-show mode from the settings: in the live app's mode, rooms open in the stand-alone
 * live app when it is installed; in the default mode they open here.
 */
public class FanxingModeHelper {

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_FANXING = 1;

    public static int getMode() {
        return ConfigManager.getInstance().getInt(ConfigKeys.FANXING_MODE);
    }

    public static boolean isEnabled() {
        return getMode() == MODE_FANXING;
    }
}
