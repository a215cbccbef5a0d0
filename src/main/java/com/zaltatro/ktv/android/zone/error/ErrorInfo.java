/*
 * Holds an error code, message, ErrorType and the index of the page where the error happened.
 * Fields are set only in the constructor, and the class is Serializable so it can be stored as a
 * serialized value.
 */
package com.zaltatro.ktv.android.zone.error;

import com.zaltatro.ktv.android.protocol.base.ErrorType;

import java.io.Serializable;

/**
 * 错误信息对象
 */
public class ErrorInfo implements Serializable {

	private int errorCode;
	private String message;
	private ErrorType type;
	private int errorPageIndex;

	public ErrorInfo(int errorCode, String msg, ErrorType type,
			int errorPageIndex) {
		this.errorCode = errorCode;
		this.message = msg;
		this.type = type;
		this.errorPageIndex = errorPageIndex;
	}

	public String getMessage() {
		return message;
	}

	public ErrorType getType() {
		return type;
	}

}
