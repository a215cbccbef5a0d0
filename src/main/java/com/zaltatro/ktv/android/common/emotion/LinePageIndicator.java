package com.zaltatro.ktv.android.common.emotion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of short lines under a pager, one per page, the current page's line drawn darker.
 */
public class LinePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private int current;

	public LinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		pager.setOnPageChangeListener(this);
		current = pager.getCurrentItem();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (paint.getStrokeWidth() * 4));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		float line = paint.getStrokeWidth() * 4;
		float gap = paint.getStrokeWidth() * 2;
		float x = (getWidth() - count * line - (count - 1) * gap) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? 0xFF666666 : 0xFFCCCCCC);
			canvas.drawLine(x, y, x + line, y, paint);
			x += line + gap;
		}
	}

	@Override
	public void onPageSelected(int position) {
		current = position;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
