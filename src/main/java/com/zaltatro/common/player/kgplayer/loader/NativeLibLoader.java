package com.zaltatro.common.player.kgplayer.loader;

import com.zaltatro.common.player.kugouplayer.LibraryManager;

/** Loads the native player library that {@link com.zaltatro.common.player.kgplayer.KGPlayer} runs on. */
public class NativeLibLoader {

    /** True when the library is loaded; the players are made only then. */
    public static boolean load() {
        return LibraryManager.loadLibrary();
    }
}
