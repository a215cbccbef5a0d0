package com.zaltatro.game.ui.widget;

import android.widget.TextView;

/**
 * Focus is always reported, which keeps focus-dependent drawing such as marquee running.
 */
public class FocusTextView extends TextView {

	// Always reports itself as focused.
	@Override
	public boolean isFocused() {
		return true;
	}

	protected FocusTextView() {
		super(null);
	}

}
