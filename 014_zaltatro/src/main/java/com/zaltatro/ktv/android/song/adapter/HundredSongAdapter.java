/*
 * Renders rows of a hot-song list from HundredSongPageItem entries, each wrapping a Song and an
 * upload count, and turns a row back into a SongInfo for the download logic inherited from
 * SongDownloadAdapter. renderData sets the HQ, pitch, translated-lyrics and silence icons from the
 * song's flags. It also fills the text fields and loads the album image through the ImageLoader
 * passed to the constructor. New items arrive through add or insertSong, which push onto the top
 * and drop the last row so the list keeps its length.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.song.songs.HundredSongPageItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.SongDownloadAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.widget.anim.listViewAnimations.util.Insertable;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinImageView;
import com.zaltatro.ktv.framework.common.util.FileSizeFormatter;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

public class HundredSongAdapter extends
		SongDownloadAdapter<HundredSongPageItem> implements Insertable{

	/**
	 * 高品质播放开关
	 */
	private int hqSwitch = com.zaltatro.common.module.preference.PreferenceUtils.getInt("keyktvsonghqswitch", 0);

	private ImageLoader imageLoader;

	@Override
	public void add(int location, Object object) {
		// Entry point for Insertable; the object must be a HundredSongPageItem or the cast throws
		// ClassCastException.
		insertSong(location, (HundredSongPageItem) object);		
	}

	public HundredSongAdapter(KtvBaseFragment absFrameworkFragment,
			ImageLoader imageLoader) {
		super(absFrameworkFragment);
		this.imageLoader = imageLoader;
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		// renderData fetches each of these views by id through getCachedView, so the index
		// comments are only labels.
		return new int[] { R.id.ktv_pitch_icon,// 0
				R.id.ktv_hq_icon, // 1
				R.id.ktv_song_name,// 2
				R.id.ktv_singer_name,// 3
				R.id.ktv_file_size,// 4
				R.id.ktv_file_size_split, // 5 split
				R.id.ktv_update_count,// 6
				R.id.ktv_song_ablum_image, // 7
				R.id.ktv_trans_icon, // 8
				R.id.ktv_silence_icon// 9

		};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(
				R.layout.ktv_select_hot_song_item, null);
	}

	@Override
	public void renderData(int position, View convertView,
			ViewHolder viewHolder) {

		final HundredSongPageItem pageItem = getItemT(position);
		final View hqIcon = viewHolder
				.getCachedView(R.id.ktv_hq_icon);
		final View pitchIcon = viewHolder
				.getCachedView(R.id.ktv_pitch_icon);
		final View krcIcon = viewHolder
				.getCachedView(R.id.ktv_trans_icon);
		final SkinImageView silenceIcon = viewHolder
				.getCachedView(R.id.ktv_silence_icon);
		Song song = pageItem.getSong();

		// The HQ badge needs the switch on, the song flagged HQ and a from type other than 3. Each
		// icon is set both ways because a recycled row keeps the visibility of the row it showed
		// before.
		if (hqSwitch == 1 && song.getIsHQ() == 1 && song.getFromType()!=3) {
			hqIcon.setVisibility(View.VISIBLE);
		} else {
			hqIcon.setVisibility(View.GONE);
		}

		if (song.getHasPitch() == 1) {
			pitchIcon.setVisibility(View.VISIBLE);
		} else {
			pitchIcon.setVisibility(View.GONE);
		}
		if (song.getIsTranKrc() == 1) {
			krcIcon.setVisibility(View.VISIBLE);
		} else {
			krcIcon.setVisibility(View.GONE);
		}


		final TextView tvSongName = viewHolder
				.getCachedView(R.id.ktv_song_name);
		final TextView tvSingerName = viewHolder
				.getCachedView(R.id.ktv_singer_name);
		final TextView tvFileSize = viewHolder
				.getCachedView(R.id.ktv_file_size);
		final TextView tvSongHot = viewHolder
				.getCachedView(R.id.ktv_update_count);
		final NetworkImageView people = viewHolder
				.getCachedView(R.id.ktv_song_ablum_image);

		tvSongName.setText(song.getSongName());
		tvSingerName.setText(song.getSingerName());
		tvFileSize.setText(FileSizeFormatter.formatFileSize(song.getFileSize()));
		tvSongHot.setText(formatUploadCount(pageItem.getUploadCount()) + "人唱过");

		final View vSplit = viewHolder
				.getCachedView(R.id.ktv_file_size_split);
		// The divider is hidden when there is no singer name, so it never stands alone beside the
		// file size.
		if (TextUtils.isEmpty(song.getSingerName())) {
			vSplit.setVisibility(View.GONE);
		} else {
			vSplit.setVisibility(View.VISIBLE);
		}

		final int krcId = song.getKrcId();
		final int fromType = song.getFromType();
		updateSilenceIcon(silenceIcon, krcId, fromType);
		// Clears any drawables that a recycled row left on the song name.
		tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		people.setDefaultImageResId(R.drawable.ktv_song_ablum_image_default);
		people.setErrorImageResId(R.drawable.ktv_song_no_ablum_url_image);

		// With no album URL, the default is switched to the no-album picture and the URL is
		// cleared, so the row does not keep an image loaded for an earlier row.
		if (song.getAlbumURL() != null && !"".equals(song.getAlbumURL())) {
			people.setImageUrl(song.getAlbumURL(), imageLoader);
		} else {
			people.setDefaultImageResId(R.drawable.ktv_song_no_ablum_url_image);
			people.setImageUrl(null, imageLoader);
		}
	}

	/**
	 * Counts below 10000 are shown as they are; larger ones are divided by 10000, kept to one
	 * decimal and given the 万 suffix, e.g. 9999 gives "9999" and 12345 gives "1.2万".
	 */
	public String formatUploadCount(int count) {
		String countText = String.valueOf(count);
		if (count >= 10000) {
			countText = String.format("%.1f", ((float) count / 10000)) + "万";
		}
		return countText;
	}

	/**
	 * Picks one of four cases. A lyrics id with a from type other than 3 hides the icon, and a
	 * lyrics id with type 3 shows the silencing picture. No lyrics id shows the no-lyrics picture,
	 * or the combined picture for type 3; the skin is refreshed after the image is chosen.
	 */
	private void updateSilenceIcon(SkinImageView silenceIcon, int krcId,
			int fromType) {
		if (krcId > 0) {
			if (fromType != 3) {
				silenceIcon.setVisibility(View.GONE);
			} else {
				silenceIcon.setVisibility(View.VISIBLE);
				silenceIcon
						.setImageResource(R.drawable.ktv_song_from_silencing);
			}
		} else {
			silenceIcon.setVisibility(View.VISIBLE);

			if (fromType != 3) {
				silenceIcon
						.setImageResource(R.drawable.ktv_song_no_krc);
			} else {
				silenceIcon
						.setImageResource(R.drawable.ktv_song_nokrcid_and_from_silencing);
			}
		}
		silenceIcon.updateSkin();
	}

	@Override
	public SongInfo getSongInfo(int position) {
		// Only the wrapped Song is converted; the upload count is not carried into SongInfo.
		return SongInfoConverter.toSongInfo(((HundredSongPageItem) getItemT(position)).getSong());
	}

	/**
	 * Prepends the item and removes the last one, so the row count stays fixed (a 100-row list
	 * stays at 100 and loses its tail item), then refreshes the list.
	 */
	public void insertSong(int position, HundredSongPageItem pageItem) {
		// 插入新歌
		getItems().add(0, pageItem);
		// 去掉最后一首歌
		getItems().remove(getCount() - 1);
		notifyDataSetChanged();
	}

}
