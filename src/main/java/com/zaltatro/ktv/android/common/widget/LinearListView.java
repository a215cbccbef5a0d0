package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A linear layout that shows all rows of an adapter, one child view each, inside a scrolling
 * page (no scrolling or recycling of its own); it lays the rows out again when the adapter's
 * data changes.
 */
public class LinearListView extends LinearLayout {
	private ListAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			layoutRows();
		}

		@Override
		public void onInvalidated() {
			layoutRows();
		}
	};

	public LinearListView(Context context) {
		super(context);
	}

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		layoutRows();
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	private void layoutRows() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
