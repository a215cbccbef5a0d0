package com.zaltatro.game.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The home's banner pager. The home advances it every 5 s itself and skips a tick while the user
 * has touched it within the last 5 s: the pager keeps the time of the user's last touch.
 */
public class AutoScrollViewPager extends ViewPager {

    private long lastScrollTime;

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        lastScrollTime = System.currentTimeMillis();
        return super.dispatchTouchEvent(ev);
    }

    public long getLastScrollTime() {
        return lastScrollTime;
    }
}
