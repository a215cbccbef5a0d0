/*
 * Event carrying the elapsed match wait as a preformatted string and a match timeout as an int,
 * both public fields assigned in the constructor.
 */
package com.zaltatro.ktv.android.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class MatchWaitEvent extends BaseEvent2 {

	public String waitTime;//已经等待时间
	public int matchTimeout;
	
	public MatchWaitEvent(String waitTime, int matchTimeout) {
		super();
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.waitTime = waitTime;
		this.matchTimeout = matchTimeout;
	}
	
	

}
