/*
 * Holds the id of a newly added comment as a long, 0 until set.
 */
package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * 《作品评论接口》返回数据
 * 
 *
 */
public class SAddOpusComment {
	private long commentId;// 评论id

	public SAddOpusComment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public long getCommentId() {
		return commentId;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}
}
