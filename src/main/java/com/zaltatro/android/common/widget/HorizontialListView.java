package com.zaltatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A list that lays its rows out side by side and scrolls sideways; the platform's horizontal
 * adapter view does the work (adapter, item clicks).
 */
@SuppressWarnings("deprecation")
public class HorizontialListView extends Gallery {

    public HorizontialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
