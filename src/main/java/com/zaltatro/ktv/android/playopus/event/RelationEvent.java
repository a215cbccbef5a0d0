/*
 * Event pairing an int user id with an int relation code; both are stored as passed, and this
 * class defines no relation codes.
 */
package com.zaltatro.ktv.android.playopus.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class RelationEvent extends BaseEvent2{
	
	public int userId;
	public int relation;
	
	public RelationEvent(int userId, int relation){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.userId = userId;
		this.relation = relation;
	}
}
