/*
 * Holds pager items in a list that setData replaces wholesale and answers count and item lookups
 * from it; subclasses supply page creation and may override the hook that runs before each
 * replacement.
 */
package com.zaltatro.android.lyric.adapter;

import android.support.v4.view.PagerAdapter;

import com.zaltatro.android.common.utils.AdapterUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPagerAdapter<T> extends PagerAdapter {

	protected ArrayList<T> items = new ArrayList<T>();

	protected void onBeforeDataChange() {
		AdapterUtils.beforeDataChange();
	}

	public void setData(List<T> datas) {
		onBeforeDataChange();
		items.clear();
		if (datas != null) {
			items.addAll(datas);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public T getItem(int position) {
		// Positions outside the list, negative ones included, give null instead of throwing.
		if (position < 0 || position >= items.size())
			return null;
		return items.get(position);
	}
}
