package com.zaltatro.fanxing_v2.modules.kugoulive.core.liveroom;

import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.LiveRoomEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.fragment.BaseRoomFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.share.ShareHelper;

/**
 * Contract that room fragments use to reach their hosting live-room activity through
 * getLiveRoomHost().
 */
public interface LiveRoomHost {
    void addRoomFragment(BaseRoomFragment baseRoomFragment);

    LiveRoomEntity getRoomEntity();

    ShareHelper getShareHelper();

    void reloadIfNeeded();

    void setFullScreen(boolean fullScreen);

    void showRoomMenu();
}
