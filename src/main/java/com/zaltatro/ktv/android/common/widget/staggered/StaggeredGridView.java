package com.zaltatro.ktv.android.common.widget.staggered;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The karaoke's waterfall of works (a song's newest works, the theme list), with the header and
 * footer rows its pages add: its cells are shown one under another.
 */
public class StaggeredGridView extends ListView {

	public StaggeredGridView(Context context) {
		super(context);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Back to the first cell. */
	public void resetToTop() {
		setSelection(0);
	}
}
