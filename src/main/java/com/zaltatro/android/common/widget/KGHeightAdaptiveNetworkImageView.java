package com.zaltatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.volley.toolbox.NetworkImageView;

/**
 * A network picture whose height follows its width by an aspect ratio (square unless set, 16:9
 * for MV covers).
 */
public class KGHeightAdaptiveNetworkImageView extends NetworkImageView {

    private float ratioWidth = 1f;
    private float ratioHeight = 1f;

    public KGHeightAdaptiveNetworkImageView(Context context) {
        super(context);
    }

    public KGHeightAdaptiveNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float width, float height) {
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, (int) (width * ratioHeight / ratioWidth));
    }
}
