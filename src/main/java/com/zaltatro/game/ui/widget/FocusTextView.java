/*
 * A TextView whose isFocused() is true at all times, so TextView behaviour that checks focus, such
 * as marquee scrolling, acts as if the view held focus.
 */
package com.zaltatro.game.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FocusTextView extends TextView {

	// Always reports itself as focused.
	@Override
	public boolean isFocused() {
		return true;
	}

	protected FocusTextView() {
		super(null);
	}

	public FocusTextView(Context context) {
		super(context);
	}

	public FocusTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FocusTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
