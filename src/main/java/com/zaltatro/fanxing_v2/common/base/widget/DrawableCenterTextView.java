/*
 * Draws a TextView whose left icon and text are shifted together so that the pair sits centred
 * across the view's width. onDraw measures the text, icon, gap and paddings, then moves the canvas
 * before the normal TextView drawing runs.
 */
package com.zaltatro.fanxing_v2.common.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * 图标在文字左侧并居中TextView
 */

public class DrawableCenterTextView extends TextView
{
	public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		if (SupportConfig.hackEnabled)
		{
			System.out.println(Hack.class);
		}
	}
	
	public DrawableCenterTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		Drawable[] drawables = getCompoundDrawables();
		// Index 0 is the left slot of getCompoundDrawables (left, top, right, bottom); without a
		// left icon nothing is shifted and drawing is unchanged.
		if (drawables.length > 0 && drawables[0] != null)
		{
			float textWidth = getPaint().measureText(getText().toString());
			float drawableWidth = drawables[0].getIntrinsicWidth();
			float bodyWidth = textWidth + drawableWidth + getCompoundDrawablePadding() + getPaddingLeft() + getPaddingRight();
			// Half of the leftover width; e.g. width 300, text 100, icon 40, gap 10, paddings 10
			// and 10 give a body of 170 and dx = 65.
			float dx = (getWidth() - bodyWidth) / 2;
			canvas.translate(dx, 0);
		}
		super.onDraw(canvas);
	}
	
}
