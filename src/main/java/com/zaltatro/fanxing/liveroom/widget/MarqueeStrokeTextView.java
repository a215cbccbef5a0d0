/*
 * Single-line text view that scrolls its text as a marquee without end and can draw an outline
 * around it. It reports itself focused and forwards only focus gains, so TextView keeps scrolling
 * the marquee. When a stroke color string is set, each draw paints the text twice: an outline in
 * that color, then the normal white fill on top.
 */
package com.zaltatro.fanxing.liveroom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;

public class MarqueeStrokeTextView extends TextView {
	private String strokeColor;

	public MarqueeStrokeTextView(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		init();
	}

	public MarqueeStrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MarqueeStrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {
		
		TextPaint tp = getPaint();
		// The paint starts in fill style. Without a stroke color set, the text draws filled.
		tp.setStrokeWidth(3);
		tp.setStyle(Paint.Style.FILL);

		setMarquee();
	}

	@Override
	public void setLayoutParams(android.view.ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The outline pass changes the paint and text color, then restores fill and white before
		// the second draw. setTextColor makes this view white whenever a stroke color is set.
		if (strokeColor != null) {
			TextPaint tp = getPaint();
			tp.setStyle(Paint.Style.STROKE);

			// Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
			// as one missing the leading '#'.
			setTextColor(Color.parseColor(getStrokeColor()));
			tp.setStrokeWidth(3);
			super.onDraw(canvas);

			tp.setStyle(Paint.Style.FILL);
			setTextColor(getResources().getColor(R.color.white));
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		// Losses of focus are not forwarded, so TextView's focus-loss handling never runs.
		if (focused)
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	public void onWindowFocusChanged(boolean focused) {
		if (focused) {
			super.onWindowFocusChanged(focused);
		}
	}

	@Override
	public boolean isFocused() {
		return true;
	}

	public String getStrokeColor() {
		return strokeColor;
	}

	/**
	 * No redraw is requested; the new color shows at the next draw.
	 */
	public void setStrokeColor(String strokeColor) {
		this.strokeColor = strokeColor;
	}

	private void setMarquee() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A repeat limit of -1 makes the marquee scroll without end.
		setMarqueeRepeatLimit(-1);
	}
}
