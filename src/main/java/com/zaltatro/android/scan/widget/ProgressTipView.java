/*
 * Progress tip that draws a bitmap with a percent label over it, placed horizontally in proportion
 * to progress out of 100. setProgress updates the label and redraws. The height is the bitmap's
 * intrinsic height, and the width is whatever the parent offers. The bitmap comes from the first
 * ProgressTipView styleable attribute, read only by the two-argument constructor.
 */
package com.zaltatro.android.scan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.android.R;
import com.zaltatro.common.utils.NetworkUtils;

/**进度提示视图 */
public class ProgressTipView extends View {
	private int progress;
	@SuppressWarnings("deprecation")
	private BitmapDrawable drawable;
	private Paint paint;
	private String text;

	@SuppressWarnings("deprecation")
	public ProgressTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProgressTipView);
		// drawable is assigned only here; onMeasure and onDraw both read it.
		drawable = (BitmapDrawable) ta.getDrawable(0);
		ta.recycle();
		initPaint();
	}

	public ProgressTipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// MeasureSpec.getSize masks off the mode bits, so an ordinary pixel height passes through
		// unchanged.
		setMeasuredDimension(width, MeasureSpec.getSize(drawable.getIntrinsicHeight()));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		return;
	}

	@Override
	synchronized protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		// For example, width 500 and progress 40 give x = 200. When x reaches width minus the text
		// width, it shifts left by the text width: with text width 60 and progress 95, x = 475 ≥
		// 440, so x becomes 415.
		int start = getWidth() * progress / 100;
		if (start >= (getWidth() - bounds.width()))
			start = start - bounds.width();
		// bounds.centerY is negative for text above the baseline, so subtracting it moves the
		// baseline down and centres the text vertically.
		int my = getHeight() / 2 - bounds.centerY();
		canvas.drawBitmap(drawable.getBitmap(), start, 0, paint);
		// Centres the label on the bitmap's intrinsic width, offset by start, and raises it 4 px.
		canvas.drawText(text, drawable.getIntrinsicWidth() / 2 - bounds.centerX() + start, my - 4, paint);
	}

	private void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor("#333333"));
		// A 13 dip text size converted to pixels for this screen.
		paint.setTextSize(NetworkUtils.dip2px(getContext(), 13));
		text = "0%";
	}

	public void setProgress(int progresspercent) {
		// Not clamped, so values outside 0 to 100 move the tip beyond the view's width.
		this.progress = progresspercent;
		text = progress + "%";
		invalidate();
	}
}
