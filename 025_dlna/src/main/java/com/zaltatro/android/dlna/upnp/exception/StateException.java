/*
 * A DlnaException subclass carrying no message, whose constructor just prints the Hack class
 * object to standard output.
 */
package com.zaltatro.android.dlna.upnp.exception;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.module.dlna.DlnaException;

/**
 * 状态异常
 */
public class StateException extends DlnaException {

	/**
	 * 构造器
	 */
	public StateException() {
		System.out.println(Hack.class);
	}

}
