/*
 * Backs an alphabetical city list in which letter header rows and city rows share one list and one
 * row layout. A caller builds header entries with createLetterHeader, mixes them in among real
 * cities, and hands the list to setCities, which triggers a redraw. getView tells the two kinds
 * apart by the cityCode marker "**" and shows either the letter title block or the city name
 * block, hiding the other. indexOfLetter lets a caller jump to the first row that carries a given
 * letter.
 */
package com.zaltatro.fanxing.livehall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.pro.imp.location.City;

import java.util.List;

public class CityListAdapter extends BaseAdapter {

    private Context context;
    private List<City> cities;

    public CityListAdapter(Context context) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.context = context;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so no rows are shown before setCities is
        // called.
        return cities == null ? 0 : cities.size();
    }

    public City getCity(int position) {
        return cities.get(position);
    }

    public void setCities(List<City> cities) {
        // The caller's list reference is kept as is, and notifying here means callers only need to
        // swap the list to redraw it.
        this.cities = cities;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Each inflated row stores its view lookups in a ViewHolder tag, so a recycled row skips
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.fx_city_list_item, parent, false);
            holder.letterView = (TextView) convertView.findViewById(R.id.catlag);
            holder.nameView = (TextView) convertView.findViewById(R.id.city_name);
            holder.divider = convertView.findViewById(R.id.title_divider);
            holder.titleLayout = convertView.findViewById(R.id.title_layout);
            holder.nameLayout = convertView.findViewById(R.id.city_name_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        City city = getCity(position);
        // The "**" code is the marker written by createLetterHeader; both branches set the
        // visibility of both blocks because a recycled row may have been the other kind.
        if (city != null && "**".equals(city.cityCode)) {
            holder.letterView.setText(city.singerLetter);
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.nameLayout.setVisibility(View.GONE);
        } else {
            holder.titleLayout.setVisibility(View.GONE);
            holder.nameLayout.setVisibility(View.VISIBLE);
            holder.nameView.setText(city.cityName);
        }

        return convertView;
    }


    /**
     * Linear scan that returns the first index whose singerLetter equals the argument, or -1 when
     * nothing matches or the list is empty; entries with a null letter are skipped. For example,
     * with [header "A", city, header "B"], the letter "B" gives 2.
     */
    public int indexOfLetter(String letter) {
        for (int i = 0; i < getCount(); i++) {
            String l = cities.get(i).singerLetter;
            if (l != null && l.equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    class ViewHolder {
        TextView nameView;
        TextView letterView;
        View titleLayout;
        View nameLayout;
        View divider;

        ViewHolder() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Builds a header entry with an empty name; the "**" code is what getView checks to render it
     * as a title row.
     */
    public static City createLetterHeader(String letter) {
        City city = new City();
        city.cityName = "";
        city.singerLetter = letter;
        city.cityCode = "**";
        return city;
    }
}
