/*
 * Adapts LiveClassifyItem.ItemName entries into drop-down rows, marking the row whose itemId
 * equals the selected id and applying a shared text width in ems.
 */
package com.zaltatro.fanxing.livehall.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaltatro.fanxing.livehall.bean.LiveClassifyItem;
import com.zaltatro.fanxing.livehall.bean.view.ClassifyDropItemView;

import java.util.List;

public class ClassifyDropAdapter extends BaseAdapter {

	private List<LiveClassifyItem.ItemName> items;
	/**
	 * -1 leaves every row unmarked unless an item itself has id -1.
	 */
	private int selectedId = -1;
	private int textEms = 6;

	public ClassifyDropAdapter(List<LiveClassifyItem.ItemName> list) {
		items = list;
	}

	@Override
	public int getCount() {
		return items.size();
	}


	public LiveClassifyItem.ItemName getItemAt(int position) {
		return items.get(position);
		
	}
	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setSelectedId(int id){
		// Does not refresh the list; the new mark shows only when rows are next bound.
		selectedId = id;
	}
	
	public void setTextEms(int ems){
		textEms = ems;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is built on every call and convertView is ignored, so each row is always
		// drawn from the current selection and width.
		ClassifyDropItemView itemView = new ClassifyDropItemView(parent.getContext());
		itemView.setSelVisibility(getItemAt(position).itemId == selectedId);
		itemView.setTextStatus(getItemAt(position).itemId == selectedId);
		itemView.setLabel(getItemAt(position).label);
		itemView.setTextEms(textEms);
		return itemView;
	}
}
