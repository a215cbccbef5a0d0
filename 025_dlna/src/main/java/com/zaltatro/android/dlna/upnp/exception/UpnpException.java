/*
 * A DlnaIoException subclass built either without a message, which prints the Hack class object to
 * standard output, or with a detail message passed to the superclass.
 */
package com.zaltatro.android.dlna.upnp.exception;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.dlna.exception.DlnaIoException;

/**
 * Upnp异常
 */
public class UpnpException extends DlnaIoException {

	/**
	 * 构造器
	 */
	public UpnpException() {
		System.out.println(Hack.class);
	}

	/**
	 * 构造器
	 * 
	 * @param detailMessage
	 *            异常描述信息
	 */
	public UpnpException(String detailMessage) {
		super(detailMessage);
	}
}
