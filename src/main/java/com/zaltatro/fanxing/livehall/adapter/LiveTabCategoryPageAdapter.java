/*
 * Fragment state pager adapter that serves fragments from its own list and titles every page with
 * the same fixed string.
 */
package com.zaltatro.fanxing.livehall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class LiveTabCategoryPageAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> pages = new ArrayList<Fragment>();


    protected LiveTabCategoryPageAdapter() {
        super(null);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "测试";
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance itself, not a new fragment.
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

}
