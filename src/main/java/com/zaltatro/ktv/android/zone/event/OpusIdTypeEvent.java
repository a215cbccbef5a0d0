/*
 * Event that pairs a long opusId with an int opusType. Both are set in the constructor and exposed
 * as public fields.
 */
package com.zaltatro.ktv.android.zone.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class OpusIdTypeEvent extends BaseEvent2 {

	public long opusId;
	public int opusType;

	public OpusIdTypeEvent(long opusId, int opusType) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.opusId = opusId;
		this.opusType = opusType;
	}

}
