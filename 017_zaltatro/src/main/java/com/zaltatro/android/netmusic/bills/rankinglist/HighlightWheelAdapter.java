/*
 * Wheel adapter that renders each entry of a string list as HTML-coloured text, shading rows by
 * their distance from a selected index that the owning dialog updates as the wheel moves.
 */
package com.zaltatro.android.netmusic.bills.rankinglist;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;

import com.zaltatro.android.R;
import com.zaltatro.fanxing.information.TextListAdapter;

import java.util.ArrayList;

public class HighlightWheelAdapter extends TextListAdapter {
	ArrayList<String> items; 
    Context context;
	LayoutInflater inflater;
	private int selectedIndex = 1;

    public HighlightWheelAdapter(Context context, ArrayList<String> dataList) {
        super(context, R.layout.vol_picker_item, 0);
        setItemTextResource(R.id.vol_picker_item);
        this.context = context;
        this.items = dataList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
    
	@Override
	public int getCount() {
		return items.size();
	}

	// the selected item and its direct neighbours are drawn darker
	@Override
    protected CharSequence getItemTitle(int index) { 
		String color = "#c1c1c1";
		// E.g. with selectedIndex 3, row 3 is #333333, rows 2 and 4 are #848484 and all others
		// #c1c1c1.
		if (selectedIndex == getRealPosition(index)) {
			color = "#333333";
		} else if (Math.abs(selectedIndex - getRealPosition(index)) == 1) {
			color = "#848484";
		}
    	String string = "<font color=\""+color+"\">"+items.get(getRealPosition(index))+"</font>";
        return Html.fromHtml(string);
    }

    /**
     * Identity mapping; callers still route wheel indexes through it before indexing the list.
     */
    public int getRealPosition(int position) {
        return position;
    }

    public void setSelectedIndex(int position) {
    	selectedIndex = position;
    }

}
