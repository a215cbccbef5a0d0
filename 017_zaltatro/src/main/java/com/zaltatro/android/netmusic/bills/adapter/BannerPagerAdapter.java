/*
 * Shows one image page per banner in a looping pager. The image views are built once in the
 * constructor, held in an array that matches the banner list by index, and reused for every page.
 * When a page is requested, its view is added to the container only if it has no parent yet. It
 * shows a cached bitmap at once, or a placeholder until the asynchronous loader delivers the
 * image. The owner calls releaseLoader to release the loader.
 */
package com.zaltatro.android.netmusic.bills.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.android.common.widget.infiniteloopvp.LoopPagerAdapter;
import com.zaltatro.android.netmusic.bills.classfication.model.Banner;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;

import java.util.ArrayList;

public class BannerPagerAdapter extends LoopPagerAdapter
{
	
	private Context             context;
	/**
	 * One view per banner, at the same index as in banners; the array is sized once at
	 * construction, so banners added to the list later never get a page.
	 */
	private KGImageView[] images;
	private AsyncImageLoader imageLoader;
	private ArrayList<Banner> banners;
	
	public BannerPagerAdapter(Context context, ArrayList<Banner> banners){
		this.context = context;
		this.imageLoader = new AsyncImageLoader(context);
		this.banners = banners;
		createImageViews();
	}
	
	/**
	 * Each view fills the width and wraps its height, FIT_XY stretches the bitmap to that box, and
	 * clickable views can receive clicks.
	 */
	private void createImageViews() {
		int size = banners.size();
		images = new KGImageView[size];
		for (int i = 0; i<size; i++) {
			images[i] = new KGImageView(context);
			LayoutParams viewParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			images[i].setLayoutParams(viewParams);
			images[i].setScaleType(ScaleType.FIT_XY);
			images[i].setClickable(true);
		}
	}

	public void releaseLoader(){
		imageLoader.release();
	}
	
	public Banner getBanner(int pos){
		return banners.get(pos);
	}
	
	@Override
	public int getCount() {
		// The count is the array length fixed at construction, not the current size of banners.
		return images.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View)object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {		
		final Banner banner = banners.get(position);		
		KGImageView image = images[position];
		// A view that still has a parent is returned unchanged and not reloaded, because adding a
		// view that already has a parent makes addView throw.
		if(image!=null && image.getParent()==null){
			String imageurl = NetworkUtils.adjustImageUrl(context, banner.getImageUrl());            
			final String savePath = CommonConstants.IMAGE_CACHE_DIR + StringUtils.toFileName(imageurl);
			// The tag must be set before loading starts, so the callback below can find this view
			// again with findViewWithTag.
			image.setTag(banner);
			Bitmap cachedImage = imageLoader.loadImage(
							imageurl, 
							savePath, 
							new AsyncImageLoader.ImageLoadListener() {
								@Override
								public void imageLoaded(Bitmap bitmap, String imageUrl) {
									// The view is looked up again by its banner tag instead of
									// using the captured view; if it is no longer in the
									// container, the bitmap is ignored.
									ImageView imageViewByTag = (ImageView) container.findViewWithTag(banner);
									if (imageViewByTag != null) {
										if (bitmap != null) {
											imageViewByTag.setImageBitmap(bitmap);
										}
									}
								}
							});	            			
			if (cachedImage == null) {
				image.setImageResource(2130837616);
			} else {
				image.setImageBitmap(cachedImage);
			}
			container.addView(image);
		}
		return image;
	}
}
