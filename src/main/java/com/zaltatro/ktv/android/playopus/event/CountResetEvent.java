/*
 * Event with one public int, count, that starts at 0; the no-argument constructor never sets it.
 */
package com.zaltatro.ktv.android.playopus.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class CountResetEvent extends BaseEvent2 {
	
	  public int count = 0;
	
	   public CountResetEvent(){
		   if (SupportConfig.hackEnabled) {
			   System.out.println(Hack.class);
		   }
   }
}
