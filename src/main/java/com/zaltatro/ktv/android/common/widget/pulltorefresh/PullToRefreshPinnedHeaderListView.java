package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.widget.listview.extra.PullToRefreshAdapterViewBase;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.PinnedHeaderListView;

/**
 * A list in sections with the current section's header pinned on top, refreshed when pulled.
 */
public class PullToRefreshPinnedHeaderListView extends PullToRefreshAdapterViewBase<PinnedHeaderListView> {

	public PullToRefreshPinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected PinnedHeaderListView createRefreshableView(Context context, AttributeSet attrs) {
		PinnedHeaderListView list = new PinnedHeaderListView(context, attrs);
		list.setId(android.R.id.list);
		return list;
	}
}
