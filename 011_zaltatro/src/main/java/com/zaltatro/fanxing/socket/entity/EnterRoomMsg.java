/*
 * Socket message whose nested Content event gives the entering user's id, nickname and rich level.
 */
package com.zaltatro.fanxing.socket.entity;

import com.zaltatro.fanxing.base.entity.BaseEvent;

public class EnterRoomMsg extends SocketEntity {
        public Content content;
	
	public static class Content implements BaseEvent {	
	    public long userid;
	    public String nickname;
	    public int richlevel;
	}
}
