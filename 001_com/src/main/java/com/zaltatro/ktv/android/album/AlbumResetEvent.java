package com.zaltatro.ktv.android.album;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.hotfix.DebugSwitches.DebugConfig;

/**
 * A marker event with no fields. It is posted by AlbumEvents.postAlbumReset.
 */
public class AlbumResetEvent {
    public AlbumResetEvent() {
        if (DebugConfig.testMode) {
            System.out.println(Hack.class);
        }
    }
}
