/*
 * Binds PlaylistInfo items to list rows in one of two layouts picked by the constructor's type.
 * Type 1 uses a single-line layout with an owned-playlist count, a description and a relative
 * time. Any other type shows a formatted collected count instead. Each row keeps a
 * PlaylistViewHolder in its view tag, so child views are looked up only when the row is first
 * inflated. Covers come from the supplied ImageLoader, with a transformed default drawable used
 * when there is no usable image.
 */
package com.zaltatro.android.musiczone.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.musiczone.entity.PlaylistInfo;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;

import java.text.DecimalFormat;

public class PlaylistAdapter extends BaseListAdapter<PlaylistInfo> {
	private ImageLoader imageLoader;
	private DelegateFragment fragment;

	private LayoutInflater inflater;
	/**
	 * Fixed for the adapter's lifetime; every bind compares it with 1 to choose the layout and
	 * which fields are filled.
	 */
	private final int type;

	public PlaylistAdapter(DelegateFragment fragment, int type, ImageLoader imageLoader) {
		this.fragment = fragment;
		this.imageLoader = imageLoader;
		this.inflater = LayoutInflater.from(this.fragment.getContext());
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlaylistViewHolder cache = null;
		// Only a fresh row is inflated and has its child views looked up; a recycled row gets the
		// same holder back from its tag.
		if (convertView == null) {
			cache = new PlaylistViewHolder();
			if (this.type == 1)
				convertView = inflater.inflate(R.layout.mc_musiczone_playlist_item_singleline, null);
			else {
				convertView = inflater.inflate(R.layout.mc_musiczone_playlist_item, null);
			}
			cache.cover = ((KGImageView) convertView.findViewById(2131366256));
			cache.titleText = ((TextView) convertView.findViewById(R.id.title));
			cache.descText = ((TextView) convertView.findViewById(R.id.desc));
			cache.timeText = ((TextView) convertView.findViewById(R.id.time));
			cache.countText = ((TextView) convertView.findViewById(2131367763));
			cache.creatorText = ((TextView) convertView.findViewById(2131367764));
			cache.flagView = ((ImageView) convertView.findViewById(R.id.flag));
			convertView.setTag(cache);
		} else {
			cache = (PlaylistViewHolder) convertView.getTag();
		}
		PlaylistInfo info = (PlaylistInfo) getItem(position);
		cache.titleText.setText(info.title);

		// shareType 1 puts the friend tag icon at the end of the title; every other value gets the
		// shared tag icon.
		if (1 == info.shareType)
			cache.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mc_musiczone_gedantag_friend, 0);
		else {
			cache.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mc_musiczone_gedantag_shared, 0);
		}

		if (this.type == 1) {
			cache.creatorText.setVisibility(View.GONE);
			// The raw count is used here, so formatCount's 万 shortening applies only to the
			// collected count in the other branch.
			cache.countText.setText("拥有" + info.count + "张歌单");
		} else {
			cache.countText.setVisibility(View.VISIBLE);
			// For example, a count of 25000 is shown as "2.5万".
			cache.countText.setText("被收藏" + formatCount(info.count) + "次");
		}
		cache.creatorText.setText(info.creator);
		if (this.type == 1) {
			cache.descText.setVisibility(View.VISIBLE);
			cache.timeText.setVisibility(View.VISIBLE);
			cache.descText.setText(info.description);
			// The relative time is measured from currentTime, which stays 0 until setCurrentTime
			// is called.
			cache.timeText.setText(CodecUtil.getRelativeTime(this.currentTime, info.time));
		}

		if (info.flag == 0) {
			cache.flagView.setVisibility(View.GONE);
		} else {
			cache.flagView.setVisibility(View.VISIBLE);
		}
		// A null image gives an empty URL, which sends the row to the default-cover branch without
		// calling the loader.
		String imgUrl = info.image == null ? "" : DeviceUtils.buildImageUrl(info.image);
		if (!TextUtils.isEmpty(imgUrl)) {
			// The loader is asked for a 90 by 90 image bound to the cover view; only a null bitmap
			// from this chain makes the row draw the default cover here.
			android.graphics.Bitmap cachedBitmap = this.imageLoader.a(imgUrl, cache.cover, 90.0F, 90.0F).b();
			if (cachedBitmap == null) {
				Drawable d = this.fragment.getResources().getDrawable(R.drawable.mc_musiczone_naqi_default);
				cache.cover.setImageBitmap(BitmapUtil.transformBitmap(BitmapUtil.drawableToBitmap(d)));
			}
		} else {
			Drawable d = this.fragment.getResources().getDrawable(R.drawable.mc_musiczone_naqi_default);
			cache.cover.setImageBitmap(BitmapUtil.transformBitmap(BitmapUtil.drawableToBitmap(d)));
		}
		return convertView;
	}

	// Counts above 10000 are shown in units of 万 with one decimal
	private String formatCount(int count) {
		// Worked example: 12345 gives 1.2345, which "#.0" formats as "1.2" before 万 is appended.
		// Exactly 10000 is not above the limit and stays "10000".
		String result;
		if (count > 10000) {
			double num = count / 10000.0D;
			DecimalFormat df = new DecimalFormat("#.0");
			result = df.format(num);
			result = result + "万";
		} else {
			result = "" + count;
		}
		return result;
	}

	/**
	 * This single field serves every row, so all relative times in one pass share the same
	 * reference until setCurrentTime is called again.
	 */
	private long currentTime;

	public void setCurrentTime(long currentTime)
	{
		this.currentTime = currentTime;
	}

	class PlaylistViewHolder {
		KGImageView cover;
		TextView titleText;
		TextView descText;
		TextView timeText;
		TextView countText;
		TextView creatorText;
		ImageView flagView;

		PlaylistViewHolder() {
		}
	}
}
