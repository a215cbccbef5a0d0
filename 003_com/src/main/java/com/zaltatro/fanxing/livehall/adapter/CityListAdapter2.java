/*
 * Supplies the text for a province list shown with the fx_cities_list_item layout, writing each
 * entry's area name into the R.id.name view set in the constructor. The entry at selectedIndex
 * comes back as black HTML-styled text and every other entry as plain text, so callers move the
 * highlight with setSelectedIndex and read the chosen entry back with getProvince.
 */
package com.zaltatro.fanxing.livehall.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.BaseTextAdapter;
import com.zaltatro.fanxing.pro.imp.classify.Province;

import java.util.List;

/**
 * “城市”列表适配器
 * 
 */
public class CityListAdapter2 extends BaseTextAdapter {
	Context context;
	List<Province> provinces;
	/**
	 * Starts at 0, so the first province is highlighted until another index is set.
	 */
	private int selectedIndex = 0;
	LayoutInflater inflater;
	
	public CityListAdapter2(final Context context, final List<Province> data) {
		super(context, R.layout.fx_cities_list_item, 0);
		this.setItemTextResource(R.id.name);
		this.context = context;
		this.provinces = data;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * 返回条目数
	 */
	@Override
	public int getItemsCount() {
		return provinces.size();
	}
	
	@Override
	protected CharSequence getItemText(int position) {
		Province tmp = provinces.get(position);
		return this.selectedIndex == position ?Html.fromHtml("<font color=\"#000000\">" + tmp.getAreaName() + "</font>"): tmp.getAreaName();
	}

	public int getPosition(int pos) {
		return pos;
	}
	
	public Province getProvince(int data){
		Province tmp = null;		
		try {
			// An index outside the list, or a null list, is caught here and logged, and the method
			// returns null instead of throwing.
			tmp = provinces.get(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmp;
	}
	
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}
	
	public List<Province> getProvinces() {
		return provinces;
	}
}
