/*
 * Lists cities for selection: getTitle gives each city's name, drawn in black for the row at
 * selectedIndex. getItemView adds a location flag to the row whose cityCode equals the code passed
 * to the constructor.
 */
package com.zaltatro.fanxing.livehall.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.BaseItemListAdapter;
import com.zaltatro.fanxing.pro.imp.location.City;

import java.util.List;

/**
 * 城市列表Adapter
 */
public class CityAdapter extends BaseItemListAdapter {
	List<City> cities;
	String cityCode;
	String currentCityName;
	/**
	 * Defaults to the first row. Rows read the value each time they are built, so a change shows
	 * only once they are redrawn.
	 */
	private int selectedIndex = 0;

	public CityAdapter(Context context, List<City> data, String code, String cityName) {
		super(context, R.layout.fx_city_layout, 0);
		setItemTextResource(R.id.name);
		this.cities = data;
		this.cityCode = code;
		this.currentCityName = cityName;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	protected CharSequence getTitle(int index) {
		City tmp = cities.get(index);
		String title = tmp.cityName;
		// Html.fromHtml returns styled text only for the selected row; every other row gets the
		// plain name.
		return selectedIndex == index ? Html.fromHtml("<font color=\"#000000\">" + title + "</font>") : title;
	}

	@Override
	public View getItemView(int index, View cachedView, ViewGroup parent) {
		City tmp = cities.get(index);
		View view = super.getItemView(index, cachedView, parent);
		ImageView img = (ImageView) view.findViewById(R.id.flag);
		// The flag needs both a matching code and a non-empty current city name, so an empty name
		// hides it even on the matching city.
		if (tmp.cityCode.equals(cityCode) && !currentCityName.equals("")) {
			img.setImageResource(R.drawable.fx_loc_city_icon);
			img.setVisibility(View.VISIBLE);
		} else {
			// The flag is hidden here; the matching branch makes a recycled view visible again on
			// reuse.
			img.setVisibility(View.GONE);
		}

		return view;
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	/**
	 * The index must be from 0 to getCount() - 1, or List.get throws.
	 */
	public City getCity(int index) {
		return cities.get(index);
	}
}
