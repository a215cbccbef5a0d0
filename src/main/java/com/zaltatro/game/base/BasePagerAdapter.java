/*
 * ViewPager adapter backed by an item list: getCount is the list size, and isViewFromObject
 * expects each page's key object to be its View. The constructor keeps the context, the container
 * and a LayoutInflater taken from the context's system service for subclasses.
 */
package com.zaltatro.game.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;

public class BasePagerAdapter<T> extends PagerAdapter {

	protected Context context;
	protected ViewGroup container;
	protected LayoutInflater inflater;

	protected ArrayList<T> items = new ArrayList<>();
	private int pageSize = 10;
	private HashSet<String> seenKeys = new HashSet<>();

	public BasePagerAdapter(Context context, ViewGroup viewGroup) {
		this.context = context;
		container = viewGroup;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	/** Shows these items in place of the ones before. */
	public void setItems(ArrayList<T> datas) {
		// A null list clears the pager to empty. As with addItems, callers must call
		// notifyDataSetChanged afterwards for the pager to update.
		if (items != null) {
			items.clear();
		}
		addItems(datas);
	}

	public void addItems(ArrayList<T> datas) {
		// Null or empty input is ignored.
		if (items != null && datas != null && datas.size() > 0) {
			items.addAll(datas);
		}
	}
}
