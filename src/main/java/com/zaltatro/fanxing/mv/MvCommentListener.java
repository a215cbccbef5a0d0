/*
 * Callbacks fired when a comment is supported or replied to.
 */
package com.zaltatro.fanxing.mv;

public interface MvCommentListener {
	
	void onSupport(long commentId, int supportNum);
	void onReply(long commentId, long userId, String nickName);
}
