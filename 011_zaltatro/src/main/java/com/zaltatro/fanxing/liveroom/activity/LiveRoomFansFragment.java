/*
 * Fills in the hooks of BaseLiveRoomListFragment for the fans list: it reports ListType.Fans, says
 * the room is not the user's own, and returns null for both the header view and the loader.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.view.View;

import com.zaltatro.fanxing.livehall.callback.PageListener;

/**
 * 粉丝列表
 * 
 */
public class LiveRoomFansFragment extends BaseLiveRoomListFragment {

	private static final String TAG = LiveRoomFansFragment.class.getSimpleName();

	@Override
	protected ListType getListType() {
		return ListType.Fans;
	}

	
	@Override
	protected boolean isOwnRoom() {
		return false;
	}

	@Override
	protected View getHeaderView() {
		return null;
	}

	@Override
	protected PageListener createLoader() {
		return null;
	}

}
