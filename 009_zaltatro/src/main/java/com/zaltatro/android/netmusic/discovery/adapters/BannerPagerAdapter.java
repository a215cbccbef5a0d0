/*
 * Shows one network image per banner in a looping pager. The constructor creates every
 * NetworkImageView up front, so the page count is fixed by the size of the list at construction.
 * instantiateItem loads the image and attaches the view only while it is detached, and returns the
 * same view object each time for a position. destroyItem only detaches that view, so later visits
 * reuse it. isViewFromObject matches by identity because the page key is the view itself.
 */
package com.zaltatro.android.netmusic.discovery.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.android.common.widget.infiniteloopvp.InfiniteLoopPagerAdapter;
import com.zaltatro.android.netmusic.discovery.ContentItem;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;

import java.util.List;

public class BannerPagerAdapter extends InfiniteLoopPagerAdapter {
	private List<ContentItem> banners;
	private Context context;
	private NetworkImageView[] bannerViews;
	private int placeholderRes;
	private ImageLoader imageLoader;
	
	public BannerPagerAdapter(Context context, List<ContentItem> banners,
			ImageLoader loader) {
		this.context = context;
		imageLoader = loader;
		placeholderRes = 2130839081;
		this.banners = banners;

		initBannerViews();
	}

	private void initBannerViews() {
		int count = banners.size();
		bannerViews = new NetworkImageView[count];
		for (int i = 0; i < count; ++i) {
			bannerViews[i] = new NetworkImageView(context);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			bannerViews[i].setLayoutParams(params);
			bannerViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
			bannerViews[i].setClickable(true);
		}
	}

	public ContentItem getBanner(int position) {
		return banners.get(position);
	}

	@Override
	public int getCount() {
		return bannerViews.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ContentItem banner = banners.get(position);
		NetworkImageView view = bannerViews[position];
		// A view still attached to the container is returned unchanged, because a view can have
		// only one parent and adding it again would throw.
		if (view != null && view.getParent() == null) {
			view.setDefaultImageResId(placeholderRes);
			String imageurl = NetworkUtils.getImageUrl(context, banner.name);
			view.setImageUrl(imageurl, imageLoader);

			container.addView(view);
		}

		return view;
	}
}
