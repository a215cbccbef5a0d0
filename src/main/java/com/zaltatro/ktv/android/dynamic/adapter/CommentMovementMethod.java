package com.zaltatro.ktv.android.dynamic.adapter;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A comment's text: a touch on a name (a clickable span) opens it; any other touch is left to the
 * comment row, so that a tap on the text still answers the comment.
 */
public class CommentMovementMethod extends LinkMovementMethod {

	private static CommentMovementMethod instance;

	public static CommentMovementMethod getInstance() {
		if (instance == null) {
			instance = new CommentMovementMethod();
		}
		return instance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		Layout layout = widget.getLayout();
		if (layout == null) {
			return false;
		}
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
		if (buffer.getSpans(offset, offset, ClickableSpan.class).length == 0) {
			return false;
		}
		return super.onTouchEvent(widget, buffer, event);
	}
}
