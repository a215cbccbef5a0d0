/*
 * Backs a fragment pager with a caller-supplied list, reporting zero pages until one is set.
 */
package com.zaltatro.game.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class BaseViewPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Held by reference, so edits to the caller's list change the pages.
	 */
	private ArrayList<Fragment> fragments;

	public BaseViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setFragments(ArrayList<Fragment> fragments) {
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments != null && fragments.size() > 0 ? fragments.get(position) : null;
	}

	@Override
	public int getCount() {
		return fragments != null ? fragments.size() : 0;
	}
	
	/**
	 * Empties the shared list in place; getCount then returns 0.
	 */
	public void clearFragments() {
		if (fragments != null) {
			fragments.clear();
		}
	}

}
