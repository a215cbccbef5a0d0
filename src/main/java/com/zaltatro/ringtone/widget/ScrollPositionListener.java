/*
 * Scroll listener for list views that estimates the vertical scroll position from the first
 * visible child and reports it through onScrollInfoChanged. Each onScroll fills a single shared
 * ScrollInfo with the visible range. When the list has more items than are visible, it compares
 * the first child's top with an offset carried over from the previous call, and reports only when
 * they differ by 6 pixels or more. A list whose items are all visible reports zero on every call.
 */
package com.zaltatro.ringtone.widget;

import android.view.View;
import android.widget.AbsListView;

public abstract class ScrollPositionListener implements AbsListView.OnScrollListener {

	/**
	 * One instance is reused for every report, so a receiver must copy any values it wants to
	 * keep.
	 */
	private ScrollInfo scrollInfo;
	private int lastItemHeight;
	private int lastFirstVisibleItem;
	private int scrollOffset;
	
	public ScrollPositionListener() {
		scrollInfo = new ScrollInfo();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		boolean scrollChanged = false;
		scrollInfo.listView = view;
		scrollInfo.firstVisibleItem = firstVisibleItem;
		scrollInfo.visibleItemCount = visibleItemCount;
		scrollInfo.totalItemCount = totalItemCount;
		if (totalItemCount > visibleItemCount) {
			View firstVisibleItemView = view.getChildAt(0);
			if (firstVisibleItemView != null) {
				int behind = firstVisibleItemView.getTop();
				int curItemHeight = firstVisibleItemView.getHeight();
				// When the first visible index changes, the stored offset is shifted by whole item
				// heights: moving down uses the previous first item's height, moving up uses the
				// current one. Example: the index goes from 3 to 5, the last height is 100 and the
				// stored offset is -20, giving -20 + 2 × 100 = 180. A current top of -30 then
				// makes diff -210, which is reported.
				if (firstVisibleItem > lastFirstVisibleItem) {
					scrollOffset += (firstVisibleItem - lastFirstVisibleItem) * (lastItemHeight);
				} else if (firstVisibleItem < lastFirstVisibleItem) {
					scrollOffset += (firstVisibleItem - lastFirstVisibleItem) * (curItemHeight);
				}
				int diff = behind - scrollOffset;
				// Differences under 6 pixels are not reported.
				if (Math.abs(diff) >= 6) {
					scrollChanged = true;
				}
				if (scrollChanged) {
					scrollInfo.scrollY = scrollOffset;
					scrollInfo.top = behind;
					this.onScrollInfoChanged(scrollInfo);
				}
				// The offset is reset to the current top, so the next call measures from here.
				lastFirstVisibleItem = firstVisibleItem;
				scrollOffset = behind;
				lastItemHeight = curItemHeight;
			}
		} else {
			// While every item is visible, both values are zeroed and reported on each call.
			scrollInfo.scrollY = scrollInfo.top = 0;
			this.onScrollInfoChanged(scrollInfo);
		}
	}

	public abstract void onScrollInfoChanged(ScrollInfo scrollInfo);
	
	public static class ScrollInfo {
		public int firstVisibleItem;
		public int visibleItemCount;
		public int totalItemCount;
		public int scrollY;
		public int top;
		public AbsListView listView; 
		
		public boolean hasMovedDown() {
			// top is the first child's current top and scrollY the previous top adjusted for item
			// changes. This is true when the content has moved toward the bottom of the screen.
			return (this.top > scrollY);
		} 
		
		public boolean isAtTop() {
			return (firstVisibleItem == 0);
		}
		
		public boolean isScrollable() {
			return totalItemCount > visibleItemCount;
		}
	}
	
}
