/*
 * Holds the current room's data in static fields so any screen can read it without a reference to
 * the room. Setters store values as they are given. The id getters return 0 until room info is
 * set, and clear resets the room, user, extension, viewer count and flags before the next room.
 */
package com.zaltatro.fanxing.mobilelive.viewer.helper;

import com.zaltatro.fanxing.mobilelive.viewer.entity.LiveRoomInfo;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileExt;
import com.zaltatro.fanxing.mobilelive.viewer.entity.SocketParam;
import com.zaltatro.fanxing.mobilelive.viewer.entity.UserInfo;

/**
 * 直播间各项静态数据
 *
 */
public class LiveRoomState {
	/**
	 * isRoomInfoMissing also requires this object's roomInfo and liveData parts before the room
	 * counts as loaded.
	 */
	private static volatile LiveRoomInfo roomInfo;//该直播间信息
	private static UserInfo userInfo;//用户信息
	private static MobileExt mobileExt;
	private static int viewerCount = 0;// 直播间内观众数量
	private static String displayName = "";
	private static boolean admin = false;
	private static boolean followed = false;
	private static SocketParam socketParam;//socket链接参数

	
	/**
	 * 设置扩展信息，并据此更新超管状态
	 */
	public static void setMobileExt(MobileExt mobileExt_) {
		mobileExt = mobileExt_;
		// A null extension clears the admin flag; otherwise admin is true only when isAdmin()
		// returns 1, and setAdmin can change it later.
		admin = mobileExt != null ? mobileExt.isAdmin() == 1 : false;
	}
	
	/**
	 * 判断房间信息是否缺失（房间初始化是否失败）
	 */
	public static boolean isRoomInfoMissing() {
		// SyncStarNumberHelper checks this before it reads the host kugouId, so a sync needs all
		// three parts set.
		return roomInfo == null || roomInfo.roomInfo == null || roomInfo.liveData == null;
	}
	
	public static LiveRoomInfo getRoomInfo() {
		return roomInfo;
	}
	
	/**
	 * 设置直播间信息
	 */
	public static void setRoomInfo(LiveRoomInfo roomInfo_) {
		roomInfo = roomInfo_;
	}
	
	/**
	 * 获取Socket参数
	 */
	public static SocketParam getSocketParam() {
		return socketParam;
	}
	
	/**
	 * 设置Socket参数
	 */
	public static void setSocketParam(SocketParam socketParam_) {
		socketParam = socketParam_;
	}
	
	/**
	 * 获取当前直播间roomId
	 */
	public static int getRoomId2() {
		// Only the outer object is checked here; 0 means no room has been set.
		return roomInfo != null ? roomInfo.getRoomInfo().getRoomId() : 0;
	}
	
	/**
	 * 获取当前直播间主持人kugouId
	 */
	public static long getKugouId2() {
		return roomInfo != null ? roomInfo.getRoomInfo().getKugouId() : 0L;
	}
	
	/**
	 * 获取主持人fxId
	 */
	public static long getFxId2() {
		return roomInfo != null ? roomInfo.getRoomInfo().getFxId() : 0L;
	}
	
	/**
	 * 获取在线观众数
	 */
	public static int getViewerCount() {
		return viewerCount;
	}
	
	/**
	 * 设置在线观众数
	 */
	public static void setViewerCount(int viewerCount_) {
		LiveRoomState.viewerCount = viewerCount_;
	}
	
	/**
	 * 设置显示名称，去掉第一个"-"及其之前的部分
	 */
	public static void setDisplayName(String displayName_) {
		// Example: "abc-def-g" becomes "def-g", and a name with no dash is kept whole.
		LiveRoomState.displayName = displayName_.contains("-") ? 
				displayName_.substring(displayName_.indexOf("-") + 1) : displayName_;
	}
	
	public static final boolean isUserInfoMissing() {
		return userInfo == null;
	}
	
	public static UserInfo getUserInfo() {
		return userInfo;
	}
	


	/**
	 * 设置用户信息
	 */
	public static void setUserInfo(UserInfo userInfo) {
		LiveRoomState.userInfo = userInfo;
	}
	
	/**
	 * 设置用户关注状态
	 */
	public static void setFollowed(boolean followed_) {
		LiveRoomState.followed = followed_;
	}
	
	/**
	 * 获取是否为超管
	 */
	public static boolean isAdmin() {
		return admin;
	}
	
	/**
	 * 设置是否为超管
	 */
	public static void setAdmin(boolean admin_) {
		LiveRoomState.admin = admin_;
	}
	
	
	// 清理直播间数据
	public static void clear() {
		// displayName and socketParam are not reset here and keep their values until they are set
		// again.
		roomInfo = null;
		userInfo = null;
		mobileExt = null;
		viewerCount = 0;
		admin = false;
		followed = false;
	}
}
