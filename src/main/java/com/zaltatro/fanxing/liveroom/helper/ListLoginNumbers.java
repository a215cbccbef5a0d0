/*
 * Protocol entity wrapping a list of per-room view counts, reached through a plain getter and
 * setter for roomViewList.
 */
package com.zaltatro.fanxing.liveroom.helper;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class ListLoginNumbers implements PtcBaseEntity {
	List<LiveRoomLoginNumer> roomViewList;

	public List<LiveRoomLoginNumer> getRoomViewList() {
		return roomViewList;
	}

	public void setRoomViewList(List<LiveRoomLoginNumer> roomViewList) {
		this.roomViewList = roomViewList;
	}

}
