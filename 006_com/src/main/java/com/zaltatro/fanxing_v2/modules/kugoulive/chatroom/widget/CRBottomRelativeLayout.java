/*
 * Draws a translucent bar behind the children of a RelativeLayout, anchored to its bottom edge.
 * The bar height and paint are loaded lazily from resources. Each dispatchDraw paints a rectangle
 * shifted down so only its lowest barHeight pixels fall inside the view, then draws the children
 * on top.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.R;

public class CRBottomRelativeLayout extends RelativeLayout
{
    private int barHeight;
    private Paint bgPaint;
    
    public CRBottomRelativeLayout(Context context)
    {
        this(context, null);
    }
    
    public CRBottomRelativeLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public CRBottomRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initResources();
    }
    
    private void initResources()
    {
        // Both fields are also checked from dispatchDraw, so a zero height or missing paint is
        // loaded again before the bar is painted.
        if (barHeight == 0)
        {
            barHeight = (int) getResources().getDimension(R.dimen.fx_kugoulive_chatroom_bottom_bar_bg_height);
        }
        
        if (bgPaint == null)
        {
            bgPaint = new Paint();
            bgPaint.setColor(getResources().getColor(R.color.fx_black_70));
        }
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        initResources();
        
        // Example: height 300 and barHeight 80 give top 220, so the rectangle covers rows 220 to
        // 300 and the rest of it lies past the bottom edge; if the bar is as tall as or taller
        // than the view, top is 0 and the whole view is filled.
        int top = getHeight();
        if ((top - barHeight) > 0)
        {
            top = top - barHeight;
        }
        else
        {
            top = 0;
        }
        canvas.save();
        canvas.translate(0, top);
        canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);
        canvas.restore();
        // The children are drawn after the bar so they sit above it.
        super.dispatchDraw(canvas);
    }
    
}
