/*
 * Binds one MV per row, showing its name, its singer and a cover image. View holders are cached in
 * the row tag so recycled rows reuse their looked-up views. Covers are loaded through a
 * GridImageLoader, with the cache file name built from the image url together with the MV hash.
 */
package com.zaltatro.android.netmusic.search.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.widget.GridImageLoader;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;

public class MvAdapter extends BaseListAdapter<MV> {
	
	private Context context;
	private GridImageLoader imageLoader;
	
	private static class MvViewHolder {
		KGImageView cover;
		TextView titleView;
		TextView subtitleView;
	}
	
	public MvAdapter(Context context) {
		super();
		this.context = context;
		this.imageLoader = new GridImageLoader(context, 100);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This holder is replaced, either by the new one made for an inflated row or by the one
		// cached in a recycled row's tag.
		MvViewHolder cache = new MvViewHolder();
		
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.search_result_mvitem, null);
			
			cache = new MvViewHolder();
			cache.cover = (KGImageView) convertView.findViewById(R.id.mv_info_image);
			cache.titleView = (TextView) convertView.findViewById(R.id.mv_title);
			cache.subtitleView = (TextView) convertView.findViewById(R.id.mv_subtitle);
			cache.cover.setDefaultImageResource(R.drawable.mv_default);
			
			convertView.setTag(cache);
		} else {
			cache = (MvViewHolder)convertView.getTag();
		}
		
		MV mv = getItem(position);
		
		// A null item leaves a recycled row showing whatever it showed before.
		if (mv != null) {
		
			cache.titleView.setText(mv.getMvName() == null ? "" : mv.getMvName());
			cache.subtitleView.setText(mv.getSingerName() == null ? "" : mv.getSingerName());
			
			String imageurl = NetworkUtils.formatImageUrl(context, mv.getImageUrl(), 3, false);
			// The file name is built from both the url and the MV hash, so two MVs that share one
			// image url can still get separate cache files.
			String savePath = CommonConstants.MV_COVER_PATH + StringUtils.buildFileName(imageurl, mv.getMvHash());
			cache.cover.setTag(imageurl);
			Bitmap iconBitmap = imageLoader.loadImage(position, imageurl, savePath, cache.cover);
			if (iconBitmap != null) {
				cache.cover.setImageBitmap(iconBitmap);
			} else {
				cache.cover.setImageResource(2130839298);
			}
			
		}
		
		return convertView;
	}

	public void clearImageCache() {
		imageLoader.clearCache();
	}

	public GridImageLoader getImageLoader() {
		return imageLoader;
	}

}
