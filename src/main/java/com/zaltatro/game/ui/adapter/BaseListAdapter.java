/*
 * Keeps a list adapter's items in an ArrayList and offers add, remove and clear helpers that
 * ignore null input. Subclasses build the row views with the stored inflater and image loader.
 */
package com.zaltatro.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.game.base.ui.BaseContextAdapter;

import java.util.ArrayList;

public abstract class BaseListAdapter<T> extends BaseContextAdapter{
	ImageLoader imageLoader;
	protected Context context2;
	protected ViewGroup parent;
	protected LayoutInflater inflater;
	protected ArrayList<T> items = new ArrayList<T>();
	
	public BaseListAdapter(Context context, ViewGroup viewGroup, ImageLoader imageLoader){
		super(context);
		this.context2 = context;
		this.parent = viewGroup;
		inflater = (LayoutInflater) context2.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imageLoader;
	}
	
	/**
	 * Returns the live list, so changes made through it affect the adapter directly.
	 */
	public ArrayList<T> getItems(){
		return items;
	}
	/**
	 * A null or empty list is ignored.
	 */
	public void addAll(ArrayList<T> datas) {
		if(datas != null && datas.size() > 0){
			items.addAll(datas);
		}
	}
	
	public void add(T data) {
		if(data != null){
			items.add(data);
		}
	}
	
	public boolean remove(T data){
		if(items != null && data != null){
			return items.remove(data);
		}
		return false;
	}
	
	public void clear() {
		if(items != null){
			items.clear();
		}
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		// Out-of-range positions yield null instead of throwing.
		return (position >= 0 && position < items.size()) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

}
