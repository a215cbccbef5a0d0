package com.zaltatro.fanxing.liveroom.helper;

/**
 * 状态监听(显示/隐藏)
 * 
 * <ul>
 * <li>显示
 * <li>隐藏
 * </ul>
 *
 */
public interface StatusListener {

	/**状态改为显示状态时*/
	void onShow();
	
	/**状态改为隐藏状态时*/
	void onHide();
}
