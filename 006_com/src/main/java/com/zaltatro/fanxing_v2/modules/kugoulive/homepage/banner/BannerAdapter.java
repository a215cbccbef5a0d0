/*
 * Supplies banner images to a view that scrolls through them endlessly: getCount always reports
 * Integer.MAX_VALUE and getBanner wraps each position onto the held list with a modulo. getView
 * reuses the row's single image view through BannerViewHolder and loads the banner picture with a
 * placeholder drawable. setBanners replaces the list only when it is given a non-null one.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.homepage.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.BaseListAdapter;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.utils.ImageLoaderHolder;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveBanner;

import java.util.List;
import com.zaltatro.fanxing.R;

public class BannerAdapter extends BaseListAdapter {
	private Context context = null;

	private LayoutInflater inflater;

	private Drawable placeholder = null;

	@Override
	public Object getItem(int i) {
		return getBanner(i);
	}

	public BannerAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		placeholder = context.getResources().getDrawable(
				R.drawable.fx_kugoulive_banner_default);
	}

	@Override
	public int getCount() {
		// There is no small-list case here, so even an empty list reports this count, and each row
		// then binds nothing because getBanner returns null.
		return Integer.MAX_VALUE;
	}

	public KugouLiveBanner getBanner(int position) {

		KugouLiveBanner item = null;
		if (items.size()>0) {
			// For example, with 3 banners position 7 gives index 1.
			int selIndex = position % items.size();
			item = (KugouLiveBanner) super.getItem(selIndex);
		}
		return item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BannerViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.fx_kugoulive_homepage_banner_item,
					null);
			holder = new BannerViewHolder();
			holder.image = (ImageViewCompat) convertView
					.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (BannerViewHolder) convertView.getTag();
		}
		holder.image.setFocusable(false);
		KugouLiveBanner entity = getBanner(position);
		if (entity != null) {

			ImageLoaderHolder.getInstance().displayImage(

					ImageUrlUtils.getImageUrl(entity.getPic_url()), holder.image,
					placeholder);

		}

		return convertView;
	}

	class BannerViewHolder {
		public ImageViewCompat image;
	}

	public void setBanners(List<KugouLiveBanner> liveBannerList) {
		// A null list is ignored, so the banners set earlier stay in place.
		if (liveBannerList != null) {
			this.setItems(liveBannerList);

		}
	}

}
