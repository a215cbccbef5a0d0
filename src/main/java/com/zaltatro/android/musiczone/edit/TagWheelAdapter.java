/*
 * Feeds a wheel from a list of strings and colours each item's text by how far its index is from a
 * stored current index. Callers must keep that index in step with the wheel through
 * setCurrentIndex.
 */
package com.zaltatro.android.musiczone.edit;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;

import com.zaltatro.android.R;
import com.zaltatro.fanxing.information.TextListAdapter;

import java.util.ArrayList;

/**
 * @Description:滚轮Adapter
 **/

public class TagWheelAdapter extends TextListAdapter {

	/**
	 * Highlighted position. It starts at 1 and is changed only by setCurrentIndex.
	 */
	private int currentIndex = 1;
	LayoutInflater inflater;
	ArrayList<String> tags;
	Context context;

	public TagWheelAdapter(Context context, ArrayList<String> data) {
		super(context, R.layout.musiczone_wheel_item, 0);
		setItemTextResource(R.id.wheel_item_text);
		this.context = context;
		this.tags = data;
		this.inflater = (LayoutInflater) context
				.getSystemService("layout_inflater");
	}

	public int getCount() {
		return tags.size();
	}

	/**
	 * Wraps the tag in a font tag. The current index gets #333333, an index one away gets #848484,
	 * and all others get #c1c1c1. With currentIndex 1, items 0 and 2 are mid grey and item 3 is
	 * lightest.
	 */
	protected CharSequence getItemTitle(int index) {
		String sColor = null;
		if (currentIndex == getItemIndex(index))
			sColor = "#333333";
		else if (Math.abs(currentIndex - getItemIndex(index)) == 1)
			sColor = "#848484";
		else {
			sColor = "#c1c1c1";
		}
		return Html
				.fromHtml("<font color=\"" + sColor + "\">"
						+ tags.get(getItemIndex(index)) + "</font>");
	}

	public int getItemIndex(int index) {
		return index;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
}
