/*
 * Caps a RelativeLayout's height using the screen's shorter side. That side, minus a horizontal
 * padding, is split into `column` equal cells, and the cell width is divided by a width-to-height
 * ratio. The result goes to RelativeLayout as an AT_MOST height. Ratio, column count and padding
 * come from the AutoFitLayout XML attributes and can be replaced later through setGridParams. The
 * screen side is read once, at construction.
 */
package com.zaltatro.game.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.zaltatro.game.R;

public class GameFitGridRelativeLayout extends RelativeLayout {
	private float scale;// 宽高比
	private int column;// 列数
	private float screenPadding;// 内边距(横向)
	private int screenSize;// 屏幕宽度(竖屏)

	public GameFitGridRelativeLayout(Context context) {
		this(context, null);
	}

	public GameFitGridRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GameFitGridRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		measureScreen();
		TypedArray attribute = context.obtainStyledAttributes(attrs, R.styleable.AutoFitLayout);
		scale = attribute.getFloat(R.styleable.AutoFitLayout_scale, 0.f);
		column = attribute.getInteger(R.styleable.AutoFitLayout_column, 1);
		screenPadding = attribute.getDimension(R.styleable.AutoFitLayout_screen_padding, 0.f);
		// onMeasure divides by the ratio, so a missing or zero scale attribute fails construction
		// instead of producing an unbounded height.
		if (scale == 0) {
			throw new IllegalArgumentException("The topOffset AutoFitLayout_scale is required.");
		}
		attribute.recycle();
	}

	private void measureScreen() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// The shorter side is used, so the cap matches the portrait width even when the view is
		// created in landscape; a square screen takes the height, which is the same value.
		boolean isPortrait = width < height;
		if (isPortrait) {
			screenSize = width;
		} else {
			screenSize = height;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the height is constrained, and only as an upper bound. Example: a 1080 px short
		// side, padding 0, column 1 and scale 3.6 give (1080 - 0) / 1 / 3.6 = 300 px.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec((int) ((screenSize - screenPadding) / column / scale), MeasureSpec.AT_MOST));
	}

	public void setGridParams(float scale, int column, float screenPadding) {
		this.scale = scale;
		this.column = column;
		// The XML padding is already in pixels from getDimension, but this argument is taken in dp
		// and converted here, so callers must pass dp.
		this.screenPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, screenPadding, getResources()
				.getDisplayMetrics());
		this.postInvalidate();
	}

}
