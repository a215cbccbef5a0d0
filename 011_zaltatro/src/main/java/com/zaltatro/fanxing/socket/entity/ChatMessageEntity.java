/*
 * Event holder for one chat line: text, sender nickname, receiver, issecrect flag and rich levels.
 */
package com.zaltatro.fanxing.socket.entity;

import com.zaltatro.fanxing.base.entity.BaseEvent;

public class ChatMessageEntity implements BaseEvent {
	public String chatmsg;
	public String nickname;
	public String receiverid;
	public String receivername;
	public int issecrect;
	public int richlevel;
	public int receiverrichlevel;
}
