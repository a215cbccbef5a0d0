/*
 * Event that carries two click flags, mainClick and opusNameClick. The constructor sets them, and
 * they are read as public fields of this BaseEvent2 subclass.
 */
package com.zaltatro.ktv.android.zone.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class ClickStateEvent extends BaseEvent2 {
	public boolean mainClick;
	public boolean opusNameClick;

	public ClickStateEvent(boolean mainClick, boolean opusNameClick) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.mainClick = mainClick;
		this.opusNameClick = opusNameClick;
	}

}
