/*
 * Renders mixed search results of several types in one row layout. The item's type chooses the
 * disk path for its cover image and which subtitle, badge and release-date views are visible.
 * Covers are requested from an AsyncImageLoader. A late bitmap is applied by searching the parent
 * for the view whose tag equals the image url, so a row recycled for another item is not
 * overwritten.
 */
package com.zaltatro.android.netmusic.search.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.netmusic.search.entity.SearchResultItem;

public class SongInfoAdapter extends BaseListAdapter<SearchResultItem> {

	private Context context;
	private AsyncImageLoader imageLoader;

	public SongInfoAdapter(Context context) {
		super();
		this.context = context;
		this.imageLoader = new AsyncImageLoader(context);
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		// Replaced by the cached holder when the row is recycled; it is only filled in when a new
		// row is inflated.
		InfoViewHolder view = new InfoViewHolder();

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_result_item, null);

			view.cover = (KGImageView) convertView.findViewById(R.id.song_cover);
			view.cover.setDefaultImageResource(2130840206);
			view.titleView = (TextView) convertView.findViewById(R.id.song_title);
			view.subtitleView = (TextView) convertView.findViewById(R.id.song_description);
			view.badgeView = (ImageView) convertView.findViewById(R.id.service_badge);
			view.tagView = (TextView) convertView.findViewById(R.id.release_date);

			convertView.setTag(view);
		} else {
			view = (InfoViewHolder) convertView.getTag();
		}

		// The item must not be null, because its url and type are read straight away.
		SearchResultItem info = getItem(position);

		String url = info.getImageUrl();
		if (!TextUtils.isEmpty(url)) {
			url = NetworkUtils.formatImageUrl(context, url, 3, false);
		}
		// The url tag is what the load callback uses with findViewWithTag to find this cover
		// later.
		view.cover.setTag(url);
		String filename = StringUtils.toFileName(url);
		// The release-date view is hidden by default; only type 5 shows it again.
		view.tagView.setVisibility(View.GONE);
		
		String savePath = "";
		view.titleView.setText(info.getName());
		String[] data = null;
		switch (info.getType()) {

		// Types 1 and 2 use the singer image path; a list with exactly one result shows song,
		// album and MV counts, while longer lists show only the song count.
		case 1:
		case 2: {
			savePath = CommonConstants.SINGER_IMAGE_PATH + filename;
			if (this.getCount() == 1) {
				view.subtitleView.setText(context.getString(R.string.search_result_singer_detail, info.getSongCount(),
						info.getAlbumCount(), info.getMvCount()));
			} else {
				view.subtitleView.setText(context.getString(R.string.search_result_songs_count, info.getSongCount()));
			}

			view.subtitleView.setVisibility(View.VISIBLE);
			view.badgeView.setVisibility(View.GONE);
		}
			break;
		case 5: {
			savePath = CommonConstants.ALBUM_IMAGE_PATH + filename;
			view.cover.setImageResource(R.drawable.default_music_cover_mini_icon);
			view.subtitleView.setVisibility(View.GONE);
			view.cover.setDefaultImageResource(2130840206);
			view.badgeView.setVisibility(View.VISIBLE);
			view.badgeView.setImageResource(R.drawable.cloud_album_logo);
			view.tagView.setVisibility(View.VISIBLE);
			// Only the text before the first space of the publish time is shown as the date tag.
			data = info.getPublishTime().split(" ");
			if (data != null) {
				view.tagView.setText(data[0]);
			}
			// Replaces the name set earlier with the album name and the singer name joined by a
			// dash.
			view.titleView.setText(info.getAlbumName() + "-" + info.getSingerName());

		}
			break;
		case 4: {
			savePath = CommonConstants.SONG_IMAGE_PATH + filename;
			view.cover.setImageResource(R.drawable.default_music_cover_mini_icon);
			view.subtitleView.setVisibility(View.GONE);
			view.cover.setDefaultImageResource(2130840206);
			view.badgeView.setVisibility(View.VISIBLE);
			view.badgeView.setImageResource(R.drawable.cloud_music_logo);

		}
			break;
		case 3: {
			savePath = CommonConstants.SEARCH_MV_IMAGE_PATH + filename;
			view.cover.setImageResource(R.drawable.default_music_cover_mini_icon);
			view.subtitleView.setVisibility(View.GONE);
			view.cover.setDefaultImageResource(2130840206);
			view.badgeView.setVisibility(View.VISIBLE);
			view.badgeView.setImageResource(R.drawable.cloud_mv_logo);
		}
			break;
		// Unknown types get an empty save path and no badge.
		default:
			savePath = "";
			view.cover.setImageResource(R.drawable.default_music_cover_mini_icon);
			view.subtitleView.setVisibility(View.GONE);
			view.cover.setDefaultImageResource(2130840206);
			view.badgeView.setVisibility(View.GONE);
			break;
		}

		// A bitmap that the loader returns at once is shown directly; otherwise the default cover
		// stays until the callback supplies one.
		if (!TextUtils.isEmpty(url)) {
			// Loaded images are applied to the view that still carries the url as tag
			Bitmap iconBitmap = imageLoader.loadImage(url, savePath, new AsyncImageLoader.ImageLoadCallback() {
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {
					if (bitmap != null && !TextUtils.isEmpty(imageUrl)) {
						// The view is looked up again by its url tag when the image arrives, so if
						// the row has been recycled to another url the bitmap is not applied to
						// it.
						ImageView imgView = (ImageView) parent.findViewWithTag(imageUrl);
						if (imgView != null) {
							imgView.setImageBitmap(bitmap);
						}
					}
				}
			});
			if (iconBitmap != null) {
				view.cover.setImageBitmap(iconBitmap);
			} else {
				view.cover.setImageResource(2130840206);
			}
		} else {
			view.cover.setImageResource(2130840206);
		}
		return convertView;
	}

	private class InfoViewHolder {
		private KGImageView cover;
		private TextView titleView;
		private TextView subtitleView;
		private ImageView badgeView;
		private TextView tagView;
	}
}
