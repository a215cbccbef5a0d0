package com.zaltatro.fanxing.liveroom.activity;

/**
 * 刷新事件监听
 *
 */
public interface RoomRefreshListener {
	/**
	 * 刷新监听事件
	 */
	public void onRefresh();

}
