/*
 * Event with no data; constructing it only prints the Hack class when SupportConfig.hackEnabled is
 * set.
 */
package com.zaltatro.ktv.android.playopus.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class PlayOpusNoticeEvent extends BaseEvent2 {

	public PlayOpusNoticeEvent(){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
