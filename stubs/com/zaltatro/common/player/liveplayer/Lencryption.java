package com.zaltatro.common.player.liveplayer;

import com.zaltatro.common.player.kugouplayer.LibraryManager;

/**
 * Stand-in for the native score encoder of the karaoke engine: it lives in the engine's native
 * library, which is not rebuilt here, so {@link #loadLibs()} answers false and the callers keep
 * the score unencoded as their own failure path does.
 */
public class Lencryption {

    private Lencryption() {
    }

    public static boolean loadLibs() {
        return LibraryManager.loadLibrary();
    }

    public static native byte[] Encode(byte[] data, int length);

    public static native byte[] Decode(byte[] data, int length);
}
