/*
 * Binds MV entities into detail rows with a network thumbnail, title, singer, and either a
 * formatted play count or the duration. The constructor stores the context, and init() creates an
 * image loader over the image cache directory, picks a layout inflater, resolves the normal and
 * selected colors, and clears the selection to -1. getView recycles rows through an MvDetailHolder
 * kept in the view tag. setSelectedPosition moves the highlighted row, which shows the mask and
 * the selected background, and then refreshes the list. formatCount shortens large play counts
 * using the 万 and 亿 units.
 */
package com.zaltatro.android.mv.adapter;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.mv.util.PublishTimeFormatter;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;

import java.text.DecimalFormat;

public class MvDetailAdapter extends BaseListAdapter<MV> {

	private Context context;
	/**
	 * -1 means no row is highlighted; any other value is compared with the row position in
	 * getView.
	 */
	private int selectedPosition; // 选中的视频位置
	private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;
	private String cacheDir = CommonConstants.IMAGE_CACHE_DIR;
	private int normalColor, selectedColor;
	private LayoutInflater inflater;
	/**
	 * Gates both the lookup of the date views and their binding, so the two checks must stay in
	 * step or binding would reach views that were never looked up.
	 */
	private boolean showDate = false;
	public MvDetailAdapter(Context mContext, com.zaltatro.common.volley.toolbox.ImageLoader mImageLoader) {
		context = mContext;
		init();
	}

	private void init() {
		imageLoader = new com.zaltatro.common.volley.toolbox.ImageLoader(context, cacheDir);
		// An Activity's own inflater is used when available; other contexts fall back to the
		// system inflater service.
		if (context instanceof Activity) {
			inflater = ((Activity) context).getLayoutInflater();
		} else {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		normalColor = context.getResources().getColor(R.color.mv_list_color_normal);
		selectedColor = context.getResources().getColor(R.color.mv_list_selected);
		selectedPosition = -1;
	}

	public void setSelectedPosition(int selected) {
		this.selectedPosition = selected;
		// Redraws the visible rows so the old row loses the mask and the new row gains it.
		this.notifyDataSetChanged();
	}
	
	
	static class MvDetailHolder {
		NetworkImageView thumbnail;
		TextView titleText;
		TextView singerText;
		TextView statusText;
		TextView playCountText;
		RelativeLayout playCountLayout;
		ImageView playIcon;
		View maskView;
		private View dateLayout;
		private TextView dateText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MvDetailHolder cache;

		// New rows look up each child once and store them in the tag; recycled rows reuse that
		// holder, so binding must set every state it touches.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mvlist_detail_item, null);
			cache = new MvDetailHolder();
			cache.thumbnail = (NetworkImageView) convertView.findViewById(R.id.mv_list_item_thumbnail);
			cache.titleText = (TextView) convertView.findViewById(R.id.mv_list_item_title);
			cache.singerText = (TextView) convertView.findViewById(R.id.mv_list_item_singer);
			cache.statusText = (TextView) convertView.findViewById(R.id.mv_list_item_time);
			cache.playCountLayout = (RelativeLayout)convertView.findViewById(R.id.mv_list_item_play_count_layout);
			cache.playCountText = (TextView)convertView.findViewById(R.id.mv_list_item_play_count);
			cache.playIcon = (ImageView)convertView.findViewById(R.id.mv_list_item_play_icon);
			cache.maskView = convertView.findViewById(R.id.mv_list_item_thumb_mask);
			if (showDate){
				cache.dateLayout = convertView.findViewById(R.id.mv_list_date_layout);
				cache.dateText = (TextView)convertView.findViewById(R.id.mv_date_text);
			}
			convertView.setTag(cache);
		} else {
			cache = (MvDetailHolder) convertView.getTag();
		}
		MV mv = getItem(position);

		// Both the nothing-selected case and every unselected row set the normal look explicitly,
		// because a recycled row may still carry the mask from the selected one.
		if (selectedPosition == -1) {
			cache.maskView.setVisibility(View.INVISIBLE);
			convertView.setBackgroundColor(normalColor);
		} else if (selectedPosition != position) {
			cache.maskView.setVisibility(View.INVISIBLE);
			convertView.setBackgroundColor(normalColor);
		} else {
			cache.maskView.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(selectedColor);
		}

		if (showDate){
			if (!TextUtils.isEmpty(mv.getPublishTime())){
				cache.dateLayout.setVisibility(View.VISIBLE);
				cache.dateText.setText(PublishTimeFormatter.getInstance().formatPublishTime(mv.getPublishTime(), "yyyy-MM-dd HH:mm:ss"));
			}
		}
		String remark = "";
		// Example: name "Song" with remark "Live" becomes "Song(Live)"; an empty remark adds
		// nothing, and a null name leaves the title empty even when a remark exists.
		if (mv.getRemark() != null && !TextUtils.isEmpty(mv.getRemark())) {
			remark = "(" + mv.getRemark() + ")";
		}
		cache.titleText.setText(mv.getMvName() == null ? "" : mv.getMvName() + remark);
		cache.singerText.setText(mv.getSingerName() == null ? "" : mv.getSingerName());
		// With a play count, the count layout is shown and its icon tinted grey; otherwise the
		// layout is hidden and the duration goes into the status text.
		if (mv.hasPlayCount()){					//显示播放次数
			cache.playCountLayout.setVisibility(View.VISIBLE);
			cache.playIcon.setColorFilter(context.getResources().getColor(R.color.grey_77));
			cache.playCountText.setText(formatCount(mv.getPlayCount()));
		}
		else{
			cache.playCountLayout.setVisibility(View.GONE);
			cache.statusText.setText(mv.getDuration() == null ? "" : mv.getDuration());
		}
		String imageurl = NetworkUtils.getSizedImageUrl(context, mv.getImageUrl(), 2, false);

		try {
			cache.thumbnail.setDefaultImageResId(R.drawable.default_album_big);
			cache.thumbnail.setImageUrl(imageurl,imageLoader);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Below 10000 the count is printed as is. Below 100000000 it is divided by 10000, formatted
	 * with one optional decimal, and given 万: 12345 gives 1.2345, which becomes "1.2万". Larger
	 * counts are divided by 100000000 and given 亿, so 150000000 becomes "1.5亿". Negative counts
	 * fall into the 万 branch, and 99999999 rounds up to "10000万".
	 */
	private String formatCount(int count) {
		String ret = "";
		DecimalFormat df;
		if (count >= 0 && count < 10000){
			ret = String.valueOf(count);
		}
		else if (count < 100000000){
			float f = count / 10000f;
			df = new DecimalFormat("#.#");
			ret = df.format(f) + "万";
		}
		else {
			float f = count / 100000000f;
			df = new DecimalFormat("#.#");
			ret = df.format(f) + "亿";
		}
		return ret;
	}
}
