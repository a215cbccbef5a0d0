/*
 * Callback for a live-room tab whose state changes between maximized and not maximized.
 */
package com.zaltatro.fanxing.liveroom.controller;

public interface LiveRoomTabListener {
	void onStateChanged(boolean isMaximize);
}
