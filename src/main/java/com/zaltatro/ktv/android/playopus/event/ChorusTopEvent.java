/*
 * Event posted when an owner pins a chorus opus; it carries that opus id and, as originOpusId, the
 * id of the first item in the list at that time.
 */
package com.zaltatro.ktv.android.playopus.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class ChorusTopEvent extends BaseEvent2{
	
	public long opusId;
    public long originOpusId;

    public ChorusTopEvent(long opusId, long originOpusId){
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.opusId = opusId;
		this.originOpusId = originOpusId;
    }
}
