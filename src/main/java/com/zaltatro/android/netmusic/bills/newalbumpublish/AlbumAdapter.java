/*
 * Binds SingerAlbum items into grid cells that show a cover, a title, a singer and a charge badge,
 * and plays a whole album when a cell's more button is tapped. Each adapter owns one
 * SongRequestor, created with the adapter itself as its callback. A tap sets the requestor's
 * source and asks it for the album. When the song data arrives, onGetSongDataComplete hands the
 * songs to the playback service. The owner supplies the ImageLoader and must call clearOperations
 * when its view goes away, so that the requestor's receiver is unregistered.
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
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.widget.KGHeightAdaptiveImageView;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.musicfees.MusicFeesUtils;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;
import com.zaltatro.framework.netmusic.songrequest.SongRequestor;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

/**
 * 新碟上架适配器
 * 
 */
public class AlbumAdapter extends BaseListAdapter<SingerAlbum> implements SongRequestor.SongDataCallback {

	private Context context;

	private LayoutInflater inflater;

	private SongRequestor songRequestor;

	private String imagePath;

	/**
	 * Base source path for play requests; each tap appends "/" and the album name to it before
	 * playing.
	 */
	private String sourcePath;

	private DelegateFragment fragment;

	private ImageLoader imageLoader;

	/**
	 * Cached in the row's tag so that a recycled row skips the findViewById lookups.
	 */
	static class AlbumViewHolder {
		KGHeightAdaptiveImageView coverImage;

		TextView titleText;

		TextView singerText;

		ImageButton moreButton;
		
		ImageView chargeIcon;
	}

	public AlbumAdapter(DelegateFragment mFragment, String sourcePath, ImageLoader imageLoader) {
		this.fragment = mFragment;
		this.context = mFragment.getContext();
		this.songRequestor = new SongRequestor(mFragment, this, sourcePath);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imagePath = CommonConstants.IMAGE_PATH;
		this.sourcePath = sourcePath;
		this.imageLoader = imageLoader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.new_album_category_listview_item, null);
			holder = new AlbumViewHolder();
			holder.coverImage = (KGHeightAdaptiveImageView) convertView.findViewById(R.id.cover_image_view);
			holder.titleText = (TextView) convertView.findViewById(R.id.title_text_view);
			holder.singerText = (TextView) convertView.findViewById(R.id.singer_text_view);
			holder.moreButton = (ImageButton) convertView.findViewById(R.id.category_more_btn);
			holder.chargeIcon = (ImageView) convertView.findViewById(R.id.charge_icon);
			convertView.setTag(holder);
		} else {
			holder = (AlbumViewHolder) convertView.getTag();
		}
		final SingerAlbum album = getItem(position);
		if (album != null) {
			// The cover URL is derived from the album's image URL by NetworkUtils, with fixed size
			// arguments.
			String imageUrl = NetworkUtils.getImageUrlBySize(context, album.getImgUrl(), 3, false);
			holder.coverImage.setImageUrl(imageUrl, imageLoader);
			holder.coverImage.setDefaultImageResId(R.drawable.kg_listview_default_img);
			holder.titleText.setText(album.getAlbumName());
			holder.singerText.setText(album.getSingerName());
			// The listener is rebuilt on every bind, so a recycled row plays the album it shows
			// now and not the one it showed when it was created.
			holder.moreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The source is set on every tap because one requestor serves all rows of this
					// adapter, and each row needs its own album name in the path.
					songRequestor.setSource(sourcePath + "/" + album.getAlbumName());
					songRequestor.playAlbum(arg0, (int) album.getAlbumId());
				}
			});
			
			// The badge needs both a chargeable album and fees enabled, and both are checked again
			// on each bind; otherwise it is set to GONE so a recycled row does not keep an old
			// badge.
			if (MusicFeesUtils.isChargeable(album.getCharge()) && MusicFeesUtils.isFeeEnabled()) {
				holder.chargeIcon.setVisibility(View.VISIBLE);
			} else {
				holder.chargeIcon.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * The ImageLoader is shared by all three adapters, so this cancels image loads for every
	 * category.
	 */
	public void cancelImageLoads() {
		imageLoader.cancelAll();
	}

	@Override
	public void onGetSongDataComplete(KGSong[] kgSons) {
		// A null or empty result plays nothing; the start index comes from getPlayPosition for the
		// song count.
		if (kgSons != null && kgSons.length > 0) {
			PlaybackServiceUtil.playAll(context, kgSons,
					PlaybackServiceUtil.getPlayPosition(kgSons.length), -3L,
					fragment.getPagePath());
		}
	}

	/**
	 * Required by the callback interface; this adapter only requests albums, so radio results are
	 * ignored.
	 */
	@Override
	public void onGetRadioSongDataComplete(KGSong[] kgSons, int fmId, int fmType) {

	}
	
	/**
	 * Unregisters the requestor's receiver; the owning fragment calls it from onDestroyView for
	 * each adapter.
	 */
	public void clearOperations() {
		songRequestor.unregisterMetaReceiver();
	}

}
