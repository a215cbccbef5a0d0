/*
 * Supplies banner pages that repeat without end: the reported count is Integer.MAX_VALUE, and
 * every position is mapped back onto the stored banners by modulo. getView reuses the row's holder
 * and asks the shared image loader to fill the image, passing a default drawable along. setBanners
 * replaces the stored list.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.homepage.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.ImageLoaderHolder;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveBanner;

import java.util.List;

public class KugouLiveBannerAdapter extends ListDataAdapter{
	
	private Context context = null;
	private LayoutInflater inflater;
	private Drawable defaultDrawable;
	
	public KugouLiveBannerAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.defaultDrawable = context.getResources().getDrawable(R.drawable.fx_kugoulive_banner_default);
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}
	
	@Override
	public Object getItem(int position) {
		return getBanner(position);
	}
	
	public KugouLiveBanner getBanner(int position) {
		KugouLiveBanner banner = null;
		// An empty list would make the modulo divide by zero, so it yields null instead. With
		// three banners, position 7 maps to index 1.
		if(items.size() > 0){
			banner = (KugouLiveBanner)super.getItem(position % items.size());
		}
		return banner;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fx_kugoulive_homepage_banner_item, null);
			holder = new ViewHolder();
			holder.image = (ImageViewCompat) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.image.setFocusable(false);
		KugouLiveBanner banner = getBanner(position);
		// A null banner skips the load and leaves the recycled image as it was.
		if(banner != null){
			String bannerImageUrl = banner.getPic_url();
			ImageLoaderHolder.getInstance().load(ImageUrlUtil.normalize(bannerImageUrl), holder.image,defaultDrawable);
		}
		
		return convertView;
	}
	
	class ViewHolder {
		public ImageViewCompat image;
	}

	public void setBanners(List<KugouLiveBanner> list){
		// A null list is ignored, and the current banners stay.
		if(list != null){
			replaceItems(list);
		}
	}
}
