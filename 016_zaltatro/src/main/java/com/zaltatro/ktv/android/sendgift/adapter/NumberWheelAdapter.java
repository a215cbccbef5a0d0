/*
 * Shows a list of integers in a wheel-style text list, rendering each number as HTML font-colored
 * text. The color depends on how far the row is from the stored selected index: the selected row
 * gets one shade, its direct neighbours a second, and every other row a third. setSelectedIndex
 * only stores the index, so rows take the new colors the next time the list asks for their titles.
 */
package com.zaltatro.ktv.android.sendgift.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;

import com.zaltatro.fanxing.information.TextListAdapter;

import java.util.List;

public class NumberWheelAdapter extends TextListAdapter {

	private List<Integer> items;
	private int selectedIndex = 0;
	private LayoutInflater inflater;

	public NumberWheelAdapter(Context context, List<Integer> dateList) {
		super(context,com.zaltatro.ktv.resource.R.layout.ktv_cities_list_item, 0);
		setItemTextResource(com.zaltatro.ktv.resource.R.id.name);
		this.items = dateList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	protected CharSequence getItemTitle(int index) {
		String color;
		// Distance is compared in data indices through toDataIndex. For example, with
		// selectedIndex 3, row 3 gets the darkest shade, rows 2 and 4 the middle one, and row 6
		// the lightest.
		if (selectedIndex == toDataIndex(index)) {
			color = "#333333";
		} else if (Math.abs(selectedIndex - toDataIndex(index)) == 1) {
			color = "#848484";
		} else {
			color = "#c1c1c1";
		}
		return Html.fromHtml("<font color=\"" + color + "\">"
				+ String.valueOf(items.get(toDataIndex(index))) + "</font>");
	}

	/**
	 * Maps a row index to a position in items; here it returns the index unchanged.
	 */
	public int toDataIndex(int index) {
		return index;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

}
