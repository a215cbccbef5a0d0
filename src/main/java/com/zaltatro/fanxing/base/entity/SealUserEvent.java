package com.zaltatro.fanxing.base.entity;

/** The server sealed the user's account; {@link #getMsg} is its message to show. */
public class SealUserEvent implements BaseEvent {

	private String msg;

	public String getMsg() {
		return msg;
	}
}
