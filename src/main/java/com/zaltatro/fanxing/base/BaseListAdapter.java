/*
 * Base for Android list adapters that holds rows in one ArrayList and answers getCount, getItem
 * and getItemId from it. The add, insert and remove methods only change that list and do not call
 * notifyDataSetChanged, so callers must do so after edits.
 */
package com.zaltatro.fanxing.base;

import android.widget.BaseAdapter;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected ArrayList<T> items = new ArrayList<T>();
	
	public BaseListAdapter() {
		// 热修复插桩
		if (SupportConfig.hackEnabled) {
			// Only the no-argument constructor refers to Hack.class when the flag is set; the list
			// constructor skips this.
			System.out.println(Hack.class);
		}
	}
	
	public BaseListAdapter(List<T> datas) {
		setItems(datas);
	}
	
	public void setItems(List<T> datas) {
		items.clear();
		// A null list leaves the adapter empty.
		if (datas != null)
			items.addAll(datas);
	}
	
	public void addItems(List<T> datas) {
		if (null != datas && datas.size() > 0) {
			items.addAll(datas);
		}
	}
	
	public void addItem(T data) {
		if (null != data) {
			items.add(data);
		}
	}
	
	public void addItemFirst(T data){
		if(null != data){
			items.add(0, data);
		}
	}

	/**
	 * Inserts the specified objects at the start of the list.
	 */
	public void prependItems(List<T> list) {
		if(null != list) {
			// Unlike addItems, this accepts an empty list and null elements; with items [c] and
			// list [a, b], the result is [a, b, c].
			this.items.addAll(0, list);
		}
	}
	
	public void removeItem(T data) {
		if (null != data) {
			// Removes only the first element equal to data.
			items.remove(data);
		}
	}
	
	public void removeItemAt(int index) {
		if (index >= 0 && index < items.size()) {
			items.remove(index);
		}
	}
	
	public void clearItems() {
		items.clear();
	}
	
	public ArrayList<T> getItems(){
		// Returns the live list, so edits through it change the adapter's rows.
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public T getFirstItem() {
		T item = null;
		try {
			// On an empty list get(0) throws, which is caught so null is returned.
			item = items.get(0);
		} catch (Exception e) {
			
		}
		return item;
	}

	@Override
	public T getItem(int position) {
		return position >= 0 && position < items.size() ? items
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when rows are inserted earlier.
		return position;
	}
}
