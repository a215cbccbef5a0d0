/*
 * The base for this package's socket message classes, holding the shared header: sender and
 * receiver ids, room id, ext, cmd and time.
 */
package com.zaltatro.fanxing.socket.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

public class SocketEntity implements BaseEvent {
	public String senderid;
	public String receiverid;
	public String roomid;
	public String ext;
	/**
	 * cmd is an int and the ids are Strings, so subclass Content fields with the same names may
	 * use other types.
	 */
	public int cmd;
	public long time;

	public SocketEntity() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
