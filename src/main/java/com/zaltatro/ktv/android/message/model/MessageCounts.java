/*
 * Event holding praise, comment and forward counts for the list item at position, with all four
 * values set once by the constructor.
 */
package com.zaltatro.ktv.android.message.model;

import com.zaltatro.ktv.android.common.event.BaseEvent2;

public class MessageCounts extends BaseEvent2 {
	public int position;
	public int praiseCount;
	public int commentCount;
	public int forwardCount;
	public MessageCounts(int position,int praiseCount,int commentCount,int forwardCount){
		this.position = position;
		this.praiseCount = praiseCount;
		this.commentCount = commentCount;
		this.forwardCount = forwardCount;
	}
}
