/*
 * Binds MV search results into rows showing a cover, name, singer and play count, loading covers
 * through an ImageLoader built on the MV image path. getView inflates a row once, caches its views
 * in an MvViewHolder on the row's tag, and fills them again on each binding; getImageLoader
 * exposes the loader to the host.
 */
package com.zaltatro.android.netmusic.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.BaseListAdapter;

public class MvAdapter extends BaseListAdapter<MV> {


	private Context context;
	private ImageLoader imageLoader;
	private String imageUrlBase = CommonConstants.MV_IMAGE_PATH;

	public MvAdapter(Context context) {
		this.context = context;
		imageLoader = new ImageLoader(context, imageUrlBase);
	}

	private static class MvViewHolder {
		KGImageView cover;
		TextView name;
		TextView singer;
		TextView count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MvViewHolder caches = new MvViewHolder();
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.search_mv_item, null);
			caches = new MvViewHolder();

			caches.cover = (KGImageView) convertView.findViewById(R.id.mv_cover);
			caches.name = (TextView) convertView.findViewById(R.id.mv_name);
			caches.singer = (TextView) convertView.findViewById(R.id.mv_singer);
			caches.count = (TextView) convertView.findViewById(R.id.mv_followcount);
			caches.cover.setDefaultImageResource(R.drawable.search_mv_cover_default);

			convertView.setTag(caches);
		} else {
			caches = (MvViewHolder)convertView.getTag();
		}

		MV mv = getItem(position);
		// A null item leaves the recycled row showing whatever it bound last.
		if (mv != null) {
			caches.name.setText(mv.getName() == null ? "" : mv.getName());
			caches.singer.setText(mv.getSinger() == null ? "" : mv.getSinger());

			// The cover URL is built from the MV's image URL and stored as the cover's tag before
			// the load starts.
			String imageurl = NetworkUtils.buildImageUrl(context, mv.getImageUrl(), 3, false);
			// Concatenating with an empty string turns the numeric play count into its decimal
			// text.
			caches.count.setText("" + mv.getPlayCount());
			caches.cover.setTag(imageurl);
			if (imageLoader != null) {
				try {
					// The album default drawable is passed in for use until the cover arrives; an
					// OutOfMemoryError during loading is caught, so the row still returns bound.
					imageLoader.loadImage(imageurl, caches.cover, context.getResources().getDrawable(R.drawable.local_album_default));
				} catch (OutOfMemoryError err) {
				}
			}
		}

		return convertView;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

}
