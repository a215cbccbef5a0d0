/*
 * Routes a request to enter a live room. enterLiveRoom first checks the context and room id, then
 * opens one of two screens: the interview room activity, with the id passed under KEY_ROOMID, or
 * the ordinary live room through LiveRoomActivity.startLiveRoom. The two-argument form passes flag
 * 0, so only a caller that passes flag 1 reaches the interview room. isLiveroomOpen only reports
 * LiveRoomInfo's open state.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.fanxing.liveroom.entity.LiveRoomInfo;
import com.zaltatro.fanxing.starinterview.activity.StarInterviewLiveRoomActivity;

public class LiveRoomFilter {

	/** 一呼百应id **/
	public static final String ROOMID_INTERVIEW_BASE = "1017921";

	/** 38位明星id **/
	public static final String ROOMID_INTERVIEW_38 = "1017427";

	/** 当使用原生视频 or 仿原生视频 View来播放直播流时,本页面的类名 **/
	public static final String INTERVIEW_LIVE_ROOM_CLASS = "";

	/** 当使用WebView 来播放直播流时,本页面的类名 **/
	public static final String INTERVIEW_VIDEO_ROOM_CLASS = "";

	/** 传递节目房间 Id 的Key **/
	public static final String KEY_ROOMID = "KEY_ROOMID";
	/** 傳遞RoomInfoEntity 的key **/
	public static final String KEY_ROOM_INFO = "KEY_ROOM_INFO";

	/**
	 * 进入房间
	 * 
	 * @param context
	 * @param roomId
	 */
	public static void enterLiveRoom(Context context, String roomId) {
		// A flag of 0 always leads to the ordinary live room.
		enterLiveRoom(context, roomId, 0);
	}

	public static final String LIVEROOM_NETWORK_FIRST_TIPED = "Liveroom_network_first_tiped";// 表示是第一次开启应用
	public static final String LIVEROOM_NETWORK_UNITON_NO_TIP = "Liveroom_network_not_tip";// 表示用户选择不再提示

	/**
	 * 进入房间
	 * 
	 * @param context
	 * @param roomId
	 */
	public static void enterLiveRoom(Context context, String roomId, Integer flag) {
		// Nothing happens for a null context, an empty id or the id "0"; for example,
		// enterLiveRoom(ctx, "0", 1) starts no activity at all.
		if (context != null && !TextUtils.isEmpty(roomId) && !"0".equals(roomId)) {
			// flag is an Integer compared with an int, so it is unboxed here, and a null flag
			// throws NullPointerException.
			if (flag == 1) {
				gotoImterviewRoom(context, roomId);
				return;
			}
			gotoLiveRoom(context, roomId);
		}
	}

	private static void gotoLiveRoom(Context context, String roomId) {
		LiveRoomActivity.startLiveRoom(context, roomId);
	}

	public static boolean isLiveroomOpen() {
		return LiveRoomInfo.isOpen();
	}

	// 访问连麦直播间
	private static void gotoImterviewRoom(Context context, String roomId) {
		// The id travels as a String extra under KEY_ROOMID, so whatever reads it needs that key
		// and the String type.
		Intent intent = new Intent(context, StarInterviewLiveRoomActivity.class);
		intent.putExtra(LiveRoomFilter.KEY_ROOMID, roomId);
		context.startActivity(intent);
	}

}
