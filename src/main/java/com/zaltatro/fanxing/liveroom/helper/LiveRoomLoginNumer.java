/*
 * Protocol entity holding one room's id with its popularity, logged-in and not-logged-in counts.
 * It has plain getters and setters only. notLoginCount alone is a long, so its accessors take and
 * return long.
 */
package com.zaltatro.fanxing.liveroom.helper;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class LiveRoomLoginNumer implements PtcBaseEntity {
	int roomId;
	int popularityCount;
	int loginCount;
	long notLoginCount;
	
	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getPopularityCount() {
		return popularityCount;
	}

	public void setPopularityCount(int popularityCount) {
		this.popularityCount = popularityCount;
	}

	public int getLoginCount() {
		return loginCount;
	}

	public void setLoginCount(int loginCount) {
		this.loginCount = loginCount;
	}

	public long getNotLoginCount() {
		return notLoginCount;
	}

	public void setNotLoginCount(long notLoginCount) {
		this.notLoginCount = notLoginCount;
	}

}
