/*
 * Event carrying the id of the opus whose pin is cancelled; ChorusOpusAdapter posts it from a
 * row's cancel-top button.
 */
package com.zaltatro.ktv.android.playopus.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class CancelTopEvent extends BaseEvent2{
	
	public long opusId;
	
	public CancelTopEvent(long opusId){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.opusId = opusId;
	}
}
