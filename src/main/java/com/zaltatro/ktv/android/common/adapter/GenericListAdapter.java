/*
 * Generic list adapter that owns the item list and builds row views through subclass hooks. It
 * caches each row's child views in a ViewHolderCache stored as the row's tag. Mutators edit the
 * items and then call notifyDataSetChanged so the list redraws. getView creates a row and its
 * cache only when no recycled view is given, then asks bindItemView to fill it. Lookups by
 * position return null instead of throwing when the position is out of range.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class GenericListAdapter<TItem> extends SafeBaseAdapter {

    protected Context context;
	protected LayoutInflater inflater = null;
	public List<TItem> items;

	public GenericListAdapter(Context ctx) {
		this.context = ctx;
		inflater = LayoutInflater.from(ctx);
		items = new ArrayList<TItem>();
	}
	
	/**
	 * Keeps the caller's list object itself, so changes made through this adapter show up in that
	 * list and the other way round.
	 */
	public GenericListAdapter(Context ctx, List<TItem> mList) {
		this.context = ctx;
		this.items = mList;
		inflater = LayoutInflater.from(ctx);
	}

	protected void assertUiThread() {
		Looper me = Looper.myLooper();
		Looper mainThread = Looper.getMainLooper();
		if (me != mainThread) {
			throw new RuntimeException("Make sure the content of your adapter is modified from UI thread");
		}
	}

	@Override
	public int getCount() {
		return this.items.size();
	}
	
	/**
	 * 设置集合数据
	 * 
	 * @param list
	 */
	public void setItems(List<TItem> list) {
		assertUiThread();
		// The input is copied, so later changes to the caller's list do not reach the adapter; a
		// null or empty input yields a fresh empty list.
		if (ListUtils.isEmpty(list)) {
			this.items = new ArrayList<TItem>();
		} else {
			this.items = new ArrayList<TItem>(list);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 将数据添加到列表的最后
	 * 
	 * @param datas
	 */
	public void addItems(List<TItem> datas) {
		assertUiThread();
	    if ((datas != null) && (datas.size() > 0)) {
	      this.items.addAll(new ArrayList<TItem>(datas));
	      notifyDataSetChanged();
	    }
	}
	
	/**
	 * 将数据插入列表的指定位置
	 * @param position
	 * @param datas
	 */
	public void insertItems(int position, List<TItem> datas) {
		assertUiThread();
	    if ((datas != null) && (datas.size() > 0)) {
	      // Index size appends at the end; an index below zero or above the size throws from
	      // addAll.
	      this.items.addAll(position, new ArrayList<TItem>(datas));
	      notifyDataSetChanged();
	    }
	}

	public void replaceItem(TItem data) {
		if(items == null){
			items = new ArrayList<TItem>();
		}
		// indexOf matches by equals. For example, an item absent from the list gives -1, which
		// setItemAt ignores, so nothing changes and no redraw happens.
		int idx = items.indexOf(data);
		setItemAt(idx, data);
	}
	
	public void setItemAt(int index,TItem data) {
		if(items == null){
			items = new ArrayList<TItem>();
		}
		// Only indexes 0 to size-1 are accepted: with 3 items, index 2 is replaced and index 3 is
		// ignored.
		if((index >= 0) && (index <= items.size() - 1)){
			items.set(index, data);
			notifyDataSetChanged();
		}
	}
	
	public List<TItem> getItems(){
		return this.items;
	}

	/**
	 * List安全操作，得到对应的Item
	 */
	@Override
	public Object getItem(int position) {
		return ListUtils.isEmpty(items) || (position >= items.size()) || (position < 0) ? null : items.get(position);
	}

	public TItem getItemAt(int position) {
		return ListUtils.isEmpty(items) || (position >= items.size()) || (position < 0) ? null : items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void removeItemAt(int position){
		if (!ListUtils.isEmpty(this.items)) {
			if (this.items.size() <= 0)
				return;
			if ((position < 0) || (position > this.items.size() - 1))
				return;
			this.items.remove(position);
			notifyDataSetChanged();
		}
	}
	
	public void removeItem(TItem item) {
		// remove(Object) drops only the first element equal to item.
		if ((!ListUtils.isEmpty(this.items)) && (this.items.contains(item))) {
			this.items.remove(item);
			notifyDataSetChanged();
		}
	}
	
    public void clearItems() {
		this.items.clear();
	    notifyDataSetChanged();	
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderCache holderCache;
		View rootView;
		if (convertView == null) {
			holderCache = new ViewHolderCache();
			convertView = createItemView(inflater, position);
			if (convertView == null) {
				return null;
			}
			// Ids are read only when a row is first created, so a recycled row keeps the views
			// found for the position it was built for.
			int[] ids = getViewIds(position);
			if (ids == null) {
				ids = new int[0];
			}
			for (int id : ids) {
				holderCache.putView(id, convertView.findViewById(id));
			}
			convertView.setTag(holderCache);
		} else {
			holderCache = (ViewHolderCache) convertView.getTag();
		}
		// An out-of-range position returns the row without binding it.
		if (position < 0 || ListUtils.isEmpty(items) || position >= items.size()) {
			rootView = convertView;
		} else {
			bindItemView(position, convertView, holderCache);
			rootView = convertView;
		}
		return rootView;
	}

	public abstract View createItemView(LayoutInflater inflater,
			int position);
	
	public abstract void bindItemView(int position,View converView,ViewHolderCache holderCache);
	
	public abstract int[] getViewIds(int position);	

}
