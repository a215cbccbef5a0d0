/*
 * Base for one discovery list entry. It keeps its inflated root view, a listener and a source
 * string. Subclasses call inflate, and bindData, which is empty here, is the hook for filling the
 * view. The helpers load images at a fixed or adjusted size and hide empty text views.
 */
package com.zaltatro.android.netmusic.discovery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.netmusic.discovery.adapter.rec.DiscoveryRecAdapter;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.utils.StringUtils;

public abstract class BaseDiscoveryItem<Bean> {

	protected DiscoveryRecAdapter.DiscoveryRecListener listener;
	protected ViewGroup itemView;
	private int defaultImageResId;
	private int imageSize;
	protected String source;

	public BaseDiscoveryItem(String source,DiscoveryRecAdapter.DiscoveryRecListener recListener) {
		System.out.println(Hack.class);
		this.source = source;
		defaultImageResId = com.zaltatro.android.tingku.R.drawable.no_artist_100;
		// -1 means no fixed size, so loadImage goes through NetworkUtils.adjustImageUrl.
		imageSize = -1;
		listener = recListener;
	}

	protected void inflate(LayoutInflater inflater, int layoutId) {
		itemView = (ViewGroup)inflater.inflate(layoutId, null);
		// Tagging the root with this item lets code holding only the view get back to the item.
		itemView.setTag(this);
	}

	protected void bindData(Context ctx, ImageLoader imageLoader, Bean item) {}

	// Without a fixed size the URL is adapted by NetworkUtils, otherwise the {size} placeholder is filled in.
	protected void loadImage(Context context, ImageLoader imageLoader, NetworkImageView icon, String url) {
		if(StringUtils.isNotEmpty(url)) {
			icon.setDefaultImageResId(defaultImageResId);
			// With imageSize 150, the "{size}" in the URL becomes "150". An empty URL skips
			// loading, so no default image is set either.
			String imgUrl = imageSize == -1 ? NetworkUtils.adjustImageUrl(context, url,1,false) : url.replace("{size}", String.valueOf(imageSize));
			try {
				icon.setImageUrl(imgUrl, imageLoader);
			} catch(OutOfMemoryError e) {}
		}
	}

	/**
	 * Empty or null text hides the view with GONE, so it takes no space, instead of showing it
	 * blank.
	 */
	protected void setText(TextView tx, CharSequence text) {
		if(StringUtils.isNotEmpty(text)) {
			tx.setText(text);
			tx.setVisibility(View.VISIBLE);
		} else {
			tx.setVisibility(View.GONE);
		}
	}

	public void setDefaultImageResId(int resId) {
		defaultImageResId = resId;
	}
	public void setImageSize(int imageSize) {
		this.imageSize = imageSize;
	}

	/**
	 * itemView is set only by inflate, so calling this before inflate throws NullPointerException.
	 */
	public <T extends View> T findView(int id) {
		return itemView.findViewById(id);
	}

	public ViewGroup getView() {
		return itemView;
	}

}
