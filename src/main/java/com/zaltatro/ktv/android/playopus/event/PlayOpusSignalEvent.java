/*
 * Event with no fields; its constructor does nothing beyond the Hack print gated by
 * SupportConfig.hackEnabled.
 */
package com.zaltatro.ktv.android.playopus.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class PlayOpusSignalEvent extends BaseEvent2 {

	public PlayOpusSignalEvent(){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
