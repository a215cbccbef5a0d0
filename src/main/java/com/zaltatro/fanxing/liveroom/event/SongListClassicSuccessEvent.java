/*
 * An event delivering a successful song-list result: the song items, the viewer number and the
 * index of the last sung song. The fields are public and not final, so a listener can change them
 * after the event is posted.
 */
package com.zaltatro.fanxing.liveroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;
import com.zaltatro.fanxing.liveroom.activity.songlist.entity.SongListItem;

import java.util.List;

public class SongListClassicSuccessEvent implements BaseEvent {

    public List<SongListItem> mList;
    public int mViewerNum;
    public int mLastSangIndex;

    public SongListClassicSuccessEvent(List<SongListItem> lists, int num,
            int lastSangIndex) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        mList = lists;
        mViewerNum = num;
        mLastSangIndex = lastSangIndex;

    }
}
