/*
 * Supplies city names to a text list, coloring the selected entry with the skin's highlight color
 * and every other entry with its primary text color. The base TextListAdapter gets the row layout
 * and the id of the text view to fill, and this class provides the count and the styled titles.
 */
package com.zaltatro.fanxing.livehall.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.TextListAdapter;
import com.zaltatro.fanxing.util.ColorUtil;

public class CityNameListAdapter  extends TextListAdapter{
	Context context;
	String[] cities;
	LayoutInflater inflater;
	private int selectedIndex = 0;

	public CityNameListAdapter(Context context , String[] cities) {
		super(context, R.layout.fx_cities_list_item, 0);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		setItemTextResource(R.id.name);
		this.context = context;
		this.cities = cities;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return cities.length;
	}

	@Override
	protected CharSequence getItemTitle(int position) {
		// The name is wrapped in an HTML font tag whose color is read from the current skin at
		// bind time, so a skin change shows on the next redraw.
		String city = cities[position];
		return selectedIndex == position ? Html.fromHtml("<font color="
				+ ColorUtil.toHexColor(SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT))
				+ ">" + city + "</font>") : Html
				.fromHtml("<font color="
						+ ColorUtil.toHexColor(SkinManager.getInstance().getColor(
								SkinColor.PRIMARY_TEXT)) + ">"
						+ city + "</font>");
	}
	/**
	 * Row positions map one-to-one onto the cities array.
	 */
	public int mapIndex(int position) {
		return position;
	}
	/**
	 * Only stores the index; no redraw is requested here, so the new highlight appears when rows
	 * are next bound.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	
	
}
