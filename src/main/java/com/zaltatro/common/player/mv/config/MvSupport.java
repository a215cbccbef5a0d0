package com.zaltatro.common.player.mv.config;

import com.zaltatro.common.player.kugouplayer.LibraryManager;

/** Whether this device can play MVs: they play on the native video player, when its library loads. */
public class MvSupport {

    private MvSupport() {
    }

    public static boolean isSupported() {
        return LibraryManager.loadLibrary();
    }
}
