/*
 * Opens the live room activity for a room. It passes the room id as text together with the enter
 * type code, the flag and the source, and first hands any non-empty song name to SongNameChecker.
 */
package com.zaltatro.fanxing.enterproxy;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity;
import com.zaltatro.fanxing.liveroom.helper.SongNameChecker;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;

/**
 * 进入直播间实现类
 */
class EnterKugouLiveRoom extends AbsEnterLiveRoom {
	/**
	 * NORMAL when built through the three-argument constructor.
	 */
	private EnterType type;
	/**
	 * Passed unchanged to LiveRoomActivity; the three-argument constructor leaves it at the int
	 * default of 0.
	 */
	private int flag;

	/**
	 * 
	 * @param context
	 * @param liveRoom
	 * @param type 进入方式：NORMAL代表普通方式，RANDOM 代表随机点歌摇骰子，DAILY_TASK 代表每日任务 <br>{@link EnterType}
	 * @param flag
	 * @param source
	 */
	EnterKugouLiveRoom(Context context, RoomInfo liveRoom, EnterType type, int flag, Source source) {
		super(context, liveRoom, source);
		this.flag = flag;
		this.type = type;
	}

	public EnterKugouLiveRoom(Context context, RoomInfo liveRoom, Source source) {
		super(context, liveRoom, source);
		this.type = EnterType.NORMAL;
	}

	/**
	 * Runs the base enter first, then starts the activity and returns false.
	 */
	@Override
	public boolean enter() {
		super.enter();
		if (!TextUtils.isEmpty(getRoomInfo().songName)) {
			SongNameChecker.setSongName(getRoomInfo().songName);
		}
		LiveRoomActivity.enterLiveRoom(getContext(), getRoomInfo().roomId + "", flag, type.getCode(), getSource());
		return false;
	}
}
