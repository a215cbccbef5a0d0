/*
 * Reply of RoomStyleRequest holding its room list. The getter can return null, and there is no
 * count helper that guards against that.
 */
package com.zaltatro.fanxing.pro.imp.classify;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SRoomStyleList implements PtcBaseEntity{
	public List<RoomInfo> roomInfo;
	
	public SRoomStyleList() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public List<RoomInfo> getRoomInfoList() {
		return roomInfo;
	}
}
