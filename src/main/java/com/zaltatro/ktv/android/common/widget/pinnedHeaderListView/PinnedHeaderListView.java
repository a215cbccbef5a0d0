package com.zaltatro.ktv.android.common.widget.pinnedHeaderListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.zaltatro.common.widget.ListViewCompat;

/**
 * A list of a {@link SectionedBaseAdapter}'s sections whose first visible section keeps its header
 * drawn on top; the next header pushes it up as it arrives.
 */
public class PinnedHeaderListView extends ListViewCompat {
	private SectionedBaseAdapter sectioned;
	private View header;
	private int headerSection = -1;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		sectioned = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
		header = null;
		headerSection = -1;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (sectioned == null || first < 0 || first >= sectioned.getCount() || getChildCount() == 0) {
			return;
		}
		int section = sectioned.getSectionForPosition(first);
		if (section < 0) {
			return;
		}
		header = sectioned.getSectionHeaderView(section, section == headerSection ? header : null, this);
		headerSection = section;
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		header.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		int offset = 0;
		if (first + 1 < sectioned.getCount() && sectioned.isSectionHeader(first + 1) && getChildCount() > 1) {
			offset = Math.min(0, getChildAt(1).getTop() - header.getMeasuredHeight());
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), offset);
		header.draw(canvas);
		canvas.restore();
	}
}
