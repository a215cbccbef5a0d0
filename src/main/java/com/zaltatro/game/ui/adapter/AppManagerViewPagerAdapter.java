/*
 * Supplies fixed tab titles for a two-page fragment pager whose pages come from the base adapter's
 * fragment list.
 */
package com.zaltatro.game.ui.adapter;

import android.support.v4.app.FragmentManager;

public class AppManagerViewPagerAdapter extends BaseViewPagerAdapter {

    public AppManagerViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
    	// Positions other than 0 and 1 keep this placeholder title.
    	String title = "请在AppManagerViewPagerAdapter写好";
        if(position == 0){
            title = "下载";
        }else if(position == 1){
            title = "可升级";
        }
        return title;
    }
}
