/*
 * An event asking for song-list data; its only field, refresh, is copied from the constructor's
 * fresh argument.
 */
package com.zaltatro.fanxing.liveroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

public class SongListClassicRequestSonglistDataEvent implements BaseEvent {

    public boolean refresh;

    public SongListClassicRequestSonglistDataEvent(boolean fresh) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        refresh = fresh;
    }
}
