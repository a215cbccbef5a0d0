/*
 * Event carrying one int network state; the constructor stores whatever value it is given,
 * replacing the initial 0.
 */
package com.zaltatro.ktv.android.playopus.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class NetStateEvent extends BaseEvent2{
	
	public int netState = 0;
	
	public NetStateEvent(int netState){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.netState = netState;
	}
}
