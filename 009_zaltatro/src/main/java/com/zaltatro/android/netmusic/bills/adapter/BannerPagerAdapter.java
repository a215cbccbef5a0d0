/*
 * Feeds an infinite-loop pager with one KGImageView per Banner, all created in the constructor, so
 * the page count equals the banner count at construction. instantiateItem adds a page's view to
 * the container only if it is not already attached. It sets a cached bitmap or a placeholder, and
 * an async callback later finds the view by its Banner tag to show the downloaded image.
 * destroyItem only detaches the view, which stays in the array for reuse, and recycle releases the
 * loader.
 */
package com.zaltatro.android.netmusic.bills.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.android.common.widget.infiniteloopvp.InfiniteLoopPagerAdapter;
import com.zaltatro.android.netmusic.bills.classfication.entity.Banner;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;

import java.util.ArrayList;

/**
 * 顶部广告加载适配器（用于Viewpager）
 */
public class BannerPagerAdapter extends InfiniteLoopPagerAdapter {
	private Context context;
	private ArrayList<Banner> banners;
	private AsyncImageLoader imageLoader;
	/**
	 * Indexed by banner position; each view is reused across instantiate and destroy cycles rather
	 * than recreated.
	 */
	private KGImageView[] imageViews;
	
	public BannerPagerAdapter(Context context, ArrayList<Banner> banners) {
		this.context = context;
		imageLoader = new AsyncImageLoader(context);
		this.banners = banners;
		initImageViews();
	}
	
	/**
	 * 初始化ImageView数组
	 */
	private void initImageViews() {
		// The array size is fixed here, so banners added to the list later are not counted by
		// getCount.
		int size = banners.size();
		imageViews = new KGImageView[size];
		for (int i = 0; i < size; i++) {
			imageViews[i] = new KGImageView(context);
			ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			imageViews[i].setLayoutParams(viewParams);
			imageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
			imageViews[i].setClickable(true);
		}
	}
	
	/**
	 * 释放资源
	 */
	public void recycle() {
		imageLoader.recycle();
	}
	
	/**
	 * 获取数据列表中的某项
	 */
	public Banner getBanner(int pos) {
		return banners.get(pos);
	}
	
	/**
	 * 获取页数
	 */
	@Override
	public int getCount() {
		return imageViews.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}
	
	/**
	 * 滑出前一个页面
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * 滑入到新的页面时
	 * @param position Container 中的 position
	 */
	@Override
	public Object instantiateItem(final ViewGroup container, int position) {
		final Banner banner = banners.get(position);
		KGImageView image = imageViews[position];
		// A view that is still attached is returned unchanged, with no second addView and no
		// reload.
		if (image != null && image.getParent() == null) {// image 不能重复添加
			String imageurl = NetworkUtils.getImageUrl(context, banner.getImgUrl());
			String savePath = CommonConstants.BANNER_IMAGE_DIR + StringUtils.getImageFileName(imageurl);
			// The Banner tag lets the async callback find this view in the container later.
			image.setTag(banner);
			Bitmap cachedImage = imageLoader.loadBitmap(imageurl, savePath,
					new AsyncImageLoader.ImageLoaderCallback() {

						public void onImageLoaded(Bitmap bitmap,
								String imageUrl) {
							// Looks the view up at callback time; if the page was removed
							// meanwhile, the lookup returns null and the bitmap is not applied.
							ImageView imageViewByTag = (ImageView) container.findViewWithTag(banner);
							if (imageViewByTag != null && bitmap != null) {
								imageViewByTag.setImageBitmap(bitmap);
							}
						}
					});
			// No cached image yet: a placeholder is shown until the callback delivers the bitmap.
			if (null == cachedImage) {
				image.setImageResource(2130837586);
			} else {
				image.setImageBitmap(cachedImage);
			}
			container.addView(image);
		}
		// Returned even when it was not added here; isViewFromObject matches pages by identity
		// with this view.
		return image;
	}
}
