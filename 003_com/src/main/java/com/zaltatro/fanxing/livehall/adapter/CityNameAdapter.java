/*
 * Supplies the text for a list backed by a plain string array, using the same fx_cities_list_item
 * layout and R.id.name text view as the province list. The entry at selectedIndex comes back as
 * black HTML-styled text and every other entry as the raw string. The index starts at 0 and is
 * changed with setSelectedIndex.
 */
package com.zaltatro.fanxing.livehall.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.BaseTextAdapter;

/**
 * “城市”列表适配器
 * 
 */
public class CityNameAdapter extends BaseTextAdapter {
	Context context;
	String[] items;
	private int selectedIndex = 0;
	LayoutInflater inflater;
	
	public CityNameAdapter(final Context context, final String[] data) {
		super(context, R.layout.fx_cities_list_item, 0);
		this.setItemTextResource(R.id.name);
		this.context = context;
		this.items = data;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	

	/**
	 * 返回条目数
	 */
	@Override
	public int getItemsCount() {
		return items.length;
	}	
	
	@Override
	protected CharSequence getItemText(int position) {
		// Indexes the array directly, so a position outside 0 to length-1 throws.
		String tmp = items[position];
		return this.selectedIndex == position ?Html.fromHtml("<font color=\"#000000\">" + tmp + "</font>"): tmp;
	}	

	public int getPosition(int pos) {
		return pos;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

}
