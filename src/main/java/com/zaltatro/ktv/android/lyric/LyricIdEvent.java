/*
 * Event carrying a lyric id as a String, set once in the constructor and returned unchanged by
 * getLyricId.
 */
package com.zaltatro.ktv.android.lyric;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class LyricIdEvent {
    private String lyricId;

    public String getLyricId() {
        return lyricId;
    }

    public LyricIdEvent(String lyricId) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.lyricId = lyricId;
    }
}
