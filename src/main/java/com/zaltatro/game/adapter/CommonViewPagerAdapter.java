package com.zaltatro.game.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** The pages of a tabbed game screen: one fragment a page, with the tab titles in the same order. */
public class CommonViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<Fragment>();
    private String[] titles;

    public CommonViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<Fragment> fragments) {
        setFragments(fragments, null);
    }

    public void setFragments(List<Fragment> fragments, String[] titles) {
        this.fragments = fragments == null ? new ArrayList<Fragment>() : fragments;
        this.titles = titles;
        notifyDataSetChanged();
    }

    public void setData(List<Fragment> fragments, String[] titles) {
        setFragments(fragments, titles);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles != null && position < titles.length ? titles[position] : null;
    }
}
