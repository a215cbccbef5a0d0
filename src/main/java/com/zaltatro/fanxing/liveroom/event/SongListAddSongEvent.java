/*
 * An event reporting that songs were added to the song list: mList is the list, mInsertIndex the
 * position of the first added item and mAddItems their count. All three are final, and the list is
 * kept as the same reference the poster passed.
 */
package com.zaltatro.fanxing.liveroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;
import com.zaltatro.fanxing.liveroom.activity.songlist.entity.SongListItem;

import java.util.List;

public class SongListAddSongEvent implements BaseEvent {

    public final List<SongListItem> mList;
    public final int mInsertIndex;
    public final int mAddItems;

    public SongListAddSongEvent(List<SongListItem> list, int insertIndex,
            int addItems) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        mList = list;
        mInsertIndex = insertIndex;
        mAddItems = addItems;
    }
}
