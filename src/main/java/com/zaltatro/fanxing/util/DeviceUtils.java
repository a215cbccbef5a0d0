package com.zaltatro.fanxing.util;

import android.os.Build;

/** What the live rooms need to know of the device's system. */
public class DeviceUtils {

    /** Android 5.0 (Lollipop) or later, whose navigation bar the room's layout makes room for. */
    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
