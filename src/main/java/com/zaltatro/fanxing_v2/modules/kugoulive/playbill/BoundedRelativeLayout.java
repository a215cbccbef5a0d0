/*
 * Caps a RelativeLayout's measured width and height at optional pixel bounds read from the
 * BoundedView styleable attributes, then lets RelativeLayout measure as usual. A bound of zero,
 * the default when the attribute is absent, leaves that axis unconstrained.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.playbill;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zaltatro.fanxing.R;

public class BoundedRelativeLayout extends RelativeLayout {
    /**
     * Both bounds are fixed at construction; a value of 0 or less means that axis is never
     * narrowed.
     */
    private final int boundedHeight;
    private final int boundedWidth;

    public BoundedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BoundedView);
        this.boundedWidth = ta.getDimensionPixelSize(R.styleable.BoundedView_bounded_width, 0);
        this.boundedHeight = ta.getDimensionPixelSize(R.styleable.BoundedView_bounded_height, 0);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode;
        int width1 = MeasureSpec.getSize(widthMeasureSpec);
        // Only lowers the size and keeps the parent's mode: a 300px AT_MOST width with a 200px
        // bound becomes a 200px AT_MOST width. A spec whose size is already at or below the bound
        // is passed through unchanged.
        if (this.boundedWidth > 0 && this.boundedWidth < width1) {
            mode = MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(this.boundedWidth, mode);
        }
        int height1 = MeasureSpec.getSize(heightMeasureSpec);
        if (this.boundedHeight > 0 && this.boundedHeight < height1) {
            mode = MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(this.boundedHeight, mode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
