package com.zaltatro.common.swipeTab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager of swipeable pages that asks its {@link SwipeCallback} whether there is a page to
 * swipe to on either side, and tells it when a scroll has come to rest.
 */
public class SwipeViewPage extends ViewPager {

    public interface SwipeCallback {
        default boolean hasPreviousTab() {
            return true;
        }

        default boolean hasNextTab() {
            return true;
        }

        default boolean hasPrevious() {
            return hasPreviousTab();
        }

        default boolean hasNext() {
            return hasNextTab();
        }

        default void onPageScrollEnd(int position) {
        }
    }

    private SwipeCallback callback;
    private float downX;

    public SwipeViewPage(Context context) {
        super(context);
    }

    public SwipeViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeCallback(SwipeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        super.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int pixels) {
                listener.onPageScrolled(position, offset, pixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
                if (state == SCROLL_STATE_IDLE && callback != null) {
                    callback.onPageScrollEnd(getCurrentItem());
                }
            }
        });
    }

    public void scrollToItem(int position, boolean smoothScroll) {
        setCurrentItem(position, smoothScroll);
    }

    /** Drops the callback and the pages. */
    public void release() {
        callback = null;
        setAdapter(null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return allowed(ev) && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return allowed(ev) && super.onTouchEvent(ev);
    }

    /** A swipe towards a side that the callback says has no page is not taken. */
    private boolean allowed(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            return true;
        }
        if (callback == null || ev.getAction() != MotionEvent.ACTION_MOVE) {
            return true;
        }
        float dx = ev.getX() - downX;
        return dx > 0 ? callback.hasPrevious() : dx < 0 ? callback.hasNext() : true;
    }
}
