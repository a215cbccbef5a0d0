/*
 * Carries the current song's info once it has been fetched. Unlike the song-list events, it does
 * not implement BaseEvent.
 */
package com.zaltatro.fanxing.liveroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.liveroom.activity.songlist.controller.SongListController;

/**
 * 当获取到当前唱歌的信息的时候通过这个event来发送当前信息
 */
public class SongInfoEvent {
    public SongListController.CurrentSong songInfo;

    public SongInfoEvent(SongListController.CurrentSong songInfo) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.songInfo = songInfo;
    }
}
