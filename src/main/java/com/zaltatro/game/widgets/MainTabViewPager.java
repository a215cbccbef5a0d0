package com.zaltatro.game.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zaltatro.common.widget.ViewPager;

/**
 * The pager of the game centre's tabs: swiping can be turned off, or allowed towards one side
 * only (left: to the previous page, the finger moving right; right: to the next page).
 */
public class MainTabViewPager extends ViewPager {

    private boolean canScrollLeft = true;
    private boolean canScrollRight = true;
    private float downX;

    public MainTabViewPager(Context context) {
        super(context);
    }

    public MainTabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        setScanScroll(canScroll);
    }

    public void setCanScrollLeft(boolean canScrollLeft) {
        this.canScrollLeft = canScrollLeft;
    }

    public void setCanScrollRight(boolean canScrollRight) {
        this.canScrollRight = canScrollRight;
    }

    /** True when the finger moves towards a side that is closed. */
    private boolean isBlocked(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            return false;
        }
        float dx = event.getX() - downX;
        return (dx > 0 && !canScrollLeft) || (dx < 0 && !canScrollRight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !isBlocked(event) && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !isBlocked(event) && super.onTouchEvent(event);
    }
}
