/*
 * Event holder for a room-entry notice, keeping every field, including room, user and levels, as a
 * string.
 */
package com.zaltatro.fanxing.socket.entity;

import com.zaltatro.fanxing.base.entity.BaseEvent;

public class EnterRoomMessageEntity implements BaseEvent {

	public String roomid;
	public String ismaster;
	public String nickname;
	public String userid;
	public String richlevel;
	public String staruserid;
	public String ext;
	public String enterKey;
	
}
