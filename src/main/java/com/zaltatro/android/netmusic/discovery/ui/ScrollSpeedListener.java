/*
 * Classifies list scrolling as fast or slow from how many rows the first visible position moves
 * per millisecond between onScroll calls. Changes are reported to the subclass through
 * onSpeedStateChanged: 1 for fast, and 2 for slow or stopped. The last position and time are the
 * only state it keeps between calls.
 */
package com.zaltatro.android.netmusic.discovery.ui;

import android.widget.AbsListView;

public abstract class ScrollSpeedListener implements AbsListView.OnScrollListener {
    private int lastFirstVisibleItem;
    private long lastScrollTime;
    private int speedState;
    private float speedThreshold;


    public ScrollSpeedListener() {
        // 阈值
        speedThreshold = 0.01F;
        // -1 matches neither reported state, so the first measured state is always reported.
        speedState = -1;

        lastScrollTime = System.currentTimeMillis();
        lastFirstVisibleItem = 0;
    }

      /**
       * Reports 2 when scrolling stops, unless the last measured state is already 2.
       */
      public void onScrollStateChanged(AbsListView view, int scrollState) {
          if (scrollState == SCROLL_STATE_IDLE)
              if (speedState != 2) {
                  onSpeedStateChanged(2);
              }
      }

      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
          long currTime = System.currentTimeMillis();
          // Skips calls where the clock has not advanced, which also avoids dividing by zero.
          if (currTime > lastScrollTime) {
              // When the first row has not changed, time and position are not updated, so the next
              // speed covers the whole interval since the last row change.
              if (firstVisibleItem == lastFirstVisibleItem)
                  return;
              // The denominator is negative, so abs gives the rate. Example: 3 rows in 100 ms
              // gives 0.03, which is fast; 1 row in 200 ms gives 0.005, which is slow.
              float speed = Math.abs((float) (firstVisibleItem - lastFirstVisibleItem)
                  / (float) (lastScrollTime - currTime));
              int currSpeedState;
              if (speed >= speedThreshold) //快速滚动
                  currSpeedState = 1;
              else
                  currSpeedState = 2;
              if (currSpeedState != speedState) {
                  speedState = currSpeedState;
                  onSpeedStateChanged(speedState);
              }

              lastScrollTime = currTime;
              lastFirstVisibleItem = firstVisibleItem;
          }
      }

    /**
     * 当滚动条滚动状态改变时调用
     *
     * @param speedState 滚动状态。1表示快速滚动、2表示慢速滚动或停止滚动
     */
    public abstract void onSpeedStateChanged(int speedState);
}
