/*
 * Feeds an image Gallery with banners that appear to repeat without end, drawn from the JSON
 * banner items held by ListDataAdapter. getCount reports Integer.MAX_VALUE, and getBanner folds
 * any position back into the real list by taking the remainder, so scrolling wraps round the
 * banners. getView reuses an ImageViewCompat and asks ImageLoadController to load the banner's
 * "pic" URL, with a shared placeholder drawable shown meanwhile.
 */
package com.zaltatro.fanxing.recharge.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;

import org.json.JSONObject;

public class BannerAdapter extends ListDataAdapter {
	private Context context = null;
	private Drawable placeholder = null;

	public BannerAdapter(Context context) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.context = context;
		// The placeholder is loaded once here and shared by every banner image.
		this.placeholder = context.getResources().getDrawable( R.drawable.fx_livehall_banner_bg );
	}

	/**
	 * Reported as almost unlimited so the Gallery keeps scrolling; real positions are folded back
	 * by getBanner.
	 */
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	public JSONObject getBanner(int position) {
		// For example, with 3 banners, position 7 maps to 7 % 3 = 1. When the list is empty this
		// returns null, which avoids a division by zero in the remainder.
		return this.items.size() > 0 ? (JSONObject)super.getItem(position % this.items.size()) : null;
	}

	public Object getItem(int position) {
		return getBanner(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageViewCompat imageView;
		// A new view is built only when none is given for reuse; both layout sizes of -1 mean
		// MATCH_PARENT.
		if (convertView == null) {
			imageView = new ImageViewCompat(this.context);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams( new Gallery.LayoutParams(-1, -1));
			convertView = imageView;
		}else
			imageView = (ImageViewCompat)convertView;

		imageView.setFocusable(false);
		try
		{
			JSONObject banner = getBanner(position);
			// With no banners nothing is loaded, so the view keeps whatever it showed before.
			if (banner != null)
				ImageLoadController.getInstance().displayImage(ImageUrlUtil.buildUrl(banner.getString("pic")), imageView, this.placeholder);
		}
		catch (Exception e)
		{
			// A missing "pic" key or any loading error is printed and swallowed, so a reused view
			// may keep its earlier image.
			e.printStackTrace();
		}

		return convertView;
	}
}
