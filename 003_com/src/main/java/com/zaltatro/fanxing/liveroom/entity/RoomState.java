/*
 * Keeps the state of the current live room in static fields that all callers share. enterRoom sets
 * the room id and the entry flag, and the query methods read the fields. reset clears most fields
 * when the room is left. hasVip and isActivitySwitchOff both return false while starInfo is null,
 * so they can be called before the room data arrives.
 */
package com.zaltatro.fanxing.liveroom.entity;

import android.text.TextUtils;

import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;
import com.zaltatro.fanxing.util.FilePaths;

/**
 * 当前房间的状态
 * 
 */
public class RoomState {
	/**
	 * 正在直播的房间id
	 */
	public static String room = "";
	/**
	 * 当前房间的直播内容数据是否加载好
	 */
	public static boolean loaded = false;
	/**
	 * 当前去直播间从不同路口进来
	 */
	public static boolean interview = false;
	/**
	 * 刚刚采图的本地头像
	 */
	public static String starHeadPath = FilePaths.imageDir + "localStarHead.jpg";
	/**
	 * 是否被禁言
	 */
	public static boolean mute = false;
	/**
	 * 当前房间是否已关播
	 */
	public static boolean closed = false;

	/**
	 * 当前房间的基础信息
	 */
	public static SEnterRoomInfo starInfo = null;
	/**
	 * 访客信息
	 */
	public static VistorInfoEntity visitorInfo = null;
	/**
	 * 获取自己的排名
	 */
	public static int rank = 0;
	/**
	 * 获取星光信息的数据
	 */
	public static int total = 0;
	/**
	 * 已经被踢
	 */
	public static boolean kicked = false;
	/**
	 * 登陆用户的下一等级
	 */
	public static int level = 0;
	/**
	 * 当前房间的消息总数
	 */
	public static int msgCount = 0;
	/**
	 * 当前房间的火星总数
	 */
	public static int star = 0;
	/**
	 * 是否被房管 屏蔽
	 */
	public static boolean shielded = false;

	/**
	 * 正在进入的房间
	 */
	public static void enterRoom(String roomId, boolean isInterview) {
		// Only room and interview change here; other fields keep what an earlier room left unless
		// reset ran first.
		room = roomId;
		interview = isInterview;
	}

	/**
	 * 是否在房间内
	 */
	public static boolean hasRoom() {
		// TextUtils.isEmpty treats null and an empty string alike, so both mean no room; after
		// reset this returns false.
		boolean has = !TextUtils.isEmpty(room);
		return has;
	}

	/**
	 * 是否是vip
	 */
	public static boolean hasVip() {
		// A vipLevel above 0 counts as VIP; level 0, a negative level or a missing starInfo all
		// give false.
		return starInfo != null && starInfo.getVipLevel() > 0;
	}

	/**
	 * 是否屏蔽活动
	 * 
	 * @return 返回true为屏蔽活动
	 */
	public static boolean isActivitySwitchOff() {
		// Only an activitySwitch of exactly 0 means activities are off; any other value, or a null
		// starInfo, returns false.
		return starInfo != null && starInfo.activitySwitch == 0;
	}

	/**
	 * 清除房间信息
	 */
	public static void reset() {
		// mute, closed, total and starHeadPath are not touched here, so they outlive a reset.
		rank = 0;
		room = "";
		starInfo = null;
		visitorInfo = null;
		loaded = false;
		interview = false;
		kicked = false;
		level = 0;
		msgCount = 0;
		star = 0;
		shielded = false;
	}
}
