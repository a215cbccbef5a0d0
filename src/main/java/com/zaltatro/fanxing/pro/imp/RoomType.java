/*
 * Maps each room kind to an integer code: SHOW is 1 and INTERVIEW is 2.
 */
package com.zaltatro.fanxing.pro.imp;

/**
 * 房间类型
 */
public enum RoomType {
	SHOW(1), INTERVIEW(2);

	private int code;

	private RoomType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
