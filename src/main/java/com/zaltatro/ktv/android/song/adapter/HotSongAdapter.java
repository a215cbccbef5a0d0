/*
 * Binds the hot-song list: each row shows a HundredSongPageItem's song with HQ and pitch badges,
 * name, singer, file size, a sing count and an album cover. The list framework calls
 * createItemView to inflate a row, getViewIds to name the child views to cache, and bindItemView
 * to fill them. The lyric and source markers next to the name come from setSongNameDrawable, and
 * getSongInfo converts a row for the download layer of the base class. Insertable.add goes through
 * insertSong, which changes the item list in place and refreshes the list.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.song.songs.HundredSongPageItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.KtvSongDownloadAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.widget.anim.listViewAnimations.util.Insertable;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;

public class HotSongAdapter extends KtvSongDownloadAdapter<HundredSongPageItem> implements Insertable{

	/**
	 * Read once, when the adapter is built; a later change to the preference is not seen by this
	 * instance. Only the value 1 turns HQ badges on.
	 */
	private int hqSwitch = com.zaltatro.common.module.preference.PreferenceUtils.getInt("keyktvsonghqswitch", 0);

	private ImageLoader imageLoader;

	@Override
	public void add(int index, Object item) {
		insertSong(index, (HundredSongPageItem)item);
	}


	public HotSongAdapter(KtvBaseFragment fragment) {
		// Builds its own image loader for album covers when the caller does not pass one.
		this(fragment, new ImageLoader(fragment.getActivity(), "ktv_song"));
	}

	public HotSongAdapter(KtvBaseFragment fragment,ImageLoader imageLoader) {
		super(fragment);
		this.imageLoader = imageLoader;
	}

	@Override
	public int[] getViewIds(int position) {
		// Every id that bindItemView passes to findView is in this array.
		return new int[] { 
				R.id.ktv_pitch_icon,
				R.id.ktv_hq_icon,
				R.id.ktv_song_name,
				R.id.ktv_singer_name,
				R.id.ktv_file_size,
				R.id.ktv_file_size_split,
				R.id.ktv_update_count,
				R.id.ktv_song_ablum_image
		};
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_select_hot_song_item, null);
	}

	@Override
	public void bindItemView(int position, View convertView, ViewHolderCache viewHolder) {
		final HundredSongPageItem hundredSong = getItemAt(position);

		View hqView = (View) viewHolder.findView(R.id.ktv_hq_icon);
		View pitchView = (View) viewHolder.findView(R.id.ktv_pitch_icon);
		Song song = hundredSong.getSong();

		// The HQ badge needs all three: the switch on, the song flagged HQ, and a source type
		// other than 3, which also picks the marker in setSongNameDrawable.
		if (hqSwitch == 1  &&  song.getIsHQ() == 1 &&  song.getFromType() != 3) {
			hqView.setVisibility(View.VISIBLE);
		} else {
			hqView.setVisibility(View.GONE);
		}

		//显示音高图标
		if( song.getHasPitch() == 1){
			pitchView.setVisibility(View.VISIBLE);
		}else{
			pitchView.setVisibility(View.GONE);
		}
		
		SkinTextWithDrawable tvSongName = (SkinTextWithDrawable) viewHolder.findView(R.id.ktv_song_name);
		TextView tvSingerName = (TextView) viewHolder.findView(R.id.ktv_singer_name);
		TextView tvFileSize = (TextView) viewHolder.findView(R.id.ktv_file_size);
		TextView tvUpdateCount = (TextView) viewHolder.findView(R.id.ktv_update_count);
		NetworkImageView ablumImage = (NetworkImageView) viewHolder.findView(R.id.ktv_song_ablum_image);
		
		tvSongName.setText(song.getSongName());
		tvSingerName.setText(song.getSingerName());
		tvFileSize.setText(KeywordUtils.formatFileSize(song.getFileSize()));
		// Uses formatUploadCount, so 12345 shows as "1.2万人唱过".
		tvUpdateCount.setText(formatUploadCount(hundredSong.getUploadCount()) + "人唱过");
		View view = (View) viewHolder.findView(R.id.ktv_file_size_split);
		// The split mark between singer and file size is hidden when there is no singer name.
		if(TextUtils.isEmpty(song.getSingerName())){
			view.setVisibility(View.GONE);
		}else{
			view.setVisibility(View.VISIBLE);
		}
		int krcId = song.getKrcId();
		int fromType = song.getFromType();
		setSongNameDrawable(tvSongName, krcId, fromType);
		tvSongName.setSkinColorType(SkinColor.PRIMARY_TEXT);
		ablumImage.setDefaultImageResId(R.drawable.ktv_song_ablum_image_default);
		ablumImage.setErrorImageResId(R.drawable.ktv_song_no_ablum_url_image);
		// A null or empty URL loads no image and shows the no-cover drawable; otherwise the
		// default drawable shows while loading and the no-cover drawable on error.
		if(song.getAlbumURL() != null && !"".equals(song.getAlbumURL())){
			ablumImage.setImageUrl(song.getAlbumURL(),imageLoader);
		}else{
			ablumImage.setDefaultImageResId(R.drawable.ktv_song_no_ablum_url_image);
			ablumImage.setImageUrl(null,imageLoader);
		}
	}

	public String formatUploadCount(int uploadCount){
		String uploadCountStr = String.valueOf(uploadCount);
		if(uploadCount >= 10000){
			// Counts of 10000 or more are shown in units of ten thousand with one decimal: 12345 /
			// 10000f = 1.2345, giving "1.2万". Below that, 9999 stays "9999". String.format uses
			// the default locale.
			uploadCountStr = String.format("%.1f", uploadCount/10000f)+"万";
		}
		return uploadCountStr;
	}
	private void setSongNameDrawable(TextView tvSongName,int krcId,int fromType){
		// Four cases, drawn at the right of the name: krcId > 0 with type not 3 shows nothing,
		// with type 3 the silencing marker; krcId <= 0 with type not 3 the no-lyrics marker, with
		// type 3 the combined marker.
		if(krcId > 0){
			if(fromType != 3){
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}else{
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_song_from_silencing, 0);
			}
		}else{
			if(fromType != 3){
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_song_no_krc, 0);
			}else{
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_song_nokrcid_and_from_silencing, 0);
			}
		}
	}

	@Override
	public SongInfo getSongInfo(int position ) {
		return SongInfoConverter.toSongInfo(getItemAt(position).getSong());
		
	}
	
	public void insertSong(int position,HundredSongPageItem song){
		// The new item always goes to the head whatever position is given, and the last item is
		// then removed, so the count stays the same.
		getItems().add(0, song);
		getItems().remove(getCount() - 1);
		notifyDataSetChanged();
	}
}
