/*
 * Event with no fields, so only its type carries meaning to whoever receives it.
 */
package com.zaltatro.ktv.android.zone.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * 没有具体类容的EventBus
 *
 */
public class PlainEvent {

	public PlainEvent() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

}
