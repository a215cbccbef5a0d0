/*
 * Fills an EnterRoomMessageEntity from the static live-room state and the current user. Star user
 * id, enter key and ext are read in their own guarded block, so if that lookup throws they stay
 * null while the rest of the entity is still built.
 */
package com.zaltatro.fanxing.liveroom.gift;

import android.content.Context;

import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomInfo;
import com.zaltatro.fanxing.socket.entity.EnterRoomMessageEntity;

/**
 * 进直播间信息构建类
 * */
public class EnterRoomMessageBuilder {

	/**
	 * 构建进直播间信息
	 * @param context 上下文
	 * */
	public static EnterRoomMessageEntity buildEnterRoomMessage(Context context) {
		String staruserid = null;
		String enterKey = null;
		String ext = null;
		try {
			staruserid = "" + LiveRoomInfo.instance.getMmInfo().getUserId();
			enterKey = LiveRoomInfo.instance.getEnter();
			ext = LiveRoomInfo.instance.getExt();
		} catch (Exception e) {

		}
		try {
			EnterRoomMessageEntity entity = new EnterRoomMessageEntity();
			entity.roomid = LiveRoomInfo.roomId;
			entity.staruserid = staruserid;
			entity.userid = LiveRoomInfo.userInfo.userId;
			entity.nickname = LiveRoomInfo.userInfo.nickName;
			// A user who is not logged in is sent with rich level "0".
			entity.richlevel = GlobalUser.isLogin() ? String.valueOf(GlobalUser.getUserInfo().richLevel) : "0";
			entity.ismaster = "0";
			entity.enterKey = enterKey;
			entity.ext = ext;
			return entity;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when filling the entity throws, for example when LiveRoomInfo.userInfo is
		// null.
		return null;
	}
}
