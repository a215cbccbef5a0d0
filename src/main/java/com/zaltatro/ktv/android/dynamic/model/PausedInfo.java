/*
 * BaseEvent2 subclass carrying the paused flag given to its constructor, which also references
 * Hack.class when SupportConfig.hackEnabled is set.
 */
package com.zaltatro.ktv.android.dynamic.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class PausedInfo extends BaseEvent2 {

	public boolean paused;

	public PausedInfo(boolean paused) {
		super();
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.paused = paused;
	}

}
