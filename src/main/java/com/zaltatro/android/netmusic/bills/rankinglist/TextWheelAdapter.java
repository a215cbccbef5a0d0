/*
 * Supplies wheel rows from a list of strings and tints each row by its distance from the selected
 * index. The selected row is darkest, its direct neighbours are mid grey and all other rows are
 * lightest. getItemIndex maps a wheel position straight to the same list index, and callers use it
 * for that conversion.
 */
package com.zaltatro.android.netmusic.bills.rankinglist;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;

import com.zaltatro.fanxing.information.TextListAdapter;

import java.util.ArrayList;

public class TextWheelAdapter extends TextListAdapter {
	ArrayList<String> items;

    /**
     * Starts at 1 until a caller sets it.
     */
    private int selectedIndex = 1;
    LayoutInflater inflater;
    Context context;

    public TextWheelAdapter(Context context, ArrayList<String> items) {
        super(context, com.zaltatro.android.R.layout.kg_wheel_text_item, 0);
        this.setItemTextResource(com.zaltatro.android.R.id.text);
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return items.size();
    }

    protected CharSequence getItemTitle(int index) {
        String color;
        if (selectedIndex == getItemIndex(index))
            color = "#333333";
        else if(Math.abs(selectedIndex - getItemIndex(index))==1)
        	color = "#848484";
        else
            color = "#c1c1c1";
        // With selected index 2, row 2 is #333333, rows 1 and 3 are #848484 and row 0 is #c1c1c1;
        // the item text is parsed as HTML along with the font tag.
        return Html.fromHtml("<font color=\"" + color + "\">" + items.get(getItemIndex(index))
                + "</font>");
    }
    
    public int getItemIndex(int position){
    	
    	return position;
    }
    

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }
}
