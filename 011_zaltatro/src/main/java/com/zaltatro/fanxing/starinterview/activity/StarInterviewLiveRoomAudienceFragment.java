/*
 * Configures the base live-room list fragment to show the viewer list for this room, treated as
 * the own room, with no header view and no page loader.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.view.View;

import com.zaltatro.fanxing.livehall.callback.PageListener;
import com.zaltatro.fanxing.liveroom.activity.BaseLiveRoomListFragment;

public class StarInterviewLiveRoomAudienceFragment extends BaseLiveRoomListFragment {
	
	private final static String TAG = StarInterviewLiveRoomAudienceFragment.class.getSimpleName();
	
	@Override
	protected ListType getListType() {
		return ListType.Viewer;
	}

	@Override
	protected boolean isOwnRoom() {
		return true;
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
