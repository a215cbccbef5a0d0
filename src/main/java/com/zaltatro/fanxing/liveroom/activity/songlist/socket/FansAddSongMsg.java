/*
 * Message entity on SocketEntity whose whole payload is one SongListItem in content, with no
 * nested Content class. The constructor only prints the Hack class when SupportConfig.hackEnabled
 * is set.
 */
package com.zaltatro.fanxing.liveroom.activity.songlist.socket;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.liveroom.activity.songlist.entity.SongListItem;
import com.zaltatro.fanxing.socket.entity.SocketEntity;

/**
 * 粉丝加歌
 */
public class FansAddSongMsg extends SocketEntity {
    public SongListItem content;

    public FansAddSongMsg() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}
