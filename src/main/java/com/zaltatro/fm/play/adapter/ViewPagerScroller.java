package com.zaltatro.fm.play.adapter;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** The station pager's scroller: each page turn takes the set duration (the default when none). */
public class ViewPagerScroller extends Scroller {

    private int scrollDuration = -1;

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollDuration(int duration) {
        scrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, scrollDuration < 0 ? duration : scrollDuration);
    }
}
