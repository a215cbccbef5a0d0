/*
 * A wheel adapter over a list of integers that uses the same color scheme as the city wheel. Each
 * value is rendered as plain text, dark when it is at selectedIndex, mid gray one step away and
 * light gray further off. selectedIndex starts at 1.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;

import com.zaltatro.ktv.R;
import com.zaltatro.fanxing.information.TextListAdapter;

import java.util.List;

public class DateWheelAdapter extends TextListAdapter {

	private int selectedIndex = 1;
	
	private LayoutInflater inflater;
	
	private List<Integer> dates;
	
	public DateWheelAdapter(Context context, List<Integer> data) {
		super(context, R.layout.ktv_cities_list_item, 0);
		setItemTextResource(R.id.name);
		dates = data;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return dates.size();
	}
	
	@Override
	protected CharSequence getItemTitle(int index) {
		String textColorHex;
		// For example, with selectedIndex 0, index 0 is #333333, index 1 is #848484, and index 2
		// onward is #c1c1c1.
		if (selectedIndex == getValueIndex(index)) {
			textColorHex = "#333333";
		} else if (Math.abs(selectedIndex - getValueIndex(index)) == 1) {
			textColorHex = "#848484";
		} else {
			textColorHex = "#c1c1c1";
		}
		Integer value = dates.get(getValueIndex(index));
		return Html.fromHtml("<font color=\"" + textColorHex + "\">" + String.valueOf(value) + "</font>");
	}
	
	public int getValueIndex(int index) {
		return index;
	}	

	/**
	 * Only stores the index; the colors change the next time getItemTitle runs for each value.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}
}
