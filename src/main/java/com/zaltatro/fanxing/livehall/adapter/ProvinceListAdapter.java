/*
 * Supplies province names to a text list, coloring the selected entry with the skin's highlight
 * color and the rest with the primary text color. The base TextListAdapter gets the row layout and
 * text view id, and this class provides the count and the styled titles from each Province's area
 * name. Callers can read a Province back by position or take the whole list.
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
import com.zaltatro.fanxing.pro.imp.classify.Province;
import com.zaltatro.fanxing.util.ColorUtil;

import java.util.List;

public class ProvinceListAdapter extends TextListAdapter {
	Context context;
	List<Province> provinces;
	LayoutInflater inflater;
	private int selectedIndex = 0;

	public ProvinceListAdapter(Context context, List<Province> provinces) {
		super(context, R.layout.fx_cities_list_item, 0);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		setItemTextResource(R.id.name);
		this.context = context;
		this.provinces = provinces;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return provinces.size();
	}

	@Override
	protected CharSequence getItemTitle(int position) {
		// Reads the skin colors at bind time, so the selected and unselected colors follow the
		// current skin on each redraw.
		Province province = provinces.get(position);
		return selectedIndex == position ? Html.fromHtml("<font color="
				+ ColorUtil.toHexColor(SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT))
				+ ">" + province.getAreaName() + "</font>") : Html
				.fromHtml("<font color="
						+ ColorUtil.toHexColor(SkinManager.getInstance().getColor(
								SkinColor.PRIMARY_TEXT)) + ">"
						+ province.getAreaName() + "</font>");
	}

	/**
	 * Row positions map one-to-one onto the province list.
	 */
	public int mapIndex(int position) {
		return position;
	}

	/**
	 * Returns null instead of throwing when the position is outside the list, for example -1 or
	 * size(), or when the list is null; the stack trace is printed.
	 */
	public Province getProvince(int position) {
		Province province = null;
		try {
			province = provinces.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return province;
	}

	/**
	 * Only stores the index; no redraw is requested here.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/**
	 * Returns the adapter's own list reference, so changes made through it affect the rows after
	 * the next redraw.
	 */
	public List<Province> getProvinces() {
		return provinces;
	}

}
