/*
 * Lists a singer's songs, marking each name with an icon chosen from its krcId and fromType, and
 * lets one row at a time expand a detail entry. The more button toggles which row is expanded, and
 * the detail entry opens SongDetailFragment for that song. getSongInfo converts a row's Song with
 * SongInfoConverter for the base adapter.
 */
package com.zaltatro.ktv.android.singer.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.SongDownloadAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;

/**
 * 歌手详情推荐歌曲列表adapter
 */
public class SingerSongAdapter extends SongDownloadAdapter<Song> {

	/**
	 * Position of the expanded row, or -1 when no row is expanded.
	 */
	private int selectedPosition = -1;

	public SingerSongAdapter(KtvBaseFragment absFrameworkFragment) {
		super(absFrameworkFragment);
	}

	@Override
	public int[] getViewIds(int position) {
		// These are the child view ids that bindItemView fetches through the ViewHolder.
		return new int[] { R.id.ktv_song_name, R.id.ktv_file_size,
				R.id.ktv_selected_singer_more, R.id.ktv_singer_song_rank_detail };
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_singer_song_list_item, null);
	}

	@Override
	public void bindItemView(int position, View convertView, ViewHolder viewHolder) {
		Song song = getItemAt(position);
		TextView tvSongName = (TextView) viewHolder.findView(R.id.ktv_song_name);
		TextView tvFileSize = (TextView) viewHolder.findView(R.id.ktv_file_size);
		ImageView btnMore = (ImageView) viewHolder
				.findView(R.id.ktv_selected_singer_more);
		View rankDetail = (View) viewHolder.findView(R.id.ktv_singer_song_rank_detail);

		tvFileSize.setText(KeywordUtils.formatFileSize(song.getFileSize()));
		tvSongName.setText(song.getSongName());

		int krcId = song.getKrcId();
		int fromType = song.getFromType();

		updateSongNameIcon(tvSongName, krcId, fromType);
		// Recycled rows are reset here, so only the selected position shows its detail entry and
		// the up arrow.
		if (selectedPosition == position) {
			rankDetail.setVisibility(View.VISIBLE);
			btnMore.setImageResource(R.drawable.ktv_list_item_more_up);
		} else {
			rankDetail.setVisibility(View.GONE);
			btnMore.setImageResource(R.drawable.ktv_list_item_more_down);
		}

		btnMore.setVisibility(View.VISIBLE);
		btnMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Choosing a new row redraws the list so the old row collapses; tapping the
				// expanded row again collapses it in place without a redraw.
				if (selectedPosition != position) {
					selectedPosition = position;
					notifyDataSetChanged();
				} else {
					selectedPosition = -1;
					rankDetail.setVisibility(View.GONE);
					btnMore.setImageResource(R.drawable.ktv_list_item_more_down);
				}
			}
		});

		rankDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Song song = (Song) getItem(position);
				if (song != null) {
					Bundle args = SongDetailFragment.newArguments(song,"3");
					fragment.startFragment(SongDetailFragment.class, args);

				}
			}
		});
	}

	private void updateSongNameIcon(TextView tvSongName, int krcId, int fromType) {

		// With krcId > 0, fromType 3 gives the silencing icon and any other fromType gives none;
		// with krcId <= 0, fromType 3 gives the combined icon and any other fromType gives the
		// no-krc icon.
		if (krcId > 0) {
			if (fromType == 3) {
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ktv_song_from_silencing, 0);
			} else {
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		} else {
			if (fromType == 3) {
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ktv_song_nokrcid_and_from_silencing, 0);
			} else {
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ktv_song_no_krc, 0);
			}
		}
	}

	@Override
	public SongInfo getSongInfo(int position) {
		return SongInfoConverter.toSongInfo((Song) getItem(position));
	}

}
