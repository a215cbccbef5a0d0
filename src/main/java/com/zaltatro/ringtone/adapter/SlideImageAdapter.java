/*
 * ViewPager adapter over a caller-built list of views; each page's key object is the view itself,
 * added on instantiate and removed on destroy.
 */
package com.zaltatro.ringtone.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class SlideImageAdapter extends PagerAdapter {

	/**
	 * Replaced by the constructor argument, so the caller's list is used directly and getCount
	 * follows it.
	 */
	private ArrayList<View> views = new ArrayList<View>();

	@Override
	public int getCount() {
		return views.size();
	}

	public SlideImageAdapter(Context context, ArrayList<View> data) {
		views = data;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity check holds because instantiateItem returns the page view as its key.
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		// The default result is POSITION_UNCHANGED, so existing pages are kept on a data-set
		// change.
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	public Object instantiateItem(View container, int position) {
		return addView2(container, position);
	}

	/**
	 * Adds the view for this position to the pager and returns that same view as the page key.
	 */
	public View addView2(View container, int position) {

		((ViewPager) container)
				.addView(views.get(position));
		return views.get(position);
	}
}
