/*
 * An event reporting removal from the song list: the list, the index where removal starts and how
 * many items were removed. It matches the shape of SongListAddSongEvent, but its fields are not
 * final.
 */
package com.zaltatro.fanxing.liveroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;
import com.zaltatro.fanxing.liveroom.activity.songlist.entity.SongListItem;

import java.util.List;

public class SongListRemoveEvent implements BaseEvent {

    public List<SongListItem> mList;
    public int mRemoveIndex;
    public int mRemoveItems;

    public SongListRemoveEvent(List<SongListItem> list, int removeIndex,
            int removeItems) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        mList = list;
        mRemoveIndex = removeIndex;
        mRemoveItems = removeItems;
    }
}
