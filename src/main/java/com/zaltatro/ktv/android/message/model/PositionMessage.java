/*
 * Event that carries just one list position.
 */
package com.zaltatro.ktv.android.message.model;

import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class PositionMessage extends BaseEvent2{

	public int position;
	public PositionMessage(int position){
		this.position= position;
	}
}
