/*
 * Top-level reply of RoomFansProtocol.loadRoomFansList: a list of RoomFansList groups plus a list
 * of integer fansType values. Both getters return their lists by reference, and either list is
 * null until it is set.
 */
package com.zaltatro.fanxing.pro.imp.room;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SGetRoomFansList implements PtcBaseEntity {
	public List<RoomFansList> roomFansList;
	public List<Integer> fansType;

	public SGetRoomFansList() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public List<RoomFansList> getRoomFansList() {
		return roomFansList;
	}
	public List<Integer> getFansType() {
		return fansType;
	}
}
