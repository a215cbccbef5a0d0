package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid with whole rows above and below its cells (a page's head, a loading row): each header or
 * footer takes one row, shown in the row's first cell at the grid's full width.
 */
public class GridViewWithHeaderAndFooter extends GridView {

	private final List<View> headers = new ArrayList<View>();
	private final List<View> footers = new ArrayList<View>();
	private ListAdapter cells;
	private RowAdapter rows;
	private boolean observing;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			refresh();
		}
	};

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View view) {
		headers.add(view);
		refresh();
	}

	public void addFooterView(View view) {
		footers.add(view);
		refresh();
	}

	public boolean removeFooterView(View view) {
		boolean removed = footers.remove(view);
		refresh();
		return removed;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (observing) {
			cells.unregisterDataSetObserver(observer);
			observing = false;
		}
		cells = adapter;
		rows = new RowAdapter();
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
			observing = true;
		}
		super.setAdapter(rows);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!observing && cells != null) {
			cells.registerDataSetObserver(observer);
			observing = true;
			refresh();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (observing) {
			cells.unregisterDataSetObserver(observer);
			observing = false;
		}
		super.onDetachedFromWindow();
	}

	private void refresh() {
		if (rows != null) {
			rows.notifyDataSetChanged();
		}
	}

	private int columns() {
		int n = getNumColumns();
		return n > 0 ? n : 1;
	}

	/** The cells, with a row of {@link #columns()} places for each header before and each footer after. */
	private class RowAdapter extends BaseAdapter {

		private int cellCount() {
			return cells == null ? 0 : cells.getCount();
		}

		/** The cells and the empty places that end their last row. */
		private int paddedCells() {
			int n = cellCount();
			int c = columns();
			return (n + c - 1) / c * c;
		}

		@Override
		public int getCount() {
			return (headers.size() + footers.size()) * columns() + paddedCells();
		}

		/** The header or footer of this place, or null for a cell. */
		private View rowView(int position) {
			int c = columns();
			int headerPlaces = headers.size() * c;
			if (position < headerPlaces) {
				return headers.get(position / c);
			}
			int footerStart = headerPlaces + paddedCells();
			if (position >= footerStart) {
				return footers.get((position - footerStart) / c);
			}
			return null;
		}

		private int cellIndex(int position) {
			return position - headers.size() * columns();
		}

		@Override
		public Object getItem(int position) {
			int index = cellIndex(position);
			return rowView(position) == null && index < cellCount() ? cells.getItem(index) : null;
		}

		@Override
		public long getItemId(int position) {
			int index = cellIndex(position);
			return rowView(position) == null && index < cellCount() ? cells.getItemId(index) : -1;
		}

		@Override
		public boolean isEnabled(int position) {
			int index = cellIndex(position);
			return rowView(position) == null && index < cellCount() && cells.isEnabled(index);
		}

		@Override
		public int getViewTypeCount() {
			return (cells == null ? 1 : cells.getViewTypeCount()) + 1;
		}

		@Override
		public int getItemViewType(int position) {
			int index = cellIndex(position);
			if (rowView(position) != null || index >= cellCount()) {
				return IGNORE_ITEM_VIEW_TYPE;
			}
			return cells.getItemViewType(index);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = rowView(position);
			if (row != null) {
				boolean first = position % columns() == 0;
				RowHolder holder = new RowHolder(parent.getContext());
				if (first) {
					if (row.getParent() instanceof ViewGroup) {
						((ViewGroup) row.getParent()).removeView(row);
					}
					holder.addView(row);
				} else {
					holder.shadow = row;
				}
				return holder;
			}
			int index = cellIndex(position);
			if (index >= cellCount()) {
				View empty = new View(parent.getContext());
				empty.setVisibility(INVISIBLE);
				return empty;
			}
			return cells.getView(index, convertView, parent);
		}
	}

	/** A header's or footer's place: the first spans the grid's width, the others keep its height. */
	private class RowHolder extends FrameLayout {

		View shadow;

		RowHolder(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			if (shadow != null) {
				setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), shadow.getMeasuredHeight());
				return;
			}
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
					- GridViewWithHeaderAndFooter.this.getPaddingLeft() - GridViewWithHeaderAndFooter.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}
}
