/*
 * Keeps an in-memory item list for a list adapter and lets only the main looper's thread change
 * it. The mutators do not notify observers, so a caller refreshes the view itself. getItem returns
 * null outside the list instead of throwing.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractListAdapter<T> extends SafeBaseAdapter {

	protected ArrayList<T> items;
	
	public AbstractListAdapter() {
		items = new ArrayList<T>();
	}

	/**
	 * Loopers are compared by identity, so a worker thread without a looper gets null from
	 * myLooper and also fails the check.
	 */
	protected void assertUiThread() {
		Looper me = Looper.myLooper();
		Looper mainThread = Looper.getMainLooper();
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
	
	public void addItems(List<T> datas){
		assertUiThread();
		if(datas != null && datas.size() > 0){
			this.items.addAll(datas);
		}
	}
	
	public void clearItems(){
		assertUiThread();
		this.items.clear();
	}
	
	public ArrayList<T> getItems(){
		return this.items;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public T getItem(int position) {
		return position >= 0 && position < items.size() ? this.items
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
