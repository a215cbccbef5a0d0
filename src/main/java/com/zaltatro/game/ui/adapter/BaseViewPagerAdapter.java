/*
 * Serves fragment pages from a list set through setFragments; the page count follows that list's
 * size and is zero until a list is set.
 */
package com.zaltatro.game.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class BaseViewPagerAdapter extends FragmentPagerAdapter{

    private List<Fragment> fragments;

    public BaseViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    
    public void setFragments(List<Fragment> fragments){
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        if(fragments != null && fragments.size()>0){
            // A position beyond the list size throws from List.get; an empty or missing list
            // returns null.
            return fragments.get(position);
        }
        return null;
    }

    // Pages are kept; nothing is destroyed
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
    
    @Override
    public int getCount() {
        if(fragments != null){
            return fragments.size();
        }
        return 0;
    }

}
