/*
 * Event with no fields; its constructor only prints the Hack class if SupportConfig.hackEnabled is
 * true.
 */
package com.zaltatro.ktv.android.playopus.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class PlayOpusNudgeEvent extends BaseEvent2 {
	
	
	public PlayOpusNudgeEvent(){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
