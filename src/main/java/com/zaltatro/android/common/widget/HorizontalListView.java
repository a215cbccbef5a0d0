package com.zaltatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A row of items that scrolls sideways (the MV category tags); the listener hears each sideways
 * scroll of the row. The items stand side by side: Gallery's own style spaces them -20dip, over
 * each other.
 */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

    public interface OnScrollListener {
        void traceTagScroll(HorizontalListView view);
    }

    private OnScrollListener scrollListener;
    private boolean isChange;

    public HorizontalListView(Context context) {
        super(context);
        setSpacing(0);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSpacing(0);
    }

    /** Whether a tap moves the row's selection (the filter row). */
    public void setIsChange(boolean isChange) {
        this.isChange = isChange;
        setCallbackDuringFling(isChange);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (scrollListener != null) {
            scrollListener.traceTagScroll(this);
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
