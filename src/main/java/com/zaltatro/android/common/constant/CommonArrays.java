package com.zaltatro.android.common.constant;

import com.zaltatro.android.common.entity.LocalMusic;

/** Shared empty arrays, handed out where a list has nothing (never written to). */
public class CommonArrays {

    public static final LocalMusic[] EMPTY_LOCAL_MUSICS = new LocalMusic[0];
}
