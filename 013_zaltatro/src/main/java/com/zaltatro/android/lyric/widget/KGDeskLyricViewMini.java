/*
 * Small lyric view with fixed size, offsets and spacing, colors from the LyricView styled
 * attributes with built-in fallbacks, and a bottom margin used as its scroll height. The
 * constructor keeps the styled attributes open until the colors are read and the default message
 * is set, and recycles them last. Its content width is the display width minus two dimension
 * resources.
 */
package com.zaltatro.android.lyric.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zaltatro.android.R;
import com.zaltatro.framework.lyric.DeskLyricView;

public class KGDeskLyricViewMini extends DeskLyricView {

	private TypedArray styledAttrs;

	public KGDeskLyricViewMini(Context context, AttributeSet attrs,
			int defaultStyle) {
		super(context, attrs, defaultStyle);
		// Kept in a field because getFrontColor and getBackgroundColor read it, so it must stay
		// unrecycled until they have run.
		styledAttrs = context.obtainStyledAttributes(attrs,
				R.styleable.LyricView);

		frontColor = getFrontColor();
		backgroundColor = getBackgroundColor();
		frontColor = getFrontColor();
		backgroundColor = getBackgroundColor();
		textSize = 20f;
		rightOffset = 0f;
		leftOffset = 0f;
		rowSpace = 3f;
		applyStyle();
		setHightLight(false);
		// Removes the shadow and paints the pen with the background color, so the text is drawn
		// flat.
		getPen().setShadowLayer(0, 0, 0, Color.TRANSPARENT);
		getPen().setColor(getBackgroundColor());

		setDefaultMsg(context.getString(2131430266));
		styledAttrs.recycle();
	}

	public KGDeskLyricViewMini(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KGDeskLyricViewMini(Context context) {
		this(context, null);
	}

	private int getFrontColor() {
		return styledAttrs != null ? styledAttrs.getColor(
				0, 0xFFFCFF15) : 0xFFFCFF15;
	}

	private int getBackgroundColor() {
		return styledAttrs != null ? styledAttrs.getColor(
				1, 0xFFFFFFFF) : 0xFFFFFFFF;
	}

	/**
	 * Needs a RelativeLayout parent, because params of any other type make the cast throw
	 * ClassCastException.
	 */
	public int getScrollHeight() {
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		return params.bottomMargin;
	}

	/**
	 * 设置歌词区域的滚动高度
	 * 
	 * @param height
	 */
	public void setScrollHeight(int height) {
		// The changed margin is written back through setLayoutParams so that the parent lays the
		// view out again.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		params.bottomMargin = height;
		setLayoutParams(params);
		requestLayout();
	}

	@Override
	public float getContentWidth() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// Example: a 1080 px display with paddings of 20 and 30 px gives 1030.
		int width = wm.getDefaultDisplay().getWidth();
		int leftPadding = getResources().getDimensionPixelSize(
				2131297187);
		int rightPadding = getResources().getDimensionPixelSize(
				2131297189);
		return width - rightPadding - leftPadding;
	}
}
