/*
 * Event carrying a play state code, 1 for STATE_PLAY or 2 for STATE_PAUSE, plus either an
 * onlyPauseDanmu int or an isStart flag depending on which constructor is used.
 */
package com.zaltatro.ktv.android.playopus.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class PlayStateChangeEvent extends BaseEvent2{
	
	public static int STATE_PLAY = 0x1;
	public static int STATE_PAUSE = 0x2;
	public int state = 0;
	public int onlyPauseDanmu = 0;
	public boolean isStart = false;
	
	public PlayStateChangeEvent(int state) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.state = state;
	}

	/**
	 * Unlike the one-argument constructor, this constructor and the next skip the hackEnabled
	 * check and the print.
	 */
	public PlayStateChangeEvent(int state, int onlyPauseDanmu) {
		this.state = state;
		this.onlyPauseDanmu = onlyPauseDanmu;
	}

	public PlayStateChangeEvent(int state, boolean isStart) {
		this.state = state;
		this.isStart = isStart;
	}
}
