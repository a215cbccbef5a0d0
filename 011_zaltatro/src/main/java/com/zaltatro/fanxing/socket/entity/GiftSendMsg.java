/*
 * Socket message whose nested Content event describes one gift send: sender and receiver identity
 * and rich levels, the gift's id, name, images and URLs, count, and extra type, token, tip and
 * happy fields.
 */
package com.zaltatro.fanxing.socket.entity;

import com.zaltatro.fanxing.base.entity.BaseEvent;

public class GiftSendMsg extends SocketEntity{
    public Content content;
    
	public static class Content implements BaseEvent{
		
		public long senderid;
		public String sendername;
		public int senderrichlevel;
		
		public long receiverid;
		public String receivername;
		public String receiverrichlevel;
		
		public int giftid;
		public String giftname;
		public String image;
		public String shape;
		public int num;
		public int actionId;
	    public String giftMobileUrl;
	    public String giftUrl;
	    public String type;
	    public String token;
	    public String tip;
	    public int happyType;
	    public int happyObj;
	}
}
