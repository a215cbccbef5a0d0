/*
 * Event that AlbumEvents.postAlbumDelete posts on the default EventBus. It keeps the AlbumInfo
 * given to its constructor in a private field.
 */
package com.zaltatro.ktv.android.album;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.player.AlbumInfo;

public class AlbumDeleteEvent {
    private AlbumInfo albumInfo;

    public AlbumDeleteEvent(AlbumInfo info) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.albumInfo = info;
    }
}
