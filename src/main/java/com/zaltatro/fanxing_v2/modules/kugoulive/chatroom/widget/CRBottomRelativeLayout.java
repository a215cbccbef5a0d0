/*
 * A RelativeLayout that paints a strip in a 70%-black colour across its bottom before drawing its
 * children. The strip's height comes from a dimension resource. Both values are loaded lazily,
 * once each.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zaltatro.fanxing.R;

public class CRBottomRelativeLayout extends RelativeLayout {

    private Paint paint;
    private int barHeight;

    public CRBottomRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CRBottomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
    }

    private void initDefaults() {
        // A zero bar height or a null paint marks a value not yet loaded; dispatchDraw calls this
        // again, so a value is loaded at draw time if the constructor did not set it.
        if (barHeight == 0) {
            barHeight = (int) getResources().getDimension(R.dimen.fx_kugoulive_chatroom_bottom_bar_bg_height);
        }
        if (paint == null) {
            paint = new Paint();
            paint.setColor(getResources().getColor(R.color.fx_black_70));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        initDefaults();
        int height = getHeight();
        // Example: with height 300 and barHeight 100, top is 200, so the band covers the last 100
        // pixels. If the view is shorter than the bar, top is 0 and the whole view is covered.
        int top = (height - barHeight > 0) ? height - barHeight : 0;
        canvas.save();
        canvas.translate(0, top);
        // The rectangle is full height, but because it is shifted down by top, only its upper
        // barHeight pixels fall inside the view.
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        canvas.restore();
        // The children are drawn after the strip, so they appear on top of it.
        super.dispatchDraw(canvas);
    }

}
