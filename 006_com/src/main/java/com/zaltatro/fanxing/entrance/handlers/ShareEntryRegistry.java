/*
 * Registers the four share-link handlers and keeps the registry in the same static
 * PlayerStateHolder slot as the JSON registry, replacing whatever other registry was there.
 */
package com.zaltatro.fanxing.entrance.handlers;

import com.zaltatro.fanxing.entrance.handlers.actions.LiveRoomEntry;
import com.zaltatro.fanxing.entrance.handlers.actions.ShareEnterLiveRoom;
import com.zaltatro.fanxing.entrance.handlers.actions.ShareEnterMvPlay;
import com.zaltatro.fanxing.entrance.handlers.actions.ShareLiveRoomEntry;

public class ShareEntryRegistry extends EntryRegistry {

    private ShareEntryRegistry() {
        register(new LiveRoomEntry());
        register(new ShareEnterLiveRoom());
        register(new ShareEnterMvPlay());
        register(new ShareLiveRoomEntry());
    }

    public static EntryRegistry getInstance() {
        // A share launch that follows a JSON launch builds a new share registry with fresh
        // handlers.
        if (PlayerStateHolder == null || !(PlayerStateHolder instanceof ShareEntryRegistry)) {
            PlayerStateHolder = new ShareEntryRegistry();
        }
        return PlayerStateHolder;
    }
}
