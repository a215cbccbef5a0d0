/*
 * An event carrying the whole song list with no index or count, so a listener gets the same list
 * reference the poster holds.
 */
package com.zaltatro.fanxing.liveroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;
import com.zaltatro.fanxing.liveroom.activity.songlist.entity.SongListItem;

import java.util.List;

public class SongListUpdateEvent implements BaseEvent {

    public List<SongListItem> mList;

    public SongListUpdateEvent(List<SongListItem> list) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        mList = list;
    }
}
