package com.zaltatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The radio list's class column: a list whose rows stand one above the other; the platform's list
 * does the work (adapter, item clicks).
 */
public class VerticalListView extends ListView {

    public VerticalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
