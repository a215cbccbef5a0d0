/*
 * Binds MV entities into plain list rows showing a thumbnail, title, singer and duration, with one
 * selected position drawn on a different background. The constructor keeps the supplied image
 * loader. init() creates a loader over the image cache directory only when none was given, then
 * picks an inflater, resolves the two colors, and sets the selection to -1. Rows are recycled
 * through an MvListHolder stored as the view tag. Thumbnails go through the loader's displayImage
 * together with a default album drawable.
 */
package com.zaltatro.android.mv.adapter;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.mv.util.PublishTimeFormatter;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.NetworkUtils;

public class MvListAdapter extends BaseListAdapter<MV> {

	private Context context;
	/**
	 * Compared with the row position in getView; -1 means no row is highlighted.
	 */
	private int selectedPosition; // 选中的视频位置
	private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;
	private String cacheDir = CommonConstants.IMAGE_CACHE_DIR;
	private int normalColor, selectedColor;
	private LayoutInflater inflater;
	private boolean showDate = false;

	public MvListAdapter(Context mContext, com.zaltatro.common.volley.toolbox.ImageLoader mImageLoader) {
		context = mContext;
		imageLoader = mImageLoader;
		init();
	}

	private void init() {
		// A null loader argument is accepted; a fresh loader on the shared cache directory is
		// created in its place.
		if (imageLoader == null) {
			imageLoader = new com.zaltatro.common.volley.toolbox.ImageLoader(context, cacheDir);
		}
		if (context instanceof Activity) {
			inflater = ((Activity) context).getLayoutInflater();
		} else {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		normalColor = context.getResources().getColor(R.color.mv_list_color_normal);
		selectedColor = context.getResources().getColor(R.color.mv_list_selected);
		selectedPosition = -1;
	}

	static class MvListHolder {
		KGImageView thumbnail;
		TextView titleText;
		TextView singerText;
		TextView timeText;
		private View dateLayout;
		private TextView dateText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MvListHolder cache;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mvlist_item, null);
			cache = new MvListHolder();
			cache.thumbnail = (KGImageView) convertView.findViewById(R.id.mv_list_item_thumbnail);
			cache.titleText = (TextView) convertView.findViewById(R.id.mv_list_item_title);
			cache.singerText = (TextView) convertView.findViewById(R.id.mv_list_item_singer);
			cache.timeText = (TextView) convertView.findViewById(R.id.mv_list_item_time);
			if (showDate){
				cache.dateLayout = convertView.findViewById(R.id.mv_list_date_layout);
				cache.dateText = (TextView)convertView.findViewById(R.id.mv_date_text);
			}
			convertView.setTag(cache);
		} else {
			cache = (MvListHolder) convertView.getTag();
		}
		MV mv = getItem(position);

		// Every row gets its background set explicitly, since a recycled view would otherwise keep
		// the selected color.
		if (selectedPosition == -1) {
			convertView.setBackgroundColor(normalColor);
		} else if (selectedPosition != position) {
			convertView.setBackgroundColor(normalColor);
		} else {
			convertView.setBackgroundColor(selectedColor);
		}
		
		// The date views are looked up and bound under the same showDate flag, so the two checks
		// must change together.
		if (showDate){
			if (!TextUtils.isEmpty(mv.getPublishTime())){
				cache.dateLayout.setVisibility(View.VISIBLE);
				cache.dateText.setText(PublishTimeFormatter.getInstance().formatPublishTime(mv.getPublishTime(), "yyyy-MM-dd HH:mm:ss"));
			}
		}
		// Null name, singer or duration become empty strings, so each text view is overwritten on
		// every bind.
		cache.titleText.setText(mv.getMvName() == null ? "" : mv.getMvName());
		cache.singerText.setText(mv.getSingerName() == null ? "" : mv.getSingerName());
		cache.timeText.setText(mv.getDuration() == null ? "" : mv.getDuration());
		// The image URL is sized by NetworkUtils from the context and the MV's own image URL.
		String imageurl = NetworkUtils.getSizedImageUrl(context, mv.getImageUrl(), 2, false);

		try {
			// Any OutOfMemoryError raised while decoding is caught and printed, so the row is
			// still returned.
			imageLoader.displayImage(imageurl, cache.thumbnail, context.getResources().getDrawable(R.drawable.default_album_big));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

}
