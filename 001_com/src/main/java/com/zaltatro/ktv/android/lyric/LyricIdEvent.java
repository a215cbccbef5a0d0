package com.zaltatro.ktv.android.lyric;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.hotfix.DebugSwitches.DebugConfig;

/**
 * Carries a lyric id as a String, fixed at construction.
 */
public class LyricIdEvent {
    private String lyricId;

    public String getLyricId() {
        return lyricId;
    }

    public LyricIdEvent(String lyricId) {
        if (DebugConfig.testMode) {
            System.out.println(Hack.class);
        }
        this.lyricId = lyricId;
    }
}
