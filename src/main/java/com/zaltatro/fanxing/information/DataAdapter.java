/*
 * Contract for a list-like source of views: an item count, a view per position that may reuse
 * converView, a drop-down view, and observer registration.
 */
package com.zaltatro.fanxing.information;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 数据适配器接口
 * 
 * */
public interface DataAdapter {
	
	int getCount();
	View getView(int position,View converView,ViewGroup parent);
	View getDropDownView(View convertView, ViewGroup parent);
	void registerDataSetObserver(DataSetObserver observer);
	void unregisterDataSetObserver(DataSetObserver observer);
}
