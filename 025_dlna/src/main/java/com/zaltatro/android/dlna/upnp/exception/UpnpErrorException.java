package com.zaltatro.android.dlna.upnp.exception;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.module.dlna.DlnaException;

/**
 * Upnp错误异常
 */
public class UpnpErrorException extends DlnaException {

	/**
	 * 构造器
	 */
	public UpnpErrorException() {
		System.out.println(Hack.class);
	}

	/**
	 * 构造器
	 * 
	 * @param e
	 *            原始异常
	 */
	public UpnpErrorException(Throwable e) {
		super(e);
	}

	/**
	 * 构造器
	 * 
	 * @param errorcode
	 *            错误码
	 * @param message
	 *            异常信息
	 */
	public UpnpErrorException(int errorcode, String message) {
		// The code and the message are joined on separate lines, for example "Error Code: 401\r\n"
		// followed by the text.
		super("Error Code: " + errorcode + "\r\n" + message);
	}
}
