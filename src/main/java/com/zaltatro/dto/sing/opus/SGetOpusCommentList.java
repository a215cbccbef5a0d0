package com.zaltatro.dto.sing.opus;

import java.util.List;

/**
 * A page of a work's comments.
 */
public class SGetOpusCommentList {

	private List<CommentData> commentList;

	public List<CommentData> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<CommentData> commentList) {
		this.commentList = commentList;
	}
}
