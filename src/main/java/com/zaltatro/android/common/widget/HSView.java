package com.zaltatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.zaltatro.common.widget.CircleFlowIndicator;

/**
 * Pages that scroll sideways (the music zone's header): a swipe ends on the nearest page, and the
 * indicator shows how many pages there are and which one shows.
 */
public class HSView extends HorizontalScrollView {

    private CircleFlowIndicator indicator;

    public HSView(Context context) {
        super(context);
    }

    public HSView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmIndicator(CircleFlowIndicator indicator) {
        this.indicator = indicator;
        updateIndicator();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateIndicator();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getWidth() > 0) {
            int page = Math.round((float) getScrollX() / getWidth());
            smoothScrollTo(page * getWidth(), 0);
            if (indicator != null) {
                indicator.setIndicatorOffset(page);
            }
        }
        return handled;
    }

    private void updateIndicator() {
        if (indicator == null || getChildCount() == 0 || getWidth() == 0) {
            return;
        }
        ViewGroup content = getChildAt(0) instanceof ViewGroup ? (ViewGroup) getChildAt(0) : null;
        indicator.setCount(content != null ? content.getChildCount() : 1);
        indicator.setIndicatorOffset(Math.round((float) getScrollX() / getWidth()));
    }
}
