/*
 * BaseEvent2 subclass carrying the playing flag given to its constructor, which also references
 * Hack.class when SupportConfig.hackEnabled is set.
 */
package com.zaltatro.ktv.android.dynamic.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class PlayingInfo extends BaseEvent2 {

	public boolean playing;

	public PlayingInfo(boolean playing) {
		super();
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.playing = playing;
	}

}
