/*
 * An event announcing that the current song changed, carrying the new CurrentSong and a status
 * byte.
 */
package com.zaltatro.fanxing.liveroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;
import com.zaltatro.fanxing.liveroom.activity.songlist.controller.SongListController;

/**
 * 当前歌曲变换了
 */
public class SongChangedEvent implements BaseEvent {

    public SongListController.CurrentSong mSongInfo;
    /**
     * Stored as given; this class defines no status values, so their meaning comes from whoever
     * posts the event.
     */
    public byte mStatus;

    public SongChangedEvent(SongListController.CurrentSong songInfo,
            byte status) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        mSongInfo = songInfo;
        mStatus = status;
    }
}
