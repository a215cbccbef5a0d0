/*
 * Feeds a ViewPager from a fixed list of prebuilt page views, adding the view at a position when
 * the pager asks for it and removing it when the pager releases it.
 */
package com.zaltatro.ringtone.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class SlideImageAdapter extends PagerAdapter {
	
	private ArrayList<View>views = new ArrayList<View>(); 
	
	public SlideImageAdapter() {
	}
	
	public SlideImageAdapter(ArrayList<View> views) {
		if (views != null) {
			this.views = views;
		}
	}
	
	/**
	 * Returns the page view itself as the key, which is why isViewFromObject compares by identity.
	 */
	public Object instantiateItem(View view, int i) {		
		
		return addPage(view, i);
	}	
	
	public int getCount() {
		return views.size();
	}



	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0==arg1;
	}
	
    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
    
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager)arg0).removeView(views.get(arg1));
	}
	
	public View addPage(View arg0, int arg1) {
		((ViewPager)arg0).addView(views.get(arg1));
		return views.get(arg1);
	}

}
