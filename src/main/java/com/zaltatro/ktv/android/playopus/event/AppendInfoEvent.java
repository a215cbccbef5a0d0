/*
 * Event carrying one OpusAppendInfo in a public field; the constructor stores it as passed, after
 * printing the Hack class when SupportConfig.hackEnabled is set.
 */
package com.zaltatro.ktv.android.playopus.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.opus.OpusAppendInfo;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class AppendInfoEvent extends BaseEvent2 {
	
	  public OpusAppendInfo appendInfo;
	
	  public AppendInfoEvent(OpusAppendInfo appendInfo){
		  if (SupportConfig.hackEnabled) {
			  System.out.println(Hack.class);
		  }
		  this.appendInfo = appendInfo;
   }
}
