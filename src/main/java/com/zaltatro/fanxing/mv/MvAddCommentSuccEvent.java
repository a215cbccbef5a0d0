/*
 * Event carrying a newly added comment's text, the id of the comment it replies to and,
 * optionally, its own id.
 */
package com.zaltatro.fanxing.mv;

import com.zaltatro.fanxing.base.entity.BaseEvent;

public class MvAddCommentSuccEvent implements BaseEvent {

	public long replyCommentId;
	
	public String comment;
	
	public long commentId;
	
	/**
	 * Leaves commentId at 0.
	 */
	public MvAddCommentSuccEvent(long replyId, String comment) {
		this.replyCommentId = replyId;
		this.comment = comment;
	}
	
	public MvAddCommentSuccEvent(long replyId, String comment, long commentId) {
		this.replyCommentId = replyId;
		this.comment = comment;
		this.commentId = commentId;
	}

}
