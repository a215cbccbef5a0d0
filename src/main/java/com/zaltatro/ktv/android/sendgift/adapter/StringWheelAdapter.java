/*
 * Supplies string rows for a wheel and styles the inherited mTextView by each row's distance from
 * the selected index. getItemTitle sets skin colour and text size as a side effect before
 * returning the plain string, and setSelectedIndex moves that emphasis.
 */
package com.zaltatro.ktv.android.sendgift.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.ktv.R;
import com.zaltatro.fanxing.information.TextListAdapter;

import java.util.List;

public class StringWheelAdapter extends TextListAdapter   {
	
	private int selectedIndex = 0;
	private List<String> items;
	private LayoutInflater inflater;
	
	public StringWheelAdapter(Context context, List<String> dateList) { 
		super(context, R.layout.ktv_recharge_money_list_item, 0);
		setItemTextResource(R.id.name);  
		items =  dateList;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	}

	/**
	 * Styling is applied to mTextView, not to the returned text. The style therefore lands on
	 * whatever view mTextView holds at call time. With selectedIndex 2, position 2 gets primary
	 * colour at 16, positions 1 and 3 secondary at 14, and others tertiary at 14.
	 */
	@Override
	protected CharSequence getItemTitle(int position) {
		if (selectedIndex == getItemIndex(position)) {
			mTextView.setTextColor(SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
			mTextView.setTextSize(16);
		} else if (Math.abs(selectedIndex - getItemIndex(position)) == 1) {
			mTextView.setTextColor(SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT));
			mTextView.setTextSize(14);
		} else {
			mTextView.setTextColor(SkinManager.getInstance().getColor(SkinColor.TERTIARY_TEXT));
			mTextView.setTextSize(14);
		}
		return items.get(getItemIndex(position));
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Positions map one-to-one onto list indexes, so items.get uses the wheel position directly.
	 */
	public int  getItemIndex(int position) {
		return position;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}
	
}
