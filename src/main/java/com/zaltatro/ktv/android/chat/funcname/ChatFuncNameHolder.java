/*
 * Holds one function name string, set and read through plain accessors.
 */
package com.zaltatro.ktv.android.chat.funcname;

/**
 * 功能名称
 */
public class ChatFuncNameHolder {

	private String funcName;

	public String getFuncName() {
		return funcName;
	}

	public void setFuncName(String funcName) {
		this.funcName = funcName;
	}
}
