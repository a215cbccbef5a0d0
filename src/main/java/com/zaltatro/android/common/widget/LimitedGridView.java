package com.zaltatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A grid inside a scrolling list (the music zone's visitors): as tall as all its rows, it does not scroll itself. */
public class LimitedGridView extends GridView {

    public LimitedGridView(Context context) {
        super(context);
    }

    public LimitedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
