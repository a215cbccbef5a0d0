/*
 * A desktop lyric view that reads its front and background colours from the LyricView styleable
 * attributes, with fixed defaults when they are absent. It also fixes text size 20, zero padding
 * and 3-pixel row spacing before calling applyAttributes. It then turns highlighting off and draws
 * with the background colour and no shadow. Inside a RelativeLayout, its bottom margin serves as
 * an adjustable scroll height. Its content width is the display width minus the left and right
 * padding dimensions.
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

public class KGDeskLyricViewMini extends DeskLyricView
{
    private TypedArray lyricAttributes;

    public KGDeskLyricViewMini(Context context)
    {
	this(context, null);
    }

    public KGDeskLyricViewMini(Context context, AttributeSet attrs)
    {
	this(context, attrs, 0);
    }

    public KGDeskLyricViewMini(Context context, AttributeSet attrs,
	    int defStyle)
    {
	super(context, attrs, defStyle);
	// Both colour getters read this field, so it must be obtained before they run; it is recycled
	// only after its last use at the end of the constructor.
	lyricAttributes = context.obtainStyledAttributes(attrs,
		R.styleable.LyricView);
	frontColor = getFrontColor();
	backgroundColor = getBackgroundColor();
	frontColor = getFrontColor();
	backgroundColor = getBackgroundColor();
	textSize = 20.0f;
	lyricPaddingTop = 0.0f;
	lyricPaddingLeft = 0.0f;
	rowMargin = 3.0f;

	// Called once every style field above has been assigned, so it sees the final values.
	applyAttributes();
	setHightLight(false);
	getPen().setShadowLayer(0, 0, 0, Color.TRANSPARENT);
	getPen().setColor(getBackgroundColor());
	setDefaultMsg(context.getString(R.string.desk_lyric_fetching));
	lyricAttributes.recycle();
    }

    private int getFrontColor()
    {
	int color = 0xFFFCFF15;
	if (lyricAttributes != null)
	    color = lyricAttributes.getColor(
		    R.styleable.LyricView_frontColor,
		    color);
	return color;
    }

    private int getBackgroundColor()
    {
	int color = 0xFFFFFFFF;
	if (lyricAttributes != null)
	    color = lyricAttributes.getColor(
		    R.styleable.LyricView_backGroundColor,
		    color);
	return color;
    }

    public int getScrollHeight()
    {
	// The cast requires the parent to be a RelativeLayout; any other params type throws
	// ClassCastException.
	RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams) this.getLayoutParams();
	return vlp.bottomMargin;
    }

    public void setScrollHeight(int scrollHeight)
    {
	RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams) this.getLayoutParams();
	vlp.bottomMargin = scrollHeight;
	// Reassigning the params and requesting layout is what makes the new bottom margin take effect
	// on screen.
	this.setLayoutParams(vlp);
	this.requestLayout();
    }

    @Override
    public float getContentWidth()
    {

	WindowManager wm = (WindowManager) getContext().getSystemService(
		Context.WINDOW_SERVICE);
	int width = wm.getDefaultDisplay().getWidth() + 0;
	int left = this.getResources().getDimensionPixelSize(
		R.dimen.kg_lyric_padding_left);
	int right = this.getResources().getDimensionPixelSize(
		R.dimen.kg_lyric_padding_right);
	// Example: a 1080-pixel display with 24-pixel padding on each side gives 1080 - 24 - 24 =
	// 1032.
	return width - right - left;

    }

}
