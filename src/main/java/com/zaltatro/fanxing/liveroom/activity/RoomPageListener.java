package com.zaltatro.fanxing.liveroom.activity;

/**
 * 当前直播页状态监听试 
 *
 */
public interface RoomPageListener {
	/**
	 * 直播页显示在最前面
	 */
	public void onPageShown();
	/**
	 * 直播页在后台不可见
	 */
	public void onPageHidden();
}
