/*
 * An event carrying a new total for the song list's attract count, stored in mTotalNUm as given
 * with no range check.
 */
package com.zaltatro.fanxing.liveroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

public class SongListAttractNumChangedEvent implements BaseEvent {

    public int mTotalNUm;

    public SongListAttractNumChangedEvent(int totalnum) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        mTotalNUm = totalnum;
    }
}
