/*
 * Builds one fragment per circle entry for a ViewPager, where each entry is a table holding a show
 * type and a circle id under KEY_SHOW_TYPE and KEY_CIRCLE_ID. getItem picks the fragment class
 * from the show type and passes the circle id to that class's factory, and the page count is the
 * number of entries.
 */
package com.zaltatro.game.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zaltatro.game.fragment.CircleCommonListFragment;
import com.zaltatro.game.fragment.CirclePornFragment;

import java.util.ArrayList;
import java.util.Hashtable;

public class CirclePagerAdapter extends FragmentStatePagerAdapter{
    private ArrayList<Hashtable<String, Integer>> circles = new ArrayList<Hashtable<String, Integer>>();
    public static int SHOW_TYPE_COMMON = 0;
    public static int SHOW_TYPE_PORN = 1;
    public static String KEY_CIRCLE_ID = "VARIABLE_NAME_CIRCLES_ID";
    public static String KEY_SHOW_TYPE = "VARIABLE_NAME_SHOW_TYPE";
    
    public CirclePagerAdapter(FragmentManager fm, ArrayList<Hashtable<String, Integer>> circles) {
        super(fm);
        this.circles = circles;
    }
    @Override
    public Fragment getItem(int position) {
        Hashtable<String, Integer> circle = circles.get(position);
        // Show type SHOW_TYPE_PORN (1) selects CirclePornFragment and any other value selects
        // CircleCommonListFragment; both Integer values are unboxed here, so every entry must hold
        // both keys.
        return SHOW_TYPE_PORN == circle.get(KEY_SHOW_TYPE) ? CirclePornFragment.newInstance(circle.get(KEY_CIRCLE_ID)) : CircleCommonListFragment.newInstance(circle.get(KEY_CIRCLE_ID));
    }

    @Override
    public int getCount() {
        return circles.size();
    }

}
