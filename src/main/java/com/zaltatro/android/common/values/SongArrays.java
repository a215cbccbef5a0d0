package com.zaltatro.android.common.values;

import com.zaltatro.android.common.entity.KGSong;

/** Shared song arrays: the empty one that lists hand out instead of a new array each time. */
public final class SongArrays {

    public static final KGSong[] EMPTY_SONGS = new KGSong[0];

    private SongArrays() {
    }
}
