/*
 * Event with no fields, posted by AlbumEvents.postAlbumReset, so subscribers react to its type
 * alone.
 */
package com.zaltatro.ktv.android.album;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class AlbumResetEvent {
    public AlbumResetEvent() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}
