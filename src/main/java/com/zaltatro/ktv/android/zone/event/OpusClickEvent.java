/*
 * Event with two public flags, mainClick and opusNameClick, set in the constructor; it has the
 * same shape as ClickStateEvent but is a separate type.
 */
package com.zaltatro.ktv.android.zone.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class OpusClickEvent extends BaseEvent2 {
	public boolean mainClick;
	public boolean opusNameClick;

	public OpusClickEvent(boolean mainClick, boolean opusNameClick) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.mainClick = mainClick;
		this.opusNameClick = opusNameClick;
	}

}
