/*
 * A message-less DlnaException subclass whose only constructor prints the Hack class object to
 * standard output.
 */
package com.zaltatro.android.dlna.upnp.exception;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.module.dlna.DlnaException;

/**
 * Action调用异常
 */
public class ActionException extends DlnaException {

	/**
	 * 构造器
	 */
	public ActionException() {
		System.out.println(Hack.class);
	}
}
