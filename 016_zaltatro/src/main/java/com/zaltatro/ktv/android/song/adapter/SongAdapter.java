/*
 * Shows search or category songs as rows with name, singer, size and a lyric/source icon. Each row
 * can expand an inline rank-detail panel. At most one row is expanded at a time, tracked by
 * selectedPosition. Expanding a row triggers a full redraw so the row that was open before
 * collapses. Collapsing changes only the clicked row. Clicks on the whole row and on the rank
 * detail go to an optional OnSongActionListener.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.DownloadViewHolder;
import com.zaltatro.ktv.android.common.adapter.SongDownloadAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;

/**
 * 歌曲列表Adapter
 */
public class SongAdapter extends SongDownloadAdapter<Song> {

	private OnSongActionListener listener;

	/**
	 * 当前展开排行详情的item位置，-1表示没有展开的item
	 */
	private int selectedPosition = -1;

	public SongAdapter(KtvBaseFragment fragment) {
		super(fragment);
	}

	@Override
	public int[] getViewIds(int position) {
		return new int[] { R.id.ktv_song_name,
				R.id.ktv_singer_name, R.id.ktv_file_size,
				R.id.ktv_file_size_split,
				R.id.ktv_selected_song_more,
				R.id.ktv_song_rank_detail };
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_select_song_item, null);
	}

	@Override
	public void bindItemView(int position, View convertView,
			ViewHolder viewHolder) {

		Song song = getItemAt(position);

		TextView tvSongName = viewHolder
				.findView(R.id.ktv_song_name);
		TextView tvSingerName = viewHolder
				.findView(R.id.ktv_singer_name);
		TextView tvFileSize = viewHolder
				.findView(R.id.ktv_file_size);
		new DownloadViewHolder(
				fragment.getActivity(), convertView, getViewIds(position));

		final ImageView moreMenuIv = viewHolder
				.findView(R.id.ktv_selected_song_more);

		final View rankDetail = viewHolder
				.findView(R.id.ktv_song_rank_detail);

		tvSongName.setText(song.getSongName());
		tvSingerName.setText(song.getSingerName());
		tvFileSize.setText(KeywordUtils.formatFileSize(song.getFileSize()));

		View view = viewHolder.findView(R.id.ktv_file_size_split);
		// The size divider is hidden only when the song name is null or empty.
		if (TextUtils.isEmpty(song.getSongName())) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}

		int krcId = song.getKrcId();
		int fromType = song.getFromType();

		setSongNameDrawable(tvSongName, krcId, fromType);

		// The expanded state comes from selectedPosition on every bind, so recycled rows never
		// keep another row's panel.
		if (selectedPosition == position) {// 展开
			rankDetail.setVisibility(View.VISIBLE);
			moreMenuIv.setImageResource(R.drawable.ktv_list_item_more_up);
		} else {// 隐藏
			rankDetail.setVisibility(View.GONE);
			moreMenuIv
					.setImageResource(R.drawable.ktv_list_item_more_down);
		}

		moreMenuIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Expanding needs notifyDataSetChanged so the previously open row rebinds as
				// collapsed. Collapsing resets the field and updates this row's views directly,
				// with no redraw.
				if (selectedPosition != position) {// 展开自己
					selectedPosition = position;
					SongAdapter.this.notifyDataSetChanged();
				} else {// 折叠自己
					selectedPosition = -1;
					rankDetail.setVisibility(View.GONE);
					moreMenuIv
							.setImageResource(R.drawable.ktv_list_item_more_down);
				}

			}

		});

		rankDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The rank is one-based, so the row at position 0 reports rank 1.
					listener.onRankDetailClick(v, position + 1);
				}
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Clicks anywhere on the row report the converted SongInfo for that position.
					listener.onSongClick(SongAdapter.this.getSongInfo(position));
				}
			}
		});

	}

	/**
	 * The icon choice follows the same four cases as in the hot song list. A positive krcId with
	 * fromType 3 gives the silencing icon, and a positive krcId alone gives none. A non-positive
	 * krcId gives the combined icon with fromType 3, or otherwise the no-lyric icon.
	 */
	private void setSongNameDrawable(TextView tvSongName, int krcId, int fromType) {
		if (krcId > 0) {// 歌词类型为有歌词
			if (fromType == 3) {// 禁唱
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ktv_song_from_silencing, 0);
			} else {// 可唱
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		} else {// 歌词类型为无歌词
			if (fromType == 3) {// 禁唱
				tvSongName
						.setCompoundDrawablesWithIntrinsicBounds(
								0,
								0,
								R.drawable.ktv_song_nokrcid_and_from_silencing,
								0);
			} else {// 可唱
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ktv_song_no_krc, 0);
			}
		}
	}

	@Override
	public SongInfo getSongInfo(int position) {
		// Reads through getItem and casts to Song, so the item at that position must be a Song.
		return SongInfoConverter.toSongInfo((Song) getItem(position));
	}

	/**
	 * 设置歌曲点击和排行详情点击的监听器
	 */
	public void setDownloadListener(OnSongActionListener listener) {
		this.listener = listener;
	}

	public interface OnSongActionListener {
		/**
		 * 某首歌曲点击事件
		 */
		void onSongClick(SongInfo song);

		/**
		 * 点击排行榜详情
		 */
		void onRankDetailClick(View view, int rank);
	}

}
