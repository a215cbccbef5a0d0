package com.zaltatro.fanxing_v2.modules.kugoulive.core.liveroom;

import com.zaltatro.fanxing_v2.common.base.BasePresenter;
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

    /** Starts the login (sending a chat or a gift, or taking a seat, needs a login). */
    void requestLogin();

    /** Offers a recharge when the star coins don't cover a gift or a seat. */
    void requestRecharge();

    /** Whether the room's page may slide (off while the chat input is open). */
    void setScrollEnabled(boolean enabled);

    /** The gift panel container was hidden (true) or shown. */
    void setPanelHidden(boolean hidden);

    /** The panel manager whose gift panel is open, or null. */
    void setCurrentPanel(BasePresenter panel);

    /** The chat tab's panel is shown or covered by a gift page. */
    void setChatPanelShown(boolean shown);

    /** The gift fragment that is open, for the back key. */
    void setCurrentGiftFragment(BaseRoomFragment fragment);
}
