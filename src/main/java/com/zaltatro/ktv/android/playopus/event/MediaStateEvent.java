/*
 * Event carrying a media state code, with four codes defined from 1 to 4; the constructor replaces
 * the default 0 with any int it receives, unchecked.
 */
package com.zaltatro.ktv.android.playopus.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class MediaStateEvent extends BaseEvent2{
	
	public static int STATE_PREPARE = 0x1;
	public static int STATE_START = 0x2;
	public static int STATE_PAUSE = 0x3;
	public static int STATE_STOP = 0x4;
	public int state = 0;
	
	public MediaStateEvent(int state){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.state = state;
	}
}
