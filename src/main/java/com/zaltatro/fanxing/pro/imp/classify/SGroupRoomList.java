/*
 * Reply of GroupRoomRequest holding its room list. getRoomInfoCount gives a size that never fails
 * on a missing list.
 */
package com.zaltatro.fanxing.pro.imp.classify;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SGroupRoomList implements PtcBaseEntity{
	public List<RoomInfo> roomInfo;
	
	public SGroupRoomList() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public List<RoomInfo> getRoomInfoList() {
		return roomInfo;
	}
	
	/**
	 * Treats a null list as zero rooms: a reply without roomInfo gives 0, and one with three rooms
	 * gives 3.
	 */
	public int getRoomInfoCount() {
		return roomInfo != null ? roomInfo.size() : 0;
	}

}
