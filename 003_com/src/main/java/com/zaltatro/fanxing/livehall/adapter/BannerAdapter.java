/*
 * Supplies a banner gallery that appears to scroll without end: positions are folded back onto the
 * banner list by modulo, and each banner's image is loaded through a lazily created ImageLoader,
 * with a live tag shown or hidden per banner.
 */
package com.zaltatro.fanxing.livehall.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.pro.imp.Banner;

import java.util.List;

public class BannerAdapter extends ListDataAdapter {
	private Context context = null;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private Drawable placeholder = null;

	public BannerAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.placeholder = context.getResources().getDrawable(R.drawable.fx_livehall_banner_bg);
	}

	@Override
	public int getCount() {
		// This is not the banner count, so callers must not use it as a list size; getBanner maps
		// every position back into the real list.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int i) {
		return getBanner(i);
	}

	/**
	 * Example: with 3 banners, position 7 gives 7 % 3 = 1, the second banner. With no banners it
	 * returns null rather than dividing by zero.
	 */
	public Banner getBanner(int position) {
		Banner item = null;
		if (items.size() > 0) {
			int selIndex = position % items.size();
			item = (Banner) super.getItem(selIndex);
		}
		return item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BannerHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fx_banner_gallery_item, null);
			holder = new BannerHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.img);
			holder.liveTag = (ImageView) convertView.findViewById(R.id.tag);
			convertView.setTag(holder);
		} else {
			holder = (BannerHolder) convertView.getTag();
		}
		holder.image.setFocusable(false);
		Banner entity = getBanner(position);
		if (entity != null) {
			getImageLoader().displayImage(ImageUrlUtils.getImageUrl(entity.getImage()), holder.image, placeholder);
		}
		// Only an isLive value of exactly 1 shows the tag. The else branch must hide it, because
		// convertView may be recycled from a live banner.
		if (entity != null && entity.getIsLive() == 1) {
			holder.liveTag.setVisibility(View.VISIBLE);
		} else {
			holder.liveTag.setVisibility(View.GONE);
		}
		return convertView;
	}

	class BannerHolder {
		public ImageView image;
		public ImageView liveTag;
	}

	public void setBanners(List<Banner> liveBannerList) {
		// A null list is ignored, so the current banners stay in place.
		if (liveBannerList != null) {
			setItems(liveBannerList);
		}
	}

	private ImageLoader getImageLoader() {
		// The loader is created on first use. The cast requires the adapter's context to be a
		// FragmentActivity, or it throws ClassCastException.
		if (imageLoader == null) {
			imageLoader = new ImageLoader((FragmentActivity) context, "liveBanner");
		}
		return imageLoader;
	}

}
