/*
 * Measures a RelativeLayout as a square whose side is the width whenever the width given by the
 * parent is at least the height; otherwise it keeps the given width and height as exact sizes. The
 * constructors only pass through to RelativeLayout.
 */
package com.zaltatro.fanxing.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 宽度不小于高度时将layout测量为正方形
 */
public class FxSquareLayout extends RelativeLayout {

    public FxSquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FxSquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FxSquareLayout(Context context) {
        super(context);
    }

    /**
     * 宽度不小于高度时以宽度为边长设置为正方形，否则按测得的宽高精确测量
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a minimum of 0 returns the spec size for EXACTLY and AT_MOST, but 0
        // for UNSPECIFIED, so an unspecified side counts as 0 in the comparison below.
        this.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();
        if (childWidthSize >= childHeightSize) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
            // Example: given 300x200, both specs become EXACTLY 300, so the layout and its
            // children are measured in a 300x300 box.
            heightMeasureSpec = widthMeasureSpec;
        } else {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
        }
        // RelativeLayout measures the children against these EXACTLY specs, and its own final size
        // follows from them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
