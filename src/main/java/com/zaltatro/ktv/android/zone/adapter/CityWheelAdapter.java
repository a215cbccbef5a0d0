/*
 * A wheel adapter over city maps that shows each entry as its code and name in one HTML font
 * color. The color depends on how far the entry is from selectedIndex: dark for the selected
 * entry, mid gray for its direct neighbors and light gray for the rest. selectedIndex starts at 1.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;

import com.zaltatro.ktv.R;
import com.zaltatro.fanxing.information.TextListAdapter;

import java.util.ArrayList;
import java.util.Map;

public class CityWheelAdapter extends TextListAdapter {
	
	private int selectedIndex = 1;
	
	Context context;
	LayoutInflater inflater;

	ArrayList<Map<String, String>> cities;
	
	public CityWheelAdapter(Context ctx, ArrayList<Map<String, String>> data) {
		super(ctx, R.layout.ktv_cities_list_item, 0);
		setItemTextResource(R.id.name);
		this.context = ctx;
		cities = data;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
		
	@Override
	public int getCount() {		
		return cities.size();
	}
	
	@Override
	protected CharSequence getItemTitle(int index) {
		String textColorHex;
		// For example, with selectedIndex 3, index 3 is #333333, indexes 2 and 4 are #848484, and
		// every other index is #c1c1c1.
		if(selectedIndex == getCityIndex(index)){
			textColorHex = "#333333";
		}else if(Math.abs(selectedIndex - getCityIndex(index)) == 1){
			textColorHex = "#848484";
		}else{
			textColorHex = "#c1c1c1";
		}
		
		Map<String, String> map = cities.get(getCityIndex(index));
		String cityName = map.get("name");
		String cityCode = map.get("code");
		return Html.fromHtml("<font color=\""+textColorHex+"\">"+cityCode+" "+cityName+"</font>");
	}
	
	/**
	 * Maps a wheel position to a list index one to one; a subclass can override it to shift the
	 * mapping.
	 */
	public int getCityIndex(int index) {
		return index;
	}	
	
	/**
	 * Only stores the index; the colors change the next time getItemTitle runs for each entry.
	 */
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}
}
