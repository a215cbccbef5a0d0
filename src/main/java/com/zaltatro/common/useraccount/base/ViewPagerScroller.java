package com.zaltatro.common.useraccount.base;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A pager's scroller whose page change takes a set time (the platform's takes a time from the
 * distance and speed); a screen puts it in place of its pager's own to slow or speed the change.
 */
public class ViewPagerScroller extends Scroller {

    private int scrollDuration = -1;

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /** @param millis how long each page change takes; below 0 the scroller's own time is used */
    public void setScrollDuration(int millis) {
        scrollDuration = millis;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        startScroll(startX, startY, dx, dy, scrollDuration >= 0 ? scrollDuration : 250);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, scrollDuration >= 0 ? scrollDuration : duration);
    }
}
