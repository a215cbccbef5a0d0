/*
 * An event that pairs an int cmd with a String msg.
 */
package com.zaltatro.fanxing.socket.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.BaseEvent;

public class SocketMessageEvent implements BaseEvent
{
	public int cmd;
	public String msg;

	public SocketMessageEvent()
	{
		if (SupportConfig.hackEnabled)
		{
			System.out.println(Hack.class);
		}
	}

	/**
	 * Unlike the no-argument constructor, this one skips the SupportConfig.hackEnabled check.
	 */
	public SocketMessageEvent(int cmd, String msg)
	{
		this.cmd = cmd;
		this.msg = msg;
	}
}
