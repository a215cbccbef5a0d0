/*
 * Declares what a room fragment can ask of its host screen: registering itself, getting the share
 * manager and room entity, toggling sliding, showing input, the more menu or login, and reading
 * full-screen state.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom;

import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.LiveRoomEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.fragment.BaseRoomFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.share.ShareManager;

public interface RoomHost {

    void setRoomFragment(BaseRoomFragment baseRoomFragment);

    ShareManager getShareHandler();

    void setSlidingEnabled(boolean b);

    LiveRoomEntity getRoomEntity();

    void showInputPanel();

    void showMoreMenu();

    void hideMoreMenu();

    void requestLogin();

    boolean isFullScreen();

}
