/*
 * Callback that CommentAdapter invokes when a comment row is clicked.
 */
package com.zaltatro.ktv.android.dynamic.adapter;

import com.zaltatro.dto.sing.opus.CommentData;

public interface CommentItemClickListener
{
    public void onCommentClick(CommentData commentData, int position);
}
