/*
 * Pages a ViewPager through a fixed list of prebuilt page views. Each page is added to and removed
 * from the container by position, and the view itself is the page key. The constructor also
 * creates an image loader kept in a static field, so other code can reach it through
 * getImageLoader.
 */
package com.zaltatro.fanxing.livehall.adapter;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.livehall.bean.view.ViewPagerItemView;

import java.util.List;

/**
 * 排行榜详情 ViewPager 适配器
 */
public class RankDetailPageAdapter extends PagerAdapter {

    private List<ViewPagerItemView> pageItems;
    private Context context;
    private static com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;
    public RankDetailPageAdapter(Context context, List<ViewPagerItemView> mPagerItemList) {
	this.context = context;
	this.pageItems = mPagerItemList;
	// The field is static, so each new adapter replaces the loader every other caller gets.
	imageLoader = new com.zaltatro.common.volley.toolbox.ImageLoader(this.context,"fx_rank");
	imageLoader.c(R.drawable.fx_icon_user_default_106);
    }

    @Override
    public int getCount() {
	return pageItems.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
	// Works because instantiateItem returns the page view itself as its key.
	return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

	container.removeView(pageItems.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
	container.addView(pageItems.get(position));
	return pageItems.get(position);
    }
    
    public static com.zaltatro.common.volley.toolbox.ImageLoader getImageLoader() {
	if (imageLoader == null) {
	    // Throws until at least one adapter has been constructed in this process.
	    throw new NullPointerException("init adapter first...");
	}
	return imageLoader;
    }

}
