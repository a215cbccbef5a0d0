package com.zaltatro.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ListView;

/**
 * The app's list view. An adapter that changes its data without telling the list makes the
 * platform throw while laying out or drawing; this list logs that and waits for the next layout
 * instead of ending the app.
 */
public class ListViewCompat extends ListView {

    private static final String TAG = "ListViewCompat";

    public ListViewCompat(Context context) {
        super(context);
    }

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void layoutChildren() {
        try {
            super.layoutChildren();
        } catch (IllegalStateException e) {
            Log.w(TAG, "layoutChildren: " + e.getMessage());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            Log.w(TAG, "dispatchDraw: " + e.getMessage());
        }
    }
}
