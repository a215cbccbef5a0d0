package com.zaltatro.android.netmusic.discovery.ui;

import android.os.SystemClock;
import android.widget.AbsListView;

/**
 * A list's scroll listener that tells how fast the list moves: {@link #onSpeedStateChanged}
 * gets 1 when it scrolls too fast (pictures wait) and 2 when it slows down or stops (they load).
 */
public class SpecialScrollListener implements AbsListView.OnScrollListener {

    /** Rows a second above which the list scrolls too fast. */
    private static final int FAST_ROWS_PER_SECOND = 20;

    private int speedState = 2;
    private int lastFirst;
    private long lastTime;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            setSpeedState(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        long now = SystemClock.uptimeMillis();
        if (firstVisibleItem != lastFirst && now > lastTime) {
            long rowsPerSecond = Math.abs(firstVisibleItem - lastFirst) * 1000L / (now - lastTime);
            setSpeedState(rowsPerSecond > FAST_ROWS_PER_SECOND ? 1 : 2);
            lastFirst = firstVisibleItem;
            lastTime = now;
        }
    }

    private void setSpeedState(int state) {
        if (state != speedState) {
            speedState = state;
            onSpeedStateChanged(state);
        }
    }

    /** 1: too fast; 2: slow enough or stopped. */
    public void onSpeedStateChanged(int speedState) {
    }
}
