package com.zaltatro.framework.service;

/**
 * The key a "play now" trace names a song by: the parts that the screen knows of the song (its
 * hash or name, and its source, size or quality), joined in order.
 */
public class PlaySongKeys {

    private PlaySongKeys() {
    }

    public static String buildKey(Object first, Object second, Object third) {
        return first + "_" + second + "_" + third;
    }
}
