package com.zaltatro.framework.data.mv;

import android.content.Context;

import com.zaltatro.framework.common.entity.SongNameInfo;

/** The MV name and singer that a song's name ("singer - title") gives. */
public class MvInfoProvider {

    private static MvInfoProvider instance;

    private MvInfoProvider() {
    }

    public static synchronized MvInfoProvider getInstance(Context context) {
        if (instance == null) {
            instance = new MvInfoProvider();
        }
        return instance;
    }

    /** {name, singer} of the MV of a song. */
    public String[] getMvInfo(String songName) {
        SongNameInfo info = SongNameInfo.parse(songName);
        return new String[] {info.getSongName(), info.getSingerName()};
    }
}
