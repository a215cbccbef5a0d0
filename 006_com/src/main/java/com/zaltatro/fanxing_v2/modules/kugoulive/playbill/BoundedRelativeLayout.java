/*
 * Caps the space this layout is offered during measurement: each dimension's measure spec is
 * shrunk to a configured pixel bound before normal RelativeLayout measuring runs.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.playbill;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.R;

/**
 * RelativeLayout whose measured size is capped by the optional bounded_width / bounded_height attributes.
 */
public class BoundedRelativeLayout extends RelativeLayout {

	/**
	 * Pixel caps, where 0 means no cap; the code-only constructor always sets 0.
	 */
	private final int maxWidth;
	private final int maxHeight;

	public BoundedRelativeLayout(Context context) {
		super(context);
		maxWidth = 0;
		maxHeight = 0;
	}

	public BoundedRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BoundedView);
		maxWidth = a.getDimensionPixelSize(R.styleable.BoundedView_bounded_width, 0);
		maxHeight = a.getDimensionPixelSize(R.styleable.BoundedView_bounded_height, 0);
		// The TypedArray must be recycled after reading; unset attributes fall back to 0.
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Only shrinks and keeps the parent's mode: with maxWidth 600, an AT_MOST 1080px spec
		// becomes AT_MOST 600, while a 400px spec stays unchanged.
		if (maxWidth > 0 && maxWidth < measureWidth) {
			int measureMode = MeasureSpec.getMode(widthMeasureSpec);
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, measureMode);
		}
		int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
		if (maxHeight > 0 && maxHeight < measureHeight) {
			int measureMode = MeasureSpec.getMode(heightMeasureSpec);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, measureMode);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
