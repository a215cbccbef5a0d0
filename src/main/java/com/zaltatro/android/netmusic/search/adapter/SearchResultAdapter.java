/*
 * Binds related-search results of several types into rows with a cover, title, optional subtitle,
 * type badge and tag label. getView first resets the shared parts. A switch on the item type then
 * picks which parts show and which cache directory the cover is saved under, and finally the cover
 * is fetched through AsyncImageLoader. Because rows are recycled, the cover view is tagged with
 * its URL, and the load callback looks the view up by that tag in the parent list, so a late image
 * lands only on a row still tagged with that URL.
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
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.CodecUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.framework.netmusic.search.entity.RelativeSearchItem;

public class SearchResultAdapter extends BaseListAdapter<RelativeSearchItem> {
	private Context mContext;
	private AsyncImageLoader imageLoader;

	public SearchResultAdapter(Context context) {
		this.mContext = context;
		imageLoader = new AsyncImageLoader(context);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ItemHolder view;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.s_result_info_item, null);
			view = new ItemHolder();
			view.cover = (KGImageView) convertView.findViewById(R.id.mtv_music_title);
			view.cover.setDefaultImageResource(R.drawable.playlist_cover_background);
			view.title = (TextView) convertView.findViewById(R.id.fmsl_Tv_Info_Title);
			view.subtitle = (TextView) convertView.findViewById(R.id.fmsl_Tv_Time);
			view.icon = (ImageView) convertView.findViewById(R.id.circle);
			view.tagText = (TextView) convertView.findViewById(R.id.fmsl_Tv_Info_Tag_Text);

			convertView.setTag(view);

		} else {

			view = (ItemHolder) convertView.getTag();
		}

		RelativeSearchItem info = getItem(position);

		String iUrl = info.getImageUrl();

		if (!TextUtils.isEmpty(iUrl)) {
			iUrl = NetworkUtils.getImageUrl(mContext, iUrl, 3, false);
		}

		view.cover.setTag(iUrl);

		String imageName = CodecUtil.urlToFileName(iUrl);

		// The tag label and title are reset first because a recycled row may last have shown a
		// video item, which changes both.
		view.tagText.setVisibility(View.GONE);

		view.title.setText(info.getTitle());

		String savedFilePath = "";

		// Types 1 and 2 share one branch, and any other value outside 1 to 5 goes to default,
		// which hides the subtitle and badge and leaves savedFilePath empty.
		switch (info.getType()) {
		case 1:
		case 2:// 歌单
		{
			savedFilePath = CommonConstants.PLAYLIST_IMAGE_DIR
					+ imageName;

			// When the list holds a single result, the subtitle shows the song, play and favorite
			// counts; with more results it shows only the song count.
			if (getCount() == 1) {
				view.subtitle.setText(mContext.getString(R.string.relative_info_play_count,
						info.getSongCount(), info.getPlayCount(), info.getFavoriteCount()));
			} else {
				view.subtitle.setText(mContext.getString(R.string.relative_info_play_count2, info
						.getSongCount()));
			}

			view.subtitle.setVisibility(View.VISIBLE);
			view.icon.setVisibility(View.GONE);
		}
			break;
		case 3:// 专辑
		{
			savedFilePath = CommonConstants.ALBUM_IMAGE_DIR
					+ imageName;

			view.cover.setImageResource(R.drawable.play_tab_info_artists_small);
			view.subtitle.setVisibility(View.GONE);
			view.cover.setDefaultImageResource(R.drawable.playlist_cover_background);
			view.icon.setVisibility(View.VISIBLE);
			view.icon.setImageResource(R.drawable.mv_pic_info_icon_album);
		}
			break;
		case 4:// 歌手
		{

			savedFilePath = CommonConstants.SINGER_IMAGE_DIR
					+ imageName;

			view.cover.setImageResource(R.drawable.play_tab_info_artists_small);
			view.subtitle.setVisibility(View.GONE);
			view.cover.setDefaultImageResource(R.drawable.playlist_cover_background);
			view.icon.setVisibility(View.VISIBLE);
			view.icon.setImageResource(R.drawable.mv_pic_info_icon_singer);

		}
			break;
		case 5:// 视频
		{

			savedFilePath = CommonConstants.MV_IMAGE_DIR
					+ imageName;


			view.cover.setImageResource(R.drawable.play_tab_info_artists_small);
			view.subtitle.setVisibility(View.GONE);
			view.cover.setDefaultImageResource(R.drawable.playlist_cover_background);
			view.icon.setVisibility(View.VISIBLE);
			view.icon.setImageResource(R.drawable.mv_pic_info_icon_vedio);

			view.tagText.setVisibility(View.VISIBLE);

			// Only the first space-separated word of the tags string is shown; for example, "live
			// concert" shows "live".
			String[] tags = info.getTags().split(" ");
			if (tags != null) {
				view.tagText.setText(tags[0]);
			}
			view.title.setText(info.getSingerName() + "-" + info.getMvName());
		}
			break;
		default:
			view.cover.setImageResource(R.drawable.play_tab_info_artists_small);
			view.subtitle.setVisibility(View.GONE);
			view.cover.setDefaultImageResource(R.drawable.playlist_cover_background);
			view.icon.setVisibility(View.GONE);
			break;
		}

		if (!TextUtils.isEmpty(iUrl)) {

			// loadImage may return a bitmap at once, and the callback handles one that arrives
			// later.
			Bitmap bmp = imageLoader.loadImage(iUrl, savedFilePath, new AsyncImageLoader.ImageCallback() {

				@Override
				public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
					if (imageBitmap == null)
						return;
					if (TextUtils.isEmpty(imageUrl))
						return;
					// Looking the view up by its URL tag, instead of using the captured holder,
					// avoids painting onto a row that has since been rebound to another item; if
					// no view still carries that tag, the bitmap is dropped.
					final ImageView imageView = (ImageView) parent.findViewWithTag(imageUrl);
					if (imageView != null) {
						imageView.setImageBitmap(imageBitmap);
					}
				}

			});

			// Without an immediate bitmap the placeholder is set, which also clears a cover left
			// over from the row's previous item.
			if (bmp != null) {
				view.cover.setImageBitmap(bmp);
			} else {
				view.cover.setImageResource(R.drawable.playlist_cover_background);
			}

		} else {
			view.cover.setImageResource(R.drawable.playlist_cover_background);
		}

		return convertView;
	}

	private class ItemHolder {
		private KGImageView cover;
		private TextView title;
		private TextView subtitle;
		private ImageView icon;
		private TextView tagText;
	}

}
