/*
 * Event with a nickname and the id of a comment to reply to.
 */
package com.zaltatro.fanxing.mv;

import com.zaltatro.fanxing.base.entity.BaseEvent;

public class FxMvReplyCommentEvent implements BaseEvent {

	public String nickName;
	
	public long replyCommentId;

}
