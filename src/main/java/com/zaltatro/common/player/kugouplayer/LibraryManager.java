package com.zaltatro.common.player.kugouplayer;

/**
 * Loads the native live player library ("kgplayer") that {@link com.zaltatro.common.player.kgplayer.KGPlayer}
 * runs on. The library is not part of this build: loading fails and the live players stay
 * unavailable, which their screens already handle.
 */
public class LibraryManager {

    private static Boolean loaded;

    private LibraryManager() {
    }

    public static synchronized boolean loadLibrary() {
        if (loaded == null) {
            try {
                System.loadLibrary("kgplayer");
                loaded = true;
            } catch (UnsatisfiedLinkError e) {
                loaded = false;
            }
        }
        return loaded;
    }
}
