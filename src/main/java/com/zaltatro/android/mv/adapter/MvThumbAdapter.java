/*
 * Binds MV entities into thumbnail rows whose cover URL is built from the MV hash rather than read
 * from the entity. The constructor reads the MV image base from ConfigManager, creates its own
 * image loader on the image cache directory, and picks an inflater. getView recycles rows through
 * an MvThumbHolder and sets the texts. It then builds a URL sized by NetworkUtils with a 3:2
 * width-to-height ratio, stores it on the entity when the entity has no image URL, and asks the
 * loader to display it. recycle() pauses and then releases that loader, which getImageLoader
 * exposes.
 */
package com.zaltatro.android.mv.adapter;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.utils.ImageUrlBuilder;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;

public class MvThumbAdapter extends BaseListAdapter<MV> {
	static class MvThumbHolder {
		KGImageView cover;
		TextView titleText;
		TextView singerText;
		TextView timeText;
	}

	private Context context = null;
	private boolean enabled = false;
	private LayoutInflater inflater = null;
	/**
	 * Reassigned to the current parent each time a new row is inflated.
	 */
	private ViewGroup lastParent = null;
	private String imageDir = null;

	private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;
	private String cacheDir = CommonConstants.IMAGE_CACHE_DIR;

	public MvThumbAdapter(Context context) {
		this.context = context;
		imageDir = ConfigManager.getInstance().getConfig(AppConfigKeys.MV_IMAGE_URL);
		imageLoader = new com.zaltatro.common.volley.toolbox.ImageLoader(context, cacheDir);
		if (context instanceof Activity) {
			inflater = ((Activity) context).getLayoutInflater();
		} else {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the MV ids, so they stay tied to the item rather than to its position.
		return getItem(position).getMvId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MvThumbHolder holder = null;
		if (convertView == null) {
			lastParent = parent;
			convertView = inflater.inflate(R.layout.mv_thumblist_item, null);
			holder = new MvThumbHolder();
			holder.cover = (KGImageView) convertView.findViewById(R.id.cover);
			holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
			holder.singerText = (TextView) convertView.findViewById(R.id.singerText);
			holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
			convertView.setTag(holder);
		} else {
			holder = (MvThumbHolder) convertView.getTag();
		}

		MV mv = getItem(position);
		holder.titleText.setText(mv.getMvName() == null ? "" : mv.getMvName());
		holder.singerText.setText(mv.getSingerName() == null ? "" : mv.getSingerName());
		holder.timeText.setText(mv.getDuration() == null ? "" : mv.getDuration());
		getCoverPath(mv.getMvHash());
		int imgWidth = NetworkUtils.getSizedImageWidth(context, 2, false);
		// The height is the width divided by 1.5, truncated: a width of 200 gives a height of 133.
		String imageurl = ImageUrlBuilder.buildImageUrl(mv.getMvHash(), imgWidth, (int) (imgWidth / 1.5), imageDir);
		holder.cover.setTag(imageurl);
		// Only MVs with a null or empty image URL receive the built one, so binding modifies the
		// entity held in the list.
		if (mv.getImageUrl() == null || mv.getImageUrl().length() == 0) {
			mv.setImageUrl(imageurl);
		}
		if (imageLoader != null) {
			imageLoader.displayImage(imageurl, holder.cover, R.drawable.search_mv_cover_default);
		}

		return convertView;
	}

	/**
	 * Returns the cached .jpg path for the hash when that file exists. Otherwise it returns the
	 * .png path whether or not that file exists: hash h gives IMAGE_CACHE_DIR + "h.png" when no
	 * jpg is cached.
	 */
	private String getCoverPath(String hash) {
		String cover = CommonConstants.IMAGE_CACHE_DIR + hash + ".jpg";
		if (!FileUtils.isFileExist(cover)) {
			cover = CommonConstants.IMAGE_CACHE_DIR + hash + ".png";
			if (FileUtils.isFileExist(cover)) {
			}
		}
		return cover;
	}

	public void recycle() {
		// pause() runs before release(), and the field keeps its reference, so getImageLoader
		// still returns the same loader afterwards.
		imageLoader.pause();
		imageLoader.release();
	}

	public com.zaltatro.common.volley.toolbox.ImageLoader getImageLoader() {
		return imageLoader;
	}
}
