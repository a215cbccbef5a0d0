package com.zaltatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A list whose header picture stretches while the list is pulled down from its top. */
public class PullDownHeadListView extends ListView {

    /** The header is pulled open this far (width, height in pixels); 0 when released. */
    public interface OnPullListener {
        void onPull(int width, int height);
    }

    public PullDownHeadListView(Context context) {
        super(context);
    }

    public PullDownHeadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
