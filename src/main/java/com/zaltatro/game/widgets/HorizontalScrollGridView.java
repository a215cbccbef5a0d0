/*
 * Lays out adapter items in a fixed number of rows that scroll sideways, by placing a GridView
 * inside a LinearLayout as the scroll view's single child. The spacing and width setters forward
 * their values to the grid and keep copies. updateGridLayout reads those copies when setAdapter
 * supplies items, to size the grid and pick its column count. While a finger is down, touch
 * dispatch switches off the delegate fragment's page sliding so that horizontal drags scroll the
 * grid instead.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.zaltatro.common.base.AbsFrameworkFragment;

public class HorizontalScrollGridView extends HorizontalScrollView {

	private GridView gridView;
	/**
	 * Divisor for the column count in updateGridLayout. A value of 0 makes that integer division
	 * throw ArithmeticException. It is only read there, so set it before setAdapter.
	 */
	private int numLines = 1;
	/**
	 * 0, the default, makes updateGridLayout use the full screen width instead of computing one.
	 */
	private int columnWidth;
	private int horizontalSpacing;
	private int verticalSpacing;

	private AbsFrameworkFragment delegateFragment;
	private int lastTouchX = 0;
	private int lastTouchY = 0;

	public HorizontalScrollGridView(Context context) {
		this(context, null);
	}

	public HorizontalScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

		gridView = new GridView(getContext());
		// The LinearLayout sits between the scroll view and the grid because HorizontalScrollView
		// accepts one direct child. It also gives the grid the layout params that updateGridLayout
		// edits in place.
		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.addView(gridView);
		addView(linearLayout);
	}

	public void setNumLines(int numLines) {
		this.numLines = numLines;
	}

	public int getNumLines() {
		return this.numLines;
	}

	public int getColumnWidth() {
		return this.columnWidth;
	}

	public void setColumnWidth(int columnWidth) {
		this.columnWidth = columnWidth;
		this.gridView.setColumnWidth(columnWidth);
	}

	public int getHorizontalSpacing() {
		return this.horizontalSpacing;
	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
		this.gridView.setHorizontalSpacing(horizontalSpacing);
	}

	public int getVerticalSpacing() {
		return this.verticalSpacing;
	}

	public void setVerticalSpacing(int verticalSpacing) {
		this.gridView.setVerticalSpacing(verticalSpacing);
		this.verticalSpacing = verticalSpacing;
	}

	public void setAdapter(ListAdapter adapter) {
		// A null adapter is ignored, leaving any previous adapter and layout in place.
		if (adapter != null) {
			gridView.setAdapter(adapter);
			updateGridLayout();
		}
	}

	public void updateGridLayout() {

		if (gridView == null || gridView.getAdapter() == null) {
			return;
		}

		ViewGroup.LayoutParams params = gridView.getLayoutParams();

		if (this.columnWidth == 0) {
			// 全屏宽度
			params.width = getResources().getDisplayMetrics().widthPixels;
		} else {
			// Example: 10 items, 2 lines, column width 100 and spacing 10 give 5 columns and a
			// width of 5 × 110 = 550 px. Integer division drops a remainder, so 11 items give the
			// same 5 columns.
			params.width = (gridView.getAdapter().getCount() / numLines) * (this.columnWidth + this.horizontalSpacing);
		}
		gridView.setNumColumns(gridView.getAdapter().getCount() / numLines);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		gridView.setOnItemClickListener(listener);
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		gridView.setOnItemLongClickListener(listener);
	}

	public boolean isAtStart() {
		return getScrollX() == 0 ? true : false;
	}

	public void setDelegateFragment(AbsFrameworkFragment fragment) {
		this.delegateFragment = fragment;
	}

	private void setPageSlidingEnabled(boolean enabled) {
		if (this.delegateFragment != null) {
			this.delegateFragment.getDelegate().setSlideEnabled(enabled);
		}
	}

	/**
	 * Blocks the host page's swipe while the finger is on this view, and hands it back only on
	 * lift or cancel, or on a rightward drag of more than 10px while scrolled to the far left.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();

		// getAction is not masked, so multi-touch pointer actions match no case and pass straight
		// to super.
		switch (action) {

		case MotionEvent.ACTION_DOWN:
			setPageSlidingEnabled(false);
			lastTouchX = (int) event.getX();
			lastTouchY = (int) event.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			int currentTouchX = (int) event.getX();

			// lastTouchX is set only on ACTION_DOWN, so the drag is measured from the touch-down
			// point. For example, down at x=100 and a move to x=111 gives 11 > 10, which
			// re-enables sliding if scrollX is 0.
			if ((currentTouchX - lastTouchX) > 10) {
				if (isAtStart()) {
					setPageSlidingEnabled(true);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setPageSlidingEnabled(true);
			break;
		}

		// Any Exception or OutOfMemoryError from the normal dispatch is caught, and returning
		// false reports the event as not consumed.
		try {
			return super.dispatchTouchEvent(event);
		} catch (Exception e) {

		} catch (OutOfMemoryError e) {
		}

		return false;
	}

}
