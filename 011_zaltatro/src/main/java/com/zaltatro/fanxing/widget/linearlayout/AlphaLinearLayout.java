/*
 * Draws each child through an offscreen layer at a settable opacity, so the children fade while
 * the layout's own background does not.
 */
package com.zaltatro.fanxing.widget.linearlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class AlphaLinearLayout extends LinearLayout {

	/**
	 * Takes 0 to 255 and overloads View.setAlpha(float) rather than replacing it.
	 */
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		invalidate();
	}
	
	private int alpha = 255;
	
	public AlphaLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		canvas.save();
		canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), alpha, Canvas.ALL_SAVE_FLAG);
		boolean flag = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		// Two restores balance the save and the saveLayerAlpha above.
		canvas.restore();
		return flag;		
	}
}
