package com.zaltatro.framework.local.tag;

import com.zaltatro.android.common.entity.LocalMusic;

/**
 * Which mark a local song's row carries: "included" when the song is matched to a song of the
 * library (it has the library's song id), "old included" when its names were fixed from an
 * earlier match.
 */
public class SongTagUtil {

    public static boolean isIncluded(LocalMusic music) {
        return music != null && music.getMixId() > 0;
    }

    public static boolean isOldIncluded(LocalMusic music) {
        return isIncluded(music) && music.getFixState() > 0;
    }
}
