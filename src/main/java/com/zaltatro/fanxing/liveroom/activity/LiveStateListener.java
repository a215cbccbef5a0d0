/*
 * Package-private listener for live state: a playing or not-playing change, and a stop.
 */
package com.zaltatro.fanxing.liveroom.activity;

interface LiveStateListener {

	/**
	 * 直播状态发生变化时，应该走这个回调
	 * 
	 * @param playing
	 */
	public void onLiveStateChanged(boolean playing);

	public void onLiveStop();
}
