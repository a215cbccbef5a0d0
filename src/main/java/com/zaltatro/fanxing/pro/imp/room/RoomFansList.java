/*
 * Groups RoomFansInfo entries under roomFansInfo, and SGetRoomFansList holds a list of these
 * groups. The getter returns the field itself, so callers share that same list.
 */
package com.zaltatro.fanxing.pro.imp.room;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class RoomFansList implements PtcBaseEntity {
	public List<RoomFansInfo> roomFansInfo;

	public RoomFansList() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public List<RoomFansInfo> getRoomFansInfo() {
		return roomFansInfo;
	}
}
