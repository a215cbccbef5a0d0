package com.zaltatro.ktv.android.playopus.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.hotfix.config.DebugSwitches;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class PlayOpusCallEvent extends BaseEvent2 {

	public PlayOpusCallEvent(){
		if (DebugSwitches.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
}
