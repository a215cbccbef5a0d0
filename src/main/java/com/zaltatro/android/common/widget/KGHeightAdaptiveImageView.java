package com.zaltatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image view whose height follows its width (square covers in grids). */
public class KGHeightAdaptiveImageView extends ImageView {

    public KGHeightAdaptiveImageView(Context context) {
        super(context);
    }

    public KGHeightAdaptiveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KGHeightAdaptiveImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
