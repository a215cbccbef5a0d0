/*
 * A LinearLayout that draws every child through its own translucent offscreen layer, so setAlpha
 * fades the children while the layout's own background is drawn as usual.
 */
package com.zaltatro.fanxing.widget.linearlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class AlphaLinearLayout extends LinearLayout
{

	 
	private int alpha=256;
	public AlphaLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/**
	 * Overloads View's float setAlpha; the int value is handed to saveLayerAlpha in drawChild and
	 * a redraw is requested.
	 */
	public void setAlpha(int alpha){
		this.alpha=alpha;
		invalidate();
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		canvas.save();
		canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), alpha,
				Canvas.ALL_SAVE_FLAG);
		boolean result= super.drawChild(canvas, child, drawingTime);
		// The first restore unwinds the saveLayerAlpha; the second pops the save() pushed just
		// before it.
		canvas.restore();
		canvas.restore();
		return result;
	}
	
}
