package com.zaltatro.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A banner pager that turns to the next page by itself every few seconds (after the last page it
 * shows the first; with an InfiniteLoopViewPagerAdapter the pages simply go round). It waits while a finger is on it, asks its
 * OnPreNextPageListener before each turn, and reports a tap with the banner's own position.
 */
public class AutoRunViewPager extends ViewPager {

    public static final long DEFAULT_INTERVAL = 5000L;

    /** Asked before each automatic turn; false skips that turn. */
    public interface OnPreNextPageListener {
        boolean canChangeNextPage();
    }

    public interface OnAutoRunViewPagerClickListener {
        /** @param position the tapped page's position in the wrapped (real) adapter */
        void onClick(View view, int position);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            running = false;
            if (canTurn() && (preNextPageListener == null || preNextPageListener.canChangeNextPage())) {
                int next = getCurrentItem() + 1;
                if (next < getAdapter().getCount()) {
                    setCurrentItem(next, true);
                } else {
                    setCurrentItem(0, false);
                }
            }
            startRunning();
        }
    };

    private long interval = DEFAULT_INTERVAL;
    private boolean running;
    private boolean stopped;
    private OnPreNextPageListener preNextPageListener;
    private OnAutoRunViewPagerClickListener clickListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean tapping;

    public AutoRunViewPager(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AutoRunViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPreNextPageListener(OnPreNextPageListener listener) {
        preNextPageListener = listener;
    }

    public void setOnClickListener(OnAutoRunViewPagerClickListener listener) {
        clickListener = listener;
    }

    /** Time between two automatic turns, in milliseconds. */
    public void setInterval(long interval) {
        this.interval = interval;
        if (running) {
            handler.removeCallbacks(nextPage);
            running = false;
            startRunning();
        }
    }

    @Override
    public void setAdapter(android.support.v4.view.PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof InfiniteLoopViewPagerAdapter) {
            setCurrentItem(((InfiniteLoopViewPagerAdapter) adapter).getStartPosition(), false);
        }
        stopped = false;
        startRunning();
    }

    /** The position of the page shown, in the wrapped adapter when the pages go round. */
    public int getRealPos() {
        android.support.v4.view.PagerAdapter adapter = getAdapter();
        if (adapter instanceof InfiniteLoopViewPagerAdapter) {
            return ((InfiniteLoopViewPagerAdapter) adapter).getRealPosition(getCurrentItem());
        }
        return getCurrentItem();
    }

    /** Starts (again) turning the pages. */
    public void startRunning() {
        stopped = false;
        if (!running && canTurn()) {
            running = true;
            handler.postDelayed(nextPage, interval);
        }
    }

    /** Stops turning the pages until startRunning or a new adapter. */
    public void stopRunning() {
        stopped = true;
        pause();
    }

    public boolean isRunning() {
        return running;
    }

    private void pause() {
        handler.removeCallbacks(nextPage);
        running = false;
    }

    private boolean canTurn() {
        android.support.v4.view.PagerAdapter adapter = getAdapter();
        return !stopped && adapter != null && adapter.getCount() > 1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapping = true;
                if (!stopped) {
                    pause();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    tapping = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tapping && clickListener != null && getAdapter() != null && getAdapter().getCount() > 0) {
                    clickListener.onClick(this, getRealPos());
                }
                tapping = false;
                if (!stopped) {
                    startRunning();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tapping = false;
                if (!stopped) {
                    startRunning();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!stopped) {
            startRunning();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        pause();
        super.onDetachedFromWindow();
    }
}
