package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.widget.listview.extra.PullToRefreshAdapterViewBase;
import com.zaltatro.ktv.android.common.widget.GridViewWithHeaderAndFooter;

/**
 * A grid with header and footer rows (GridViewWithHeaderAndFooter) that refreshes when pulled.
 */
public class PullToRefreshGridViewWithHeaderFooter extends PullToRefreshAdapterViewBase<GridViewWithHeaderAndFooter> {

	public PullToRefreshGridViewWithHeaderFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
		GridViewWithHeaderAndFooter grid = new GridViewWithHeaderAndFooter(context, attrs);
		grid.setId(android.R.id.list);
		return grid;
	}

	public void setSelection(int position) {
		getRefreshableView().setSelection(position);
	}
}
