/*
 * Binds SingerAlbum items into grid rows showing cover, album name, singer and a charge badge,
 * reusing row views through a ViewHolder kept as the row's tag. Each row's more button asks the
 * NetSongRequestor to fetch that album's songs, and the requestor reports back through
 * onGetSongDataComplete, which hands a non-empty song array to the playback service. The owning
 * fragment calls cancelImageLoads and cancelRequests to stop the image loader and the requestor.
 */
package com.zaltatro.android.netmusic.bills.newalbumpublish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.adapter.BaseChannelAdapter;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.widget.KGHeightAdaptiveImageView;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.musicfees.MusicFeesUtils;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;
import com.zaltatro.framework.netmusic.requestor.NetSongRequestor;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

public class NewAlbumPublishAdapter extends
		BaseChannelAdapter<SingerAlbum> implements NetSongRequestor.SongDataCallback {
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private String albumCacheDir;
	private String sourcePath;
	/**
	 * Created with this adapter as its callback, so songs fetched for playAlbum arrive in
	 * onGetSongDataComplete.
	 */
	private NetSongRequestor albumActions;
	private DelegateFragment fragment;

	public NewAlbumPublishAdapter(DelegateFragment mFragment, String source,
			ImageLoader imageLoader) {
		this.fragment = mFragment;
		this.context = mFragment.getContext();
		this.albumActions = new NetSongRequestor(mFragment, this, source);
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.albumCacheDir = com.zaltatro.common.constant.CommonConstants.ALBUM_CACHE_DIR;
		this.sourcePath = source;
		this.imageLoader = imageLoader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only a fresh row is inflated and has its child views looked up; recycled rows reuse the
		// ViewHolder stored as their tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.bills_classify_item_album_customview, null);
			holder = new ViewHolder();
			holder.coverImage = (KGHeightAdaptiveImageView) convertView
					.findViewById(R.id.bills_item_artist_publish_ablum_imageview);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.bills_item_artist_album_name);
			holder.singerText = (TextView) convertView
					.findViewById(R.id.hierarchy_horizontalgridview_1);
			holder.moreButton = (ImageButton) convertView
					.findViewById(R.id.bills_toprank_item_song_more_ibtn);
			holder.vipIcon = (ImageView) convertView.findViewById(R.id.kg_item_album_vip_customview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SingerAlbum album = (SingerAlbum) getItem(position);
		if (album != null) {
			String imageUrl = NetworkUtils.getSizedImageUrl(context, album.getImageUrl(),
					3, false);
			holder.coverImage.setImageUrl(imageUrl, imageLoader);
			holder.coverImage.setDefaultImageResId(R.drawable.img_default_album_cover);
			holder.titleText.setText(album.getAlbumName());
			holder.singerText.setText(album.getSingerName());
			// A new listener is set on every bind so it captures this position's album, since a
			// recycled row may have shown another album before.
			holder.moreButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The source is reset before each play so it ends with this album's name, for
					// example sourcePath followed by a slash and the album name.
					albumActions.setSpecialSource(sourcePath + "/" + album.getAlbumName());
					albumActions.playAlbum(view, (int) album.getAlbumId());

				}
			});
			// The badge needs both a charged album and fees enabled; the GONE branch clears a
			// badge that a recycled row may still show.
			if (MusicFeesUtils.isChargeAlbum(album.getChargeType()) && MusicFeesUtils.isFeeEnabled()) {
				holder.vipIcon.setVisibility(View.VISIBLE);
			} else {
				holder.vipIcon.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	/**
	 * The fragment passes one ImageLoader to all three adapters, so this cancels pending loads for
	 * every tab, not only this adapter's rows.
	 */
	public void cancelImageLoads() {
		imageLoader.cancelAll();
	}

	@Override
	public void onGetSongDataComplete(KGSong[] kgSongs) {
		// A null or empty result plays nothing; otherwise the whole array is queued from the
		// position PlaybackServiceUtil picks for its length, tagged with the fragment's page path.
		if (kgSongs != null && kgSongs.length > 0) {
			PlaybackServiceUtil.playAll(context, kgSongs,
					PlaybackServiceUtil.getPlayPosition(kgSongs.length), -3L,
					fragment.getPagePath());
		}
	}

	/**
	 * Radio results are not used by this adapter, so this callback does nothing.
	 */
	@Override
	public void onGetRadioSongDataComplete(KGSong[] kgSongs, int fmId, int fmType) {
	}

	public void cancelRequests() {
		albumActions.release();
	}

   /**
    * Caches a row's child views so getView skips findViewById for recycled rows.
    */
   static class ViewHolder {
        KGHeightAdaptiveImageView coverImage;
        TextView titleText;
        TextView singerText;
        ImageButton moreButton;
        ImageView vipIcon;
    }
}
