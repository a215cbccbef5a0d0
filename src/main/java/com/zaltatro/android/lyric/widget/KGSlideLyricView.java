/*
 * Sliding lyric view with fixed front and background colors, text size 20 and line spacing 3. Only
 * the left and right paddings come from the LyricView attributes. It also repositions itself
 * through its RelativeLayout bottom margin and exposes the inherited maxRows.
 */
package com.zaltatro.android.lyric.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zaltatro.android.R;
import com.zaltatro.framework.lyric.SlideLyricView;

/**
 * 滑动歌词显示类
 */
public class KGSlideLyricView extends SlideLyricView {
	
	public KGSlideLyricView(Context context) {
		this(context, null);
	}
	 
	public KGSlideLyricView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public KGSlideLyricView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		frontColor = getFrontColor();
		backgroundColor = getBackgroundColor();
		textSize = 20.0f;
		lineSpacing = 3;
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.LyricView);
		// Indices 7 and 8 give the paddings in pixels, 0 when unset; the array is recycled right
		// away because nothing else reads it.
		leftPadding = typedArray.getDimension(7, 0);
		rightPadding = typedArray.getDimension(8, 0);
	    typedArray.recycle();
	    verticalPosition = 1;
	    applyStyle();
	    // The middle line takes the same color as the front text.
	    setMiddleLineColor(frontColor);
	    setDefaultMsg(context.getString(R.string.kg_lyric_no));
	}

	private int getFrontColor() {
		int fontColor = 0xFFFCFF15;
		return fontColor;
	}
	
    private int getBackgroundColor() {
    	int backgroundColor = 0xFFFFFFFF;
		return backgroundColor;
	}
    
	/**
	 * Needs RelativeLayout params, otherwise the cast throws.
	 */
	public int getScrollHeight() {
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) getLayoutParams();
		return param.bottomMargin;
	}

	public void setScrollHeight(int height) {
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) getLayoutParams();
		param.bottomMargin = height;
		// Writing the margin back and requesting a layout moves the view.
		setLayoutParams(param);
		requestLayout();
	}

	public int getMaxRows() {
		return this.maxRows;
	}
}
