/*
 * Builds the wheel rows for a list of integers, shading each row by its distance from the selected
 * index. getItemTitle wraps each value in an HTML font tag, and setSelectedIndex changes which
 * colours later calls produce.
 */
package com.zaltatro.ktv.android.sendgift.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;

import com.zaltatro.ktv.R;
import com.zaltatro.fanxing.information.TextListAdapter;

import java.util.List;

public class NumberWheelAdapter extends TextListAdapter   {
	
	private int selectedIndex = 0;
	private List<Integer> items;
	private LayoutInflater inflater;
	
	/**
	 * Constructor
	 * @param context the current context
	 * @param dateList the values shown in the wheel
	 */
	public NumberWheelAdapter(Context context, List<Integer> dateList) { 
		super(context, R.layout.ktv_cities_list_item, 0);
		setItemTextResource(R.id.name);  
		items =  dateList;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	}

	@Override
	public int getCount() {
		return items.size() ;
	}

	/**
	 * Colour depends only on the gap to selectedIndex. With selectedIndex 5, position 5 gets
	 * #333333, positions 4 and 6 get #848484, and position 7 gets #c1c1c1. The value is then
	 * parsed from the HTML string.
	 */
	@Override
	protected CharSequence getItemTitle(int position) {
		String fontColor = "#c1c1c1";
		if (selectedIndex == getItemIndex(position)) {
			fontColor = "#333333";
		} else if (Math.abs(selectedIndex - getItemIndex(position)) == 1) {
			fontColor = "#848484";
		}
		return Html.fromHtml("<font color=\""+fontColor+"\">"+ items.get(getItemIndex(position)) +"</font>");
	}

	public int  getItemIndex(int position) {
		return position;
	}

	/**
	 * Takes effect on the next getItemTitle call only. No range check is made, so an index outside
	 * the list just leaves every row light or mid-grey.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}
	
	
}
