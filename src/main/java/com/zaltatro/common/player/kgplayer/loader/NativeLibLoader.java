package com.zaltatro.common.player.kgplayer.loader;

/**
 * Loads the player that the karaoke net player's {@link com.zaltatro.common.player.kgplayer.KGPlayer} runs on: its
 * form for the karaoke plays through the host's media player, so no native library is needed.
 */
public class NativeLibLoader {

    /** True when the player can be made; the karaoke net player is made only then. */
    public static boolean load() {
        return true;
    }
}
