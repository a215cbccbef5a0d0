/*
 * Adds alphabetical section headers and fast-scroll lookup to a list whose rows come from the
 * IndexItem list passed to setItems. Each row's name is reduced to a one-character key, either an
 * upper-case Latin letter or "#". A row shows its header only when its key differs from the
 * previous row's key. setViewValue and updateSectionVisibility apply that same rule, and
 * getPositionForSection scans the keys for a requested letter.
 */
package com.zaltatro.ringtone.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zaltatro.resource.R;
import com.zaltatro.ringtone.model.IndexItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class LetterIndexAdapter extends HashMapListAdapter implements SectionIndexer {
	/**
	 * Shared empty list handed to the superclass; the section logic reads only items.
	 */
	private static ArrayList<HashMap<String, Object>> EMPTY_DATA = new ArrayList<HashMap<String, Object>>();
	private List<IndexItem> items;
	public LetterIndexAdapter(Context context, Handler mLoadMoreHandler, int resource, String[] from, int[] to) {
		super(context, mLoadMoreHandler, EMPTY_DATA, resource, from, to);
	}

	@Override
	public void setViewValue(TextView v, String text, int pos) {
		if (v.getId() == R.id.alpha && this.items != null && pos < this.items.size()) {
    		String currentStr = getSectionKey(this.items.get(pos).getName());
    		String previewStr;
    		if (pos - 1 >= 0)
				previewStr = getSectionKey(this.items.get(pos - 1).getName());
    		else
    			previewStr = " ";
    		// Row 0 is compared with " ", which no key ever equals, so its header shows unless its
    		// name is null or "-1". Example: "apple" then "Avocado" both give "A", so the second
    		// header is GONE; "Banana" next gives "B" and shows.
    		if (this.items.get(pos).getName() != null && previewStr != null && currentStr != null && this.items != null
    				&& !previewStr.equals(currentStr) && !this.items.get(pos).getName().equals("-1")) {
    			v.setVisibility(View.VISIBLE);
				v.setText(Html.fromHtml(currentStr));
    		} else {
    			v.setVisibility(View.GONE);
				v.setText(Html.fromHtml(currentStr));
    		}
		}else{
			// Any other view, or a position past the end of items, renders its bound text as HTML.
			v.setText(Html.fromHtml(text));
		}
	}
	
	@Override
	public void updateSectionVisibility(View v,int pos) {
		// Applies the same header rule as setViewValue, but only toggles visibility on the given
		// view and leaves its text alone.
		if (this.items != null && pos < this.items.size()) {
    		String currentStr = getSectionKey(this.items.get(pos).getName());
    		String previewStr;
    		if (pos - 1 >= 0)
				previewStr = getSectionKey(this.items.get(pos - 1).getName());
    		else
    			previewStr = " ";
    		if (this.items.get(pos).getName() != null && previewStr != null && currentStr != null && this.items != null
    				&& !previewStr.equals(currentStr) && !this.items.get(pos).getName().equals("-1")) {
    			v.setVisibility(View.VISIBLE);
    		} else {
    			v.setVisibility(View.GONE);
    		}
			
		}
	}
	
	public void setItems(List<IndexItem> mList){
		items = mList;
	}
	
	public IndexItem getIndexItem(int pos){
		// Returns null when items is unset or empty; otherwise pos must be in range or the list
		// throws.
		return items!=null && items.size()>0? items.get(pos) : null;
	}
    
	@Override
	public int getPositionForSection(int section) {
		if(items == null){
			return -1;
		}
		
        for (int i = 0; i < items.size(); i++) {
            String l ;
			try {
				if(i>=0){
					l = getSectionKey(items.get(i).getName());
				} else {
					l = " ";
				}
				
				// section arrives as a char code, for example 'B' (66). Keys are already upper
				// case, so the first row keyed "B" matches and its index plus one is returned;
				// rows keyed "#" match section '#'.
				char firstChar = l.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i + 1;
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}	
	
	// Upper-case first letter of the key, or "#" when it does not start with a Latin letter
	private String getSectionKey(String key) {
		String c;
		if (key == null) {
			c = "#";
		} else if (key.trim().length() == 0) {
			c = "#";
		} else {
			// Only the first non-blank character counts, and the pattern accepts ASCII letters
			// only: " 2pac" gives "#", "Émile" gives "#", "zed" gives "Z".
			char ch = key.trim().substring(0, 1).charAt(0);
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(ch + "").matches()) {
				c = (ch + "").toUpperCase();
			} else {
				c = "#";
			}
		}
		return c;
	}
}
