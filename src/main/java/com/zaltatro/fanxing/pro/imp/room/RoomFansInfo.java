/*
 * Holds one fan entry parsed from JSON, and each getter returns its public field unchanged. It is
 * the element type of RoomFansList and of the list that RoomFansProtocol.loadRoomFansInfo parses.
 */
package com.zaltatro.fanxing.pro.imp.room;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class RoomFansInfo implements PtcBaseEntity {
	public long senderId;
	public String nickName;
	public String userLogo;
	public int richLevel;
	public int total;
	public long roomId;

	public RoomFansInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public long getSenderId() {
		return senderId;
	}
	public String getNickName() {
		return nickName;
	}
	public String getUserLogo() {
		return userLogo;
	}
	public int getRichLevel() {
		return richLevel;
	}
	public int getTotal() {
		return total;
	}
	public long getRoomId() {
		return roomId;
	}
}
