/*
 * Common socket message header: command number, room, sender, receiver, ext text and time.
 */
package com.zaltatro.fanxing.socket.entity;

import com.zaltatro.fanxing.base.entity.BaseEvent;

public class SocketEntity implements BaseEvent {

	public int cmd;
	public String roomid;
	public String senderid;
	public String receiverid;
	public String ext;
	public long time;
}
