/*
 * Turns list scroll callbacks into a speed state, 1 for fast and 2 for normal, and calls
 * onSpeedStateChanged only when that state changes. Speed is rows per millisecond between changes
 * of the first visible row, and going idle forces the normal state.
 */
package com.zaltatro.android.netmusic.discovery.ui;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

public abstract class ScrollSpeedListener implements OnScrollListener {
    private float speedThreshold = (float) 0.01;
    /**
     * -1 matches neither state, so the first measured speed is always reported.
     */
    private int speedState = -1;
    private long lastScrollTime = System.currentTimeMillis();
    private int lastFirstVisibleItem = 0;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && speedState != 2) {
            speedState = 2;
            onSpeedStateChanged(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        long currTime = System.currentTimeMillis();
        // Requiring a later time keeps the divisor non-zero, and the saved time and row move only
        // when the row changes. Example: 5 rows in 200 ms gives 0.025, at least 0.01, so state 1;
        // 1 row in 200 ms gives 0.005, so state 2.
        if (currTime > lastScrollTime
                && firstVisibleItem != lastFirstVisibleItem) {
            // 获取滚动行 /毫秒
            float speed = Math.abs((float) (firstVisibleItem - lastFirstVisibleItem)
                    / (float) (lastScrollTime - currTime));
            int currSpeedState;
            if (speed >= speedThreshold) {
                // 速度过快
                currSpeedState = 1;
            } else {
                // 速度正常
                currSpeedState = 2;
            }
            if (currSpeedState != speedState) {
                onSpeedStateChanged(currSpeedState);
                speedState = currSpeedState;
            }
            lastScrollTime = currTime;
            lastFirstVisibleItem = firstVisibleItem;

        }
    }

    /**
     * 速度状态变化触发
     *
     * @param speedState 1--速度过快 2--速度正常
     */
    public abstract void onSpeedStateChanged(int speedState);

}
