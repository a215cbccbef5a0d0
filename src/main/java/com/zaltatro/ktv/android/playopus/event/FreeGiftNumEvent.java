/*
 * Event wrapping one FreeGiftNumList; the constructor stores the reference it is given, after a
 * Hack print that runs only when SupportConfig.hackEnabled is set.
 */
package com.zaltatro.ktv.android.playopus.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class FreeGiftNumEvent extends BaseEvent2{

    public FreeGiftNumList freeGiftNumList;
	
	public FreeGiftNumEvent(FreeGiftNumList freeGiftNumList){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
        this.freeGiftNumList = freeGiftNumList;
	}
}
