/*
 * Holds one process-wide on/off flag in a static field and logs each change.
 */
package com.zaltatro.fanxing.liveroom.helper;

import com.zaltatro.fanxing.util.Logger;

public class GlobalFlag {

    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        // Logs the value held before the assignment below, not the new one.
        Logger.info("hked", "set " + GlobalFlag.enabled);
        GlobalFlag.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
