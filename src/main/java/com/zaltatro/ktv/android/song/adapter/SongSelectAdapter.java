/*
 * Binds each Song in a song picker list to a row showing name, singer, formatted file size, album
 * art, and HQ and pitch badges. A right-side icon on the name is chosen from the song's lyric id
 * and source type. It extends the download-aware KtvSongDownloadAdapter and supplies getSongInfo
 * so that a row's Song can be converted to a SongInfo. Row taps go, with the view and position, to
 * the listener set through setDownloadListener.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.KtvSongDownloadAdapter;
import com.zaltatro.ktv.android.common.adapter.KtvSongViewHolder;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.R;

public class SongSelectAdapter extends KtvSongDownloadAdapter<Song> {

	private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;
	private int selectedIndex = -1;
	private OnSongItemClickListener itemClickListener;
	/**
	 * Read from preferences once, when the adapter is created, with a default of 0, so later
	 * changes to the preference are not seen by this instance. Only the value 1 lets HQ badges
	 * appear.
	 */
	private int hqSwitch = com.zaltatro.common.module.preference.PreferenceUtils.getInt("keyktvsonghqswitch", 0);
	
	public SongSelectAdapter(KtvBaseFragment context , com.zaltatro.common.volley.toolbox.ImageLoader imageLoader ) {
		super(context);
		this.imageLoader = imageLoader;
	}
	
	@Override
     public int[] getViewIds(final int position) {
		return new int[] {
				R.id.ktv_song_name, 
				R.id.ktv_singer_name,
				R.id.ktv_file_size,
				R.id.ktv_file_size_split,
				R.id.ktv_song_ablum_image,
				R.id.ktv_selected_song_more,
				R.id.ktv_hq_icon,
				R.id.ktv_pitch_icon,
				};
	}

	@Override
     public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_select_song_item, null);
	}

	@Override
     public void bindItemView(final int position, View convertView, ViewHolderCache viewHolder) {
		final Song song = getItemAt(position);
		SkinTextWithDrawable tvSongName = (SkinTextWithDrawable) viewHolder.findView(R.id.ktv_song_name);
		View viewHQ = (View)viewHolder.findView(R.id.ktv_hq_icon);
		View viewPitch = (View)viewHolder.findView(R.id.ktv_pitch_icon);
		// The HQ badge needs all three conditions: the switch at 1, the song marked HQ, and a
		// source type other than 3. For example, an HQ song with fromType 3 shows no badge.
		if (hqSwitch == 1 && song.getIsHQ() == 1 && song.getFromType() != 3) {
			viewHQ.setVisibility(View.VISIBLE);
		} else {
			viewHQ.setVisibility(View.GONE);
		}
		if (1 == song.getHasPitch()) {
			viewPitch.setVisibility(View.VISIBLE);
		} else {
			viewPitch.setVisibility(View.GONE);
		}
		TextView tvSingerName = (TextView) viewHolder.findView(R.id.ktv_singer_name);
		TextView tvFileSize = (TextView) viewHolder.findView(R.id.ktv_file_size);
		NetworkImageView image = (NetworkImageView)viewHolder.findView(R.id.ktv_song_ablum_image);
		new KtvSongViewHolder(fragment.getActivity(), convertView, getViewIds(position));
		tvSongName.setText(song.getSongName());
		tvSingerName.setText(song.getSingerName());
		tvFileSize.setText(com.zaltatro.ktv.framework.common.util.KeywordUtils.formatFileSize(song.getFileSize()));
		View fileSizeSplit = (View)viewHolder.findView(R.id.ktv_file_size_split);
		// The split view next to the file size depends on the song name, not the file size: it is
		// hidden only when the name is null or empty.
		if(TextUtils.isEmpty(song.getSongName())){
			fileSizeSplit.setVisibility(View.GONE);
		}else{
			fileSizeSplit.setVisibility(View.VISIBLE);
		}
		
		int krcId = song.getKrcId();
		int fromType = song.getFromType();
		// Always sets the name's right-side drawable, clearing it where no icon applies.
		updateSongNameDrawable(tvSongName, krcId,fromType);
		tvSongName.setSkinColorType(SkinColor.PRIMARY_TEXT);
		image.setDefaultImageResId(R.drawable.ktv_song_ablum_image_default);
		image.setErrorImageResId(R.drawable.ktv_song_no_ablum_url_image);
		// A non-empty URL loads with the plain default placeholder. With no URL, the no-album
		// image becomes the default and a null URL is passed, so that image is what the view
		// shows.
		if (song.getAlbumURL() != null && !"".equals(song.getAlbumURL())) {
			image.setImageUrl(song.getAlbumURL(), imageLoader);
		}else {
			image.setDefaultImageResId(R.drawable.ktv_song_no_ablum_url_image);
			image.setImageUrl(null, imageLoader);
		}
		// position is final, so the listener receives this row's index when the tap happens.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
               public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(v, position);
				}
			}
		});
	}
	
	/**
	 * Picks one of four right-side states from two tests, a positive krcId and fromType 3. krcId 5
	 * with fromType 1 clears the icon; krcId 5 with fromType 3 shows the silencing icon. krcId 0
	 * with fromType 1 shows the no-krc icon, and krcId 0 with fromType 3 shows the combined icon.
	 */
	private void updateSongNameDrawable(TextView tvSongName, int krcId, int fromType) {
		if (krcId > 0) {
			if (fromType != 3) {
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			} else {
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_song_from_silencing, 0);
			}
		}else {
			if (fromType != 3) {
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_song_no_krc, 0);
			}else {
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_song_nokrcid_and_from_silencing, 0);
			}
		}
	}

	@Override
     public SongInfo getSongInfo(int position) {
		return SongInfoConverter.toSongInfo((Song) getItem(position));
	}

	public interface OnSongItemClickListener {
		public void onItemClick(View view, int position);
	}
	
	/**
	 * Registers the row tap listener; a later call replaces it, and null stops tap reports.
	 */
	public void setDownloadListener(OnSongItemClickListener listener) {
		this.itemClickListener = listener;
	}
	
}
