/*
 * Base for pager adapters that keeps items in a list and gives subclasses a LayoutInflater built
 * from the given context. setItems replaces the list only on the thread that
 * KGCommonApplication.getMainThread() returns, and it does not notify the pager. Page creation is
 * left to subclasses.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;

import com.zaltatro.common.app.KGCommonApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPagerAdapter<T> extends PagerAdapter {

	protected Context context;

	protected LayoutInflater inflater = null;

	public AbstractPagerAdapter(Context ctx) {
		this.context = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	/**
	 * Set by its field initializer, so the list already exists when the constructor body runs.
	 */
	protected ArrayList<T> items = new ArrayList<T>();

	protected void assertUiThread() {
		Thread me = Thread.currentThread();
		Thread mainThread = KGCommonApplication.getMainThread();
		if (me != mainThread) {
			throw new RuntimeException(
					"Make sure the content of your adapter is modified from UI thread");
		}
	}

	public void setItems(List<T> datas) {
		assertUiThread();
		this.items.clear();
		if (datas != null) {
			this.items.addAll(datas);
		}
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	public T getItem(int position) {
		return position >= 0 && position < items.size() ? this.items
				.get(position) : null;
	}

	protected LayoutInflater getInflater() {
		return inflater;
	}

}
