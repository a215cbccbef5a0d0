/*
 * A FragmentPagerAdapter that serves pages by position from its own fragment list, with the page
 * count equal to the list size.
 */
package com.zaltatro.ringtone.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	protected ViewPagerAdapter() {
		super(null);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Reporting POSITION_NONE for every item makes ViewPager treat each existing page as
		// changed whenever notifyDataSetChanged is called.
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int arg0) {
		return fragments.get(arg0);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
