/*
 * Despite its name, a message-less DlnaRuntimeException subclass whose constructor only prints the
 * Hack class object to standard output.
 */
package com.zaltatro.android.dlna.util.extra.compat;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.dlna.error.DlnaRuntimeException;

public class DefaultDlnaClient extends DlnaRuntimeException {
	/**
	 * 构造器
	 */
	public DefaultDlnaClient() {
		System.out.println(Hack.class);
	}
}
