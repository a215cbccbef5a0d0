/*
 * Backs a drop-down of classification labels, creating a new ClassifyDropItemView for each row and
 * marking the row whose item is selected. The selected marker and text state come from
 * selectedIndex, and the label width from maxEms. Neither setter redraws the list itself.
 */
package com.zaltatro.fanxing.livehall.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.livehall.bean.LiveClassifyItem;
import com.zaltatro.fanxing.livehall.bean.view.ClassifyDropItemView;

import java.util.List;

public class ClassifyDropAdapter extends BaseAdapter {
	private List<LiveClassifyItem.ItemName> items;
	/**
	 * Holds an item id, not a position: getView compares it with itemId, and the default -1 marks
	 * nothing unless an item has id -1.
	 */
	private int selectedIndex = -1;
	private int maxEms = 6;

	public ClassifyDropAdapter(List<LiveClassifyItem.ItemName> items) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public LiveClassifyItem.ItemName getItemAt(int i) {
		return items.get(i);
	}

	@Override
	public Object getItem(int i) {
		return getItemAt(i);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	
	public void setMaxEms(int maxEms) {
		this.maxEms = maxEms;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		// convertView is ignored, so each bind allocates a new item view; any exception while
		// filling it is printed, and the partly filled view is still returned.
		ClassifyDropItemView view = new ClassifyDropItemView(viewGroup.getContext());
		try {
			if(getItemAt(i) != null) {
				view.setSelVisibility(getItemAt(i).itemId == selectedIndex ? true : false);
				view.setTextStatus(getItemAt(i).itemId == selectedIndex ? true : false);
				view.setLabel(getItemAt(i).label);
				view.setTextEms(maxEms);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

}
