package com.zaltatro.fanxing.liveroom.tab;

/** A page of the room's rank tabs, told when its tab is chosen (true) or left. */
public interface LiveRoomTabListener {

    void onTabSelected(boolean isSelected);
}
