/*
 * Event carrying an opus id, a type code and a number, all stored as passed; this class defines no
 * type codes.
 */
package com.zaltatro.ktv.android.playopus.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class OpusCountEvent extends BaseEvent2{
	
	public long opusId;
	public int type;
	public int num;
	
	public OpusCountEvent (long opusId, int type, int num){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.opusId = opusId;
		this.type = type;
		this.num = num;
	}
}
