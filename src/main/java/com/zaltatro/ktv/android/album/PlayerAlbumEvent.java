/*
 * Event that AlbumEvents.postPlayerAlbum posts. It stores the SGetPlayerAlbum it is given in a
 * private field for EventBus subscribers.
 */
package com.zaltatro.ktv.android.album;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.player.SGetPlayerAlbum;

public class PlayerAlbumEvent {
    private SGetPlayerAlbum playerAlbum;

    public PlayerAlbumEvent(SGetPlayerAlbum album) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        playerAlbum = album;
    }
}
