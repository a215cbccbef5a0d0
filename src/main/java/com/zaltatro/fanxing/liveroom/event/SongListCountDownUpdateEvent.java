/*
 * An event carrying updated countdown info for the song list; the CountdownInfo reference is final
 * and stored as passed, so listeners share the poster's object.
 */
package com.zaltatro.fanxing.liveroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;
import com.zaltatro.fanxing.liveroom.activity.songlist.entity.CountdownInfo;

public class SongListCountDownUpdateEvent implements BaseEvent {

    public final CountdownInfo mCountdownInfo;

    public SongListCountDownUpdateEvent(CountdownInfo countdownInfo) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        mCountdownInfo = countdownInfo;
    }
}
