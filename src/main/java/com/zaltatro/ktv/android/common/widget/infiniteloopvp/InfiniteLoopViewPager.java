/*
 * Turns a ViewPager into a carousel that seems endless and can hand its view to an external
 * indicator. When the adapter is an InfiniteLoopViewPagerAdapter, page numbers are shifted by a
 * large multiple of the real count, and getRealPos takes the modulo to get the real index back.
 * Touch dispatch pauses auto-scrolling by clearing the handler's queue while the finger is down,
 * then queues a single delayed message on release. It also reports pressed and running state to
 * the status callback. setInfinateAdapter must be used before any touch arrives, because
 * dispatchTouchEvent uses the handler without a null check.
 */
package com.zaltatro.ktv.android.common.widget.infiniteloopvp;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.widget.InfiniteLoopViewPagerAdapter;
import com.zaltatro.ktv.android.common.widget.indicator.FlowIndicator;

/**
 * 头部轮播的viewpager
 *         <p> 支持无限循环 </p>
 *         <p> 支持使用外部的指示器 </p>
 */

public class InfiniteLoopViewPager extends ViewPager {

    private FlowIndicator mIndicator;
    /**
     * Where the last ACTION_DOWN seen by onTouchEvent landed; used on ACTION_UP to tell a tap from
     * a swipe.
     */
    private float downX;
    private float downY;

    private InfiniteLoopStatusCallback callback;
    private InfiniteLoopViewPagerClickListener clickListener;

    /**
     * Handler that owns the auto-scroll messages; touch handling removes its messages and queues
     * message 1 on release.
     */
    private Handler handler;

    public InfiniteLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfiniteLoopViewPager(Context context) {
        super(context);
    }

    public void setOnInfiniteLoopViewPagerClickListener(InfiniteLoopViewPagerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setInfiniteLoopStatusCallback(InfiniteLoopStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Jumps to the middle of the huge virtual range, so the user can swipe a long way in
        // either direction before reaching page 0.
        setCurrentItem(0);

    }

    /**
     * <p> 设置无限循环的viewpager的时候 handler是必须的</p>
     * <p> 设置无限循环的viewpager的时候 adapter要使用无限循环的专用adapter</p>
     * @see InfiniteLoopViewPagerAdapter
     */
    public void setInfinateAdapter(Handler handler,PagerAdapter adapter) {
        // Stored before setAdapter, so the handler is already in place when the adapter goes live.
        this.handler = handler;
        setAdapter(adapter);
    }


    /**
     * @see #setOffscreenPageLimit(int)
     */
    @Override
    public void setCurrentItem(int item) {
        // With a real count of 5 the offset is 500000, so item 2 lands at 500000 + 2 % getCount(),
        // which is 500002 when getCount() exceeds 2. Because the offset is a multiple of the real
        // count, getRealPos maps it back to 2.
        super.setCurrentItem(getOffsetAmount() + item % getAdapter().getCount());
    }

    private int getOffsetAmount() {
        if (getAdapter() instanceof InfiniteLoopViewPagerAdapter) {
            InfiniteLoopViewPagerAdapter infiniteAdapter = (InfiniteLoopViewPagerAdapter)getAdapter();
            // Returns 0 for an ordinary adapter, so setCurrentItem then behaves like a plain
            // ViewPager with a modulo applied.
            return infiniteAdapter.getRealCount() * 100000;
        } else {
            return 0;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            LogUtil.log("InfiniteLoopViewPager onInterceptTouchEvent =====>>> ACTION_DOWN");
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            LogUtil.log("InfiniteLoopViewPager onInterceptTouchEvent =====>>> ACTION_UP");
        }

        if (getParent() != null) {
            // Stops parent containers from taking over the gesture, so horizontal swipes stay with
            // the pager.
            getParent().requestDisallowInterceptTouchEvent(true);
        }//允许滑动
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {//按下事件
            if (callback!=null){
                callback.setRun(false);
                callback.setDown(true);
            }
            // Any pending auto-advance is dropped while the finger is down or moving. Note that
            // this removes every callback and message on that handler, not just message 1.
            handler.removeCallbacksAndMessages(null);
            LogUtil.log("InfiniteLoopViewPager  dispatchTouchEvent =====>>> ACTION_DOWN");
        } else if (action == MotionEvent.ACTION_MOVE) {//滑动事件
            if (callback!=null){
                callback.setRun(false);
                callback.setDown(true);
            }
            handler.removeCallbacksAndMessages(null);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (callback!=null){
                callback.setRun(true);
                callback.setDown(false);
            }
            handler.removeCallbacksAndMessages(null);
            // Clearing the queue first leaves exactly one what=1 message after each release or
            // cancel, due 500 ms later.
            handler.sendEmptyMessageDelayed(1, 500);
            LogUtil.log("InfiniteLoopViewPager  dispatchTouchEvent =====>>> ACTION_UP");
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float upX = ev.getX();
            float upY = ev.getY();
            float distanceX = Math.abs(downX - upX);
            float distanceY = Math.abs(downY - upY);

            if (clickListener != null) {
                // A tap is a release within 50 px of the press on both axes. For example, a press
                // at (100,200) and a release at (130,210) gives distances 30 and 10, which counts
                // as a click.
                if (distanceX < 50 && distanceY < 50) {
                    clickListener.doClickViewPager(getRealPos());
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    public int getRealPos() {
        if (getAdapter() instanceof InfiniteLoopViewPagerAdapter) {
            InfiniteLoopViewPagerAdapter infiniteAdapter = (InfiniteLoopViewPagerAdapter)getAdapter();
            // Current item 500002 with a real count of 5 gives 2. Without the loop adapter this
            // method always returns 0.
            return getCurrentItem() % infiniteAdapter.getRealCount();
        } else {
            return 0;
        }
    }

    @Override
    public void setOffscreenPageLimit(int limit) {
        super.setOffscreenPageLimit(limit);
    }

    /**
     * 被外部引用的indicator
     */
    public void setmIndicator(FlowIndicator mIndicator) {
        // A null indicator is ignored, so the previous one stays attached.
        if (mIndicator != null) {
            this.mIndicator = mIndicator;
            this.mIndicator.setWorkspace(this);
        }
    }
}
