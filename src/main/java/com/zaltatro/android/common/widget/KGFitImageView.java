package com.zaltatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/** An image view that scales its picture to fill its bounds (MV covers in lists). */
public class KGFitImageView extends com.zaltatro.common.base.KGImageView {

    public KGFitImageView(Context context) {
        this(context, null);
    }

    public KGFitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
