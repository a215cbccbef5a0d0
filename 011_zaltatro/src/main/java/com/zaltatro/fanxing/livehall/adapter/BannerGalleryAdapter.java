/*
 * Feeds a Gallery banner carousel that seems endless. It reports Integer.MAX_VALUE rows and maps
 * each position onto the real banner list by modulo, so scrolling wraps around. Each row is one
 * centre-cropped ImageView whose image is fetched by a lazily created loader, with a placeholder
 * drawable.
 */
package com.zaltatro.fanxing.livehall.adapter;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.proto.show.Froom;

import java.util.List;

/**
 * 直播大厅轮播适配器
 */
public class BannerGalleryAdapter extends BaseListAdapter {

	private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;
	private Context context = null;
	private Drawable defaultDrawable = null;

	public BannerGalleryAdapter(Context context) {
		this.context = context;
		defaultDrawable = context.getResources().getDrawable(R.drawable.fx_livehall_banner_bg);
	}

	@Override
	public int getCount() {
		// 最大值
		return Integer.MAX_VALUE;
	}

	public Froom.Banner getBanner(int index) {
		Froom.Banner banner = null;
		if (items.size() > 0) {
			// Wraps any position into the list: with 3 banners, position 7 gives 7 % 3 = 1. An
			// empty list skips this and yields null.
			int selIndex = index % items.size();
			banner = (Froom.Banner) super.getItem(selIndex);
		}
		return banner;
	}

	@Override
	public Object getItem(int position) {
		return getBanner(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = null;
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			convertView = imageView;
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setFocusable(false);
		Froom.Banner entity = getBanner(position);
		// A null banner, from an empty list, leaves the image view without a new load.
		if (entity != null) {
			getImageLoader().a(entity.getImage(), imageView, defaultDrawable);
		}
		return convertView;
	}

	public void setBanners(List<Froom.Banner> liveBannerList) {
		// A null list is ignored, so the banners already shown stay.
		if (liveBannerList != null) {
			setData(liveBannerList);
			notifyDataSetChanged();
		}
	}

	private com.zaltatro.common.volley.toolbox.ImageLoader getImageLoader() {
		if (imageLoader == null) {
			// The context given to the constructor must be a FragmentActivity, or this cast throws
			// on the first image load.
			imageLoader = new com.zaltatro.common.volley.toolbox.ImageLoader((FragmentActivity) context, "liveBanner");
		}
		return imageLoader;
	}
}
