/*
 * Lists the four message categories, each carrying an integer code.
 */
package com.dortaren.msg.adapter;

public enum MessageType2 {
	LIVE_ROOM (1),//直播间动态通知
	LIVE_SHOW(2), //直播发布
	STAR_SHOW(3), //星秀发布
	KUGOU_MSG(4); //小助手（官方）
	
	MessageType2(int code) {
		this.code = code;
	}
	private int code;
	
}
