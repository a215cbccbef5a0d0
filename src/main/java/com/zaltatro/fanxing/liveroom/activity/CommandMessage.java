/*
 * Pairs an integer command code with an optional parameter object, which the one-argument
 * constructor leaves null.
 */
package com.zaltatro.fanxing.liveroom.activity;

/**
 * Handler消息对象
 */
public class CommandMessage
{
	/** 消息类型 */
	public int cmd = 0;			
	/** 消息参数 */
	public Object param = null;
	
	/**
	 * 构造方法
	 * @param cmd
	 */
	public CommandMessage(int cmd)
	{
		this.cmd = cmd;
	}
	
	public CommandMessage(int cmd, Object param)
	{
		this.cmd = cmd;
		this.param = param;
	}
}
