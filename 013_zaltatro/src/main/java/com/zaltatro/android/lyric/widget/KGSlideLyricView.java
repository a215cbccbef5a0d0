/*
 * Sliding lyric view with fixed colors, size and spacing, side offsets read from the layout, and a
 * bottom margin exposed as its scroll height. The constructor sets the style values, gravity 1
 * included, before applyStyle, then tints the middle line with the front color and sets the
 * default message.
 */
package com.zaltatro.android.lyric.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zaltatro.android.R;
import com.zaltatro.framework.lyric.SlideLyricView;

public class KGSlideLyricView extends SlideLyricView {

	public KGSlideLyricView(Context context, AttributeSet attrs,int defaultStyle) {
        super(context, attrs, defaultStyle);
        
        frontColor = getFrontColor();
        backgroundColor = getBackgroundColor();
        textSize = 20f;
        rowSpace = 3f;
        
        // Offsets default to 0 when the layout leaves them out, and the array is recycled right
        // after the two reads.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.LyricView);
        leftOffset = styledAttrs.getDimension(7, 0);
        rightOffset = styledAttrs.getDimension(8, 0);
        styledAttrs.recycle();
        
        this.lyricGravity = 1;
        applyStyle();
        
        setMiddleLineColor(frontColor);
        
        setDefaultMsg(context.getString(2131430266));
    }
	
	public KGSlideLyricView(Context context, AttributeSet attrs) {    
        this(context, attrs, 0);
    }
    
    public KGSlideLyricView(Context context) {
        this(context, null);
    }
    
	/**
	 * Returns the built-in color without reading any styled attribute or setting; the background
	 * getter does the same.
	 */
	private int getFrontColor() {
		final int colorDefault = 0xFFFCFF15;
		return colorDefault;
	}

	private int getBackgroundColor() {
		final int colorDefault = 0xFFFFFFFF;
		return colorDefault;
	}
	
	/**
	 * Needs a RelativeLayout parent; its bottom margin serves as the scroll height.
	 */
	public int getScrollHeight() {
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		return params.bottomMargin;
	}

	/**
	 * 设置歌词区域的滚动高度
	 * 
	 * @param h
	 */
	public void setScrollHeight(int h) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		params.bottomMargin = h;
		setLayoutParams(params);
		requestLayout();
	}
	
	/**
	 * Gives callers outside the class hierarchy access to the inherited maxRows.
	 */
	public int getMaxRows(){
	    return maxRows;
	}
}
