/*
 * EventBus event for the room UI; RoomActions posts cmd 0 through 4, with data optional.
 */
package com.zaltatro.fanxing.liveroom.activity;

/**
 * 
 * 直播相关的一些事件
 * 
 */
public class RoomEvent {
	/**
	 * 命令
	 * 0：获取会员订阅状态
	 * 1：会员改变关注状态
	 * 
	 */
	public int cmd = 0;
	public Object data = null;
	public RoomEvent(int cmd){
		this.cmd = cmd;
	}
	public RoomEvent(int cmd, Object data){
		this.cmd = cmd;
		this.data = data;
	}
}
