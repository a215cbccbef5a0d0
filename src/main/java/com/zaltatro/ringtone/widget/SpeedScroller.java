package com.zaltatro.ringtone.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** A pager's scroller whose scrolls take a set time instead of the one that the pager asks for. */
public class SpeedScroller extends Scroller {

    private int scrollDuration = 250;

    public SpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollDuration(int duration) {
        this.scrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
}
