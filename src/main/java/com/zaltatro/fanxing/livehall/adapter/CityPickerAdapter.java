/*
 * Lists cities in a picker built on TextListAdapter. Each name is coloured by whether its row is
 * the selected index, and the user's current city is marked with a location flag. Titles come back
 * as HTML-coloured text using skin colours, while getView adds the flag on top of the row produced
 * by the superclass. selectedIndex starts at 0, so the first row is highlighted until
 * setSelectedIndex is called.
 */
package com.zaltatro.fanxing.livehall.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.information.TextListAdapter;
import com.zaltatro.fanxing.pro.imp.location.City;
import com.zaltatro.fanxing.util.ColorUtil;

import java.util.List;

public class CityPickerAdapter extends TextListAdapter {

    List<City> cities;
    String currentCityCode;
    String currentCityName;
    private int selectedIndex = 0;

    public CityPickerAdapter(Context context, List<City> cities, String currentCityCode, String currentCityName) {
        super(context, R.layout.fx_city_layout, 0);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        // Points the superclass at the name view inside the fx_city_layout row passed to super
        // above.
        setItemTextResource(R.id.name);
        this.cities = cities;
        this.currentCityCode = currentCityCode;
        this.currentCityName = currentCityName;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    protected CharSequence getItemTitle(int position) {

        // The colour is read from the skin on each call and baked into a font tag, so a skin
        // change shows up the next time a title is built.
        CharSequence name = getCity(position).cityName;
        int color;
        if (selectedIndex == position) {
            color = SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT_TEXT);
            name = Html.fromHtml("<font color=" + ColorUtil.toHexColor(color) + ">" + name + "</font>");
        } else {
            color = SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT);
            name = Html.fromHtml("<font color=" + ColorUtil.toHexColor(color) + ">" + name + "</font>");
        }
        return name;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        City city = getCity(position);
        View view = super.getView(position, convertView, parent);
        ImageViewCompat flag = (ImageViewCompat) view.findViewById(R.id.flag);
        // The flag needs both a matching city code and a non-empty current city name.
        if (city.cityCode.equals(this.currentCityCode) && !this.currentCityName.equals("")) {
            flag.setImageResource(R.drawable.fx_loc_city_icon);
            flag.setVisibility(View.VISIBLE);
        } else {
            // The flag is hidden here; the matching branch makes a recycled row visible again.
            flag.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Only stores the index; rows pick up the new highlight when the list next redraws.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Returns null instead of throwing when the list is null, empty or too short for the position.
     */
    public City getCity(int position) {
        if (null != cities && cities.size() > 0 && cities.size() > position) {
            return cities.get(position);
        }
        return null;
    }

}
