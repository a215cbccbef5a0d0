/*
 * Callback that CommentAdapter invokes on a long press of a comment row, passing the row view, its
 * CommentData and type 0.
 */
package com.zaltatro.ktv.android.dynamic.adapter;

import android.view.View;

import com.zaltatro.dto.sing.opus.CommentData;

/**
 * @Description: 长按事件
 */
public interface CommentItemLongClickListener {
	void onItemLongClick(View view, CommentData item, int type);
}
