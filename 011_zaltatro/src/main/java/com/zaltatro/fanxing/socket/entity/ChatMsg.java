/*
 * Socket message whose nested Content event carries a chat line: text, issecrect flag, sender and
 * receiver ids, names and rich levels.
 */
package com.zaltatro.fanxing.socket.entity;

import com.zaltatro.fanxing.base.entity.BaseEvent;

public class ChatMsg extends SocketEntity{
	public Content content;
    
	public static class Content implements BaseEvent{
		public int issecrect;
		public String chatmsg;
		public int senderid;
		public String sendername;
		public int senderrichlevel;
		public long receiverid;
		public String receivername;
		public int receiverrichlevel;
	}
}
