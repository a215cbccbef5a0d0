/*
 * Event carrying an opus id and the list position it was at; ChorusOpusAdapter posts it from a
 * row's delete button.
 */
package com.zaltatro.ktv.android.playopus.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class DeleteOpusEvent extends BaseEvent2{
	
	public long opusId;
	public int position;
	
	public DeleteOpusEvent(long opusId, int position){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.position = position;
		this.opusId = opusId;
	}
}
