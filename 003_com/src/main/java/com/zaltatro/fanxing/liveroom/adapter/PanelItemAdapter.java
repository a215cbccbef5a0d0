/*
 * Supplies a list or grid with one row per PanelItem, inflating the panel item layout and filling
 * its label and icon from the item at that position. The list is kept by reference, so later
 * changes to it show on the next getCount or getView call. A position at or beyond the list size
 * gets a disabled, unclickable view with no data bound.
 */
package com.zaltatro.fanxing.liveroom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.entity.PanelItem;
import com.zaltatro.fanxing.util.ViewFinder;

import java.util.List;

public class PanelItemAdapter extends BaseAdapter {
	private List<PanelItem> items;

	public Object getItem(int arg0) {
		return getPanelItem(arg0);
	}

	public PanelItemAdapter(List<PanelItem> items) {
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public PanelItem getPanelItem(int index) {
		return items.get(index);
	}


	/**
	 * Every row reports id 0, so rows cannot be told apart by id.
	 */
	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.fx_userinfo_panel_item, parent, false);
		}
		// The view is returned as inflated or recycled, so a recycled view keeps whatever text and
		// icon it last showed.
		if(position>=items.size()){
			convertView.setEnabled(false);
			convertView.setClickable(false);
			return convertView;
		}
		
		TextView mLabel = (TextView) ViewFinder.find(convertView,
				R.id.fx_userinfo_item_text);
		ImageView mImg = (ImageView) ViewFinder.find(convertView, R.id.fx_userinfo_item_img);
		mLabel.setText(getPanelItem(position).label);
		mImg.setImageResource(getPanelItem(position).iconResId);
		return convertView;
	}
}
