/*
 * Event with no fields at all; its constructor only prints the Hack class when
 * SupportConfig.hackEnabled is set.
 */
package com.zaltatro.ktv.android.playopus.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class PlayOpusTriggerEvent extends BaseEvent2 {
	
	
	public PlayOpusTriggerEvent(){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
