package com.zaltatro.fanxing.enterproxy;

/** <i>直播间类型</i> <br>
 * PC 及 手机直播间<br>
 *
 */
public enum LiveRoomType {
	/**
	 * The codes match liveStatus: 1 is PC and 2 is mobile.
	 */
	PC(1), MOBILE(2);

	private int code;

	LiveRoomType(int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}
}
