/*
 * Pager adapter that shows prebuilt page views kept in its own list, one page per entry.
 * instantiateItem attaches the view at a position and returns that same view as the page key, so
 * isViewFromObject can compare by identity and destroyItem can detach by position.
 */
package com.zaltatro.fanxing.livehall.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.fanxing.livehall.bean.view.ViewPagerItemView;

import java.util.ArrayList;
import java.util.List;

public class RankDetailPageAdapter extends PagerAdapter {
    private List<ViewPagerItemView> pages = new ArrayList<>();

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }
}
