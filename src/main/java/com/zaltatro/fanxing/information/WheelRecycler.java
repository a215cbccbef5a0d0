/*
 * Keeps two pools of item views removed from a wheel's layout so they can be reused. Views whose
 * item index lies inside the adapter's range, or any view when the wheel is cyclic, go to the
 * scrap pool; the rest go to the cached pool. Pools are created on first use and handed out in
 * insertion order.
 */
package com.zaltatro.fanxing.information;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

public class WheelRecycler {
	private WheelView wheel;

	private List<View> scrapViews;

	private List<View> cachedViews;

	public WheelRecycler(WheelView wheel) {
		this.wheel = wheel;
	}

	/**
	 * Children are visited in order, with index as their item number; after a removal i stays put
	 * because the next child shifts into it. Example: firstItem 3, children 3..6 and a range
	 * holding 5 and 6 removes children 3 and 4 and returns 5.
	 */
	public int recycleItems(LinearLayout list, int firstItem, ItemRange range) {
		int index = firstItem;
		for (int i = 0; i < list.getChildCount();) {
			if (!range.contains(index)) {
				recycleView(list.getChildAt(i), index);
				list.removeViewAt(i);
				if (i == 0) {
					firstItem++;
				}
			} else {
				i++;
			}
			index++;
		}
		return firstItem;
	}

	public View obtainScrapView() {
		return pollCache(scrapViews);
	}

	public View obtainCachedView() {
		return pollCache(cachedViews);
	}

	public void clearCaches() {
		if (scrapViews != null) {
			scrapViews.clear();
		}
		if (cachedViews != null) {
			cachedViews.clear();
		}
	}

	private List<View> addToCache(View view, List<View> cache) {
		if (cache == null) {
			cache = new LinkedList<View>();
		}
		cache.add(view);
		return cache;
	}

	private void recycleView(View view, int index) {
		int count = wheel.getViewAdapter().getCount();
		if (isScrapable(index, count)) {
			// wrap negative indices of a cyclic wheel
			while (index < 0) {
				index += count;
			}
			index = index % count;
			scrapViews = addToCache(view, scrapViews);
		} else {
			cachedViews = addToCache(view, cachedViews);
		}
	}

	private View pollCache(List<View> cache) {
		View view = null;
		// Returns null when the pool was never created or is empty.
		if (cache != null && cache.size() > 0) {
			view = cache.get(0);
			cache.remove(0);
		}

		return view;
	}

	/**
	 * Whether the index lies within the adapter's items or the wheel is cyclic.
	 * 
	 * @param index
	 * @param count
	 */
	private boolean isScrapable(int index, int count) {
		return (index >= 0 && index < count) || wheel.isCyclic();
	}
}
