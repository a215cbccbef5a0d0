/*
 * Event carrying one boolean, isPraised, set from the constructor after the Hack print gated by
 * SupportConfig.hackEnabled.
 */
package com.zaltatro.ktv.android.playopus.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class PraiseEvent extends BaseEvent2{
	
	public boolean isPraised;
	
	public PraiseEvent(boolean isPraised){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.isPraised = isPraised;
	}
}
