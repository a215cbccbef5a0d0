package com.zaltatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import com.zaltatro.common.volley.toolbox.NetworkImageView;

/** A network picture whose height follows its width (square covers in grids). */
public class KGHeightAdaptiveImageView extends NetworkImageView {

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
