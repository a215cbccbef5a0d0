/*
 * List adapter that shows city names in the name text of fx_cities_list_item. The entry at
 * selectedIndex is wrapped in a black font tag and parsed as HTML; the other entries are returned
 * as plain strings.
 */
package com.zaltatro.fanxing.information;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;

import java.util.ArrayList;

public class CityListAdapter extends TextListAdapter {
    Context context;
    ArrayList<String> items;
    LayoutInflater inflater;
    private int selectedIndex;

    public CityListAdapter(Context context, ArrayList<String> items) {
	super(context,R.layout.fx_cities_list_item,0);
	if (SupportConfig.hackEnabled) {
	    System.out.println(Hack.class);
	}
	// The second entry starts out marked until setSelectedIndex changes it.
	selectedIndex = 1;
	setItemTextResource(R.id.name);
	this.context = context;
	this.items = items;

	inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
	return items.size();
    }

    @Override
    protected CharSequence getItemTitle(int position) {
    	if(selectedIndex == toDataPosition(position)){
    		return Html.fromHtml("<font color=\"#000000\">" + items.get(toDataPosition(position)) + "</font>");
    	}else{
    		return items.get(toDataPosition(position));
    	}
    }

    /**
     * Identity mapping. getItemTitle uses it both to look up items and to compare against
     * selectedIndex.
     */
    public int toDataPosition(int position) {
	return position;
    }

    public void setSelectedIndex(int index){
    	this.selectedIndex = index;
    }
}
