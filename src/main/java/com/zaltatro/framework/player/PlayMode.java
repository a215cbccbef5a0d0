package com.zaltatro.framework.player;

/** How the music player goes on after a song. */
public enum PlayMode {
    /** In queue order, stopping after the last song. */
    ORDER,
    /** In queue order, starting again after the last song. */
    CYCLE,
    /** A random song of the queue each time. */
    RANDOM
}
