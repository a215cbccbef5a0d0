package com.zaltatro.fanxing.liveroom.activity;

/**刷新接口*/
public interface Refreshable {

	/**刷新*/
	public void refresh();
}
