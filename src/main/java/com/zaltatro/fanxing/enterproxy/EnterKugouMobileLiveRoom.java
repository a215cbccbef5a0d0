/*
 * Opens the viewer mobile live room activity, using the supplied room list entity when there is
 * one. Otherwise it builds a one-room list from the room's kugouId, roomId and image path.
 */
package com.zaltatro.fanxing.enterproxy;

import android.content.Context;

import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileLiveRoomListEntity;
import com.zaltatro.fanxing.mobilelive.viewer.state.RoomListFactory;
import com.zaltatro.fanxing.mobilelive.viewer.ui.ViewerMobileLiveRoomActivity;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;

/**
 * 进入手机直播间实现类
 */
class EnterKugouMobileLiveRoom extends AbsEnterLiveRoom {
	/**
	 * Null when built with the three-argument constructor, which makes enter fall back to the
	 * single-room list.
	 */
	private MobileLiveRoomListEntity entity;

	EnterKugouMobileLiveRoom(Context context, RoomInfo liveRoom, Source source) {
		super(context, liveRoom, source);
	}

	EnterKugouMobileLiveRoom(Context context, RoomInfo liveRoom, MobileLiveRoomListEntity entity, Source source) {
		super(context, liveRoom, source);
		this.entity = entity;
	}

	@Override
	public boolean enter() {
		super.enter();
		ViewerMobileLiveRoomActivity.enterViewerMobileLiveRoom(getContext(), entity != null ? entity : RoomListFactory
				.createSingleRoomList(getRoomInfo().kugouId, getRoomInfo().roomId, getRoomInfo().getImgPath()),
				getSource());
		return false;
	}
}
