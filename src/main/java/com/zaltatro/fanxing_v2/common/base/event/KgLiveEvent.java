/*
 * Base event holding an integer command fixed at construction; getCmd lets receivers tell the
 * subclasses apart.
 */
package com.zaltatro.fanxing_v2.common.base.event;

import com.zaltatro.fanxing.base.entity.BaseEvent;

public class KgLiveEvent implements BaseEvent{


	/**
	 * 更新酷狗直播弹幕信息
	 **/
	public static final int CMD_UPDATE_BARRAGE_INFO = 1;
	public static final int CMD_STATISTIC_SEMD_MESSAGE = 2;
	
	
	private int mCmd;
	
	public int getCmd(){
		return mCmd;
	}
	
	public KgLiveEvent(int cmd)
	{
		mCmd = cmd;
	}
}
