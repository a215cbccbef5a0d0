/*
 * Sliding drawer that reads a required handle offset and an orientation flag from its own styled
 * attributes and draws its content shifted back by that offset, so the content overlaps the
 * handle. dispatchDraw draws the handle first and then the content: translated while moving, in
 * place when open, and when closed either from the drawing cache or by a translated live draw.
 */
package com.zaltatro.android.lyric.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

import com.zaltatro.android.R;

public class KrcSlidingDrawer extends SlidingDrawer
{

	private int handleOffset;
	private boolean vertical;

	public KrcSlidingDrawer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KrcSlidingDrawer);
		
		// A missing or zero offset throws, so every drawer in a layout must set a nonzero value.
		int data = a.getDimensionPixelSize(1, 0);
		if (data == 0){
			throw new IllegalArgumentException("The topOffset attribute is "
					+ "required and must refer to a valid child.");
		}
		handleOffset = data;
		
		// The drawer is vertical unless the layout says otherwise.
		vertical = a.getBoolean(0, true);
		a.recycle();	
	}
	
	public int getContentHeight() {
		// Height below the handle; for example, a 600 px drawer with the handle's bottom at 80
		// gives 520.
		return getHeight() - getHandle().getBottom();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		final long drawingTime = getDrawingTime();
		final View handle = getHandle();
		
		final View content = getContent();
		
		drawChild(canvas, handle, drawingTime);
	        
		final boolean isMoving = isMoving();
		if (isMoving)
		{
	            canvas.save();
	            // Vertical drawers start the content handleOffset above the handle's bottom, so a
	            // bottom of 80 and an offset of 30 place the content top at y 50; horizontal
	            // drawers shift left from the handle's left edge instead.
	            if (vertical)
	            {
	                canvas.translate(handle.getLeft(), handle.getBottom() - handleOffset);
	            }
	            else
	            {
	                canvas.translate(handle.getLeft() - handleOffset, handle.getTop());
	            }
	            drawChild(canvas, content, drawingTime);
	            canvas.restore();
	    } else if (isOpened()) {
	            // When open, the content is drawn at its laid-out position without any
	            // translation.
	            drawChild(canvas, content, drawingTime);
	    } else 
	    {
	            // When closed, a cached bitmap, if there is one, is drawn instead of redrawing the
	            // content view.
	            final Bitmap cache = content.getDrawingCache();
	            if (cache != null) 
	            {
	                if (vertical)
	                {
	                	
	                    int bottom = handle.getBottom();
	                    canvas.drawBitmap(cache, handle.getLeft(), bottom  - handleOffset, null);
	                } 
	                else 
	                {
	                    canvas.drawBitmap(cache, handle.getRight() - handleOffset, handle.getTop(), null);
	                }
	            } 
	            else 
	            {
	                // Without a cache, the content is drawn live at the same shifted position used
	                // while moving.
	                canvas.save();
	                if (vertical)
	                {
	                	
	                    canvas.translate(handle.getLeft(), handle.getBottom() - handleOffset);
	                } 
	                else 
	                {
	                    canvas.translate(
	                            handle.getLeft() - handleOffset,
	                            handle.getTop());
	                }
	                drawChild(canvas, content, drawingTime);
	                canvas.restore();
	            }
        }
	}
}
