/*
 * Relative layout that paints a fixed-height, translucent black band along its bottom edge, behind
 * its children.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zaltatro.fanxing.R;

/**
 * 演唱会房间底部layout
 */
public class CTBottomRelativeLayout extends RelativeLayout {
    private Paint bgPaint;
    private int barHeight;

    public CTBottomRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CTBottomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBar();
    }

    /**
     * Called from the constructor and again before every draw; a barHeight of 0 is treated as not
     * yet loaded.
     */
    private void initBar() {
        if (barHeight == 0)
            this.barHeight = (int) getResources().getDimension(R.dimen.fx_kugoulive_chatroom_bottom_bar_bg_height);
        if (bgPaint == null) {
            bgPaint = new Paint();
            bgPaint.setColor(getResources().getColor(R.color.fx_black_70));
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        initBar();
        int height = getHeight();
        // Example: height 300 and bar 120 give an offset of 180, so the rectangle starts 120 px
        // above the bottom. When the view is shorter than the bar, the offset is 0 and the whole
        // view is covered.
        height = height - barHeight > 0 ? height - barHeight : 0;
        canvas.save();
        canvas.translate(0.0F, height);
        canvas.drawRect(0.0F, 0.0F, getWidth(), getHeight(), bgPaint);
        canvas.restore();
        // The band is drawn before the children, so the children paint on top of it.
        super.dispatchDraw(canvas);
    }
}
