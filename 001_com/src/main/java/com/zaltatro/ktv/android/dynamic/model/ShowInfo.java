package com.zaltatro.ktv.android.dynamic.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.patch.config.DebugConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

/**
 * Event with no payload; receiving it is the whole signal.
 */
public class ShowInfo extends BaseEvent2 {

	public ShowInfo() {
		super();
		if (DebugConfig.enabled) {
			System.out.println(Hack.class);
		}
	}

}
