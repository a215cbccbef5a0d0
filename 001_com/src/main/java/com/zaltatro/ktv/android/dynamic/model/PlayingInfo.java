package com.zaltatro.ktv.android.dynamic.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.patch.config.DebugConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

/**
 * Event carrying whether playback is currently running.
 */
public class PlayingInfo extends BaseEvent2 {

	public boolean playing;

	public PlayingInfo(boolean playing) {
		super();
		if (DebugConfig.enabled) {
			System.out.println(Hack.class);
		}
		this.playing = playing;
	}

}
