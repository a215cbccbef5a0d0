package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.widget.listview.extra.PullToRefreshAdapterViewBase;
import com.zaltatro.ktv.android.common.widget.staggered.StaggeredGridView;

/**
 * A waterfall of works (StaggeredGridView) that refreshes when pulled.
 */
public class PullToRefreshStaggeredGridView extends PullToRefreshAdapterViewBase<StaggeredGridView> {

	public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
		StaggeredGridView grid = new StaggeredGridView(context, attrs);
		grid.setId(android.R.id.list);
		return grid;
	}
}
