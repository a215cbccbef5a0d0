/*
 * Adapts a list of hot-song page items into rows, and lets a new song be pushed in at the top.
 * Each row shows the inner song's name, singer and formatted file size, plus how many people have
 * sung it. It also shows an end icon chosen from the lyric id and the song's source type. The
 * Insertable entry point add() routes into insertSong. insertSong shifts the list by one and asks
 * for a full redraw, so the row count stays the same.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dto.sing.song.songs.HundredSongPageItem;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.SongDownloadAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.widget.anim.listViewAnimations.util.Insertable;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;

/**
 * 热门歌曲列表adapter
 */
public class HotSongAdapter extends SongDownloadAdapter<HundredSongPageItem>
		implements Insertable {

	@Override
	public void add(int index, Object item) {
		// The cast fails with ClassCastException for any item that is not a HundredSongPageItem.
		// The index is passed on but insertSong does not use it.
		insertSong(index, (HundredSongPageItem) item);
	}

	public HotSongAdapter(KtvBaseFragment fragment) {
		super(fragment);
	}

	@Override
	public int[] getViewIds(int position) {
		return new int[] { R.id.ktv_song_name,
				R.id.ktv_singer_name, R.id.ktv_file_size,
				R.id.ktv_file_size_split,
				R.id.ktv_file_size_split1,
				R.id.ktv_update_count };
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater
				.inflate(R.layout.ktv_select_hot_song_item, null);
	}

	@Override
	public void bindItemView(int position, View convertView,
			ViewHolder viewHolder) {
		HundredSongPageItem song = getItemAt(position);

		TextView tvSongName = viewHolder
				.findView(R.id.ktv_song_name);
		TextView tvSingerName = viewHolder
				.findView(R.id.ktv_singer_name);
		TextView tvFileSize = viewHolder
				.findView(R.id.ktv_file_size);
		TextView tvUpdateCount = viewHolder
				.findView(R.id.ktv_update_count);

		tvSongName.setText(song.getSong().getSongName());
		tvSingerName.setText(song.getSong().getSingerName());
		tvFileSize.setText(KeywordUtils.formatFileSize(song.getSong()
				.getFileSize()));
		// The upload count is shown followed by the "people have sung" suffix, for example 12
		// becomes "12人唱过".
		tvUpdateCount.setText(song.getUploadCount() + "人唱过");

		View view = viewHolder.findView(R.id.ktv_file_size_split);
		// The size divider is hidden only when the song name is null or empty.
		if (TextUtils.isEmpty(song.getSong().getSongName())) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}

		int krcId = song.getSong().getKrcId();
		int fromType = song.getSong().getFromType();

		setSongNameDrawable(tvSongName, krcId, fromType);

	}

	/**
	 * Chooses the end icon from two tests. krcId > 0 with fromType 3 gives the silencing icon.
	 * krcId > 0 with any other fromType gives no icon. krcId <= 0 with fromType 3 gives the
	 * combined no-lyric-and-silenced icon. Anything else gives the no-lyric icon. For example,
	 * krcId 0 with fromType 1 shows ktv_song_no_krc.
	 */
	private void setSongNameDrawable(TextView tvSongName, int krcId, int fromType) {
		if (krcId > 0) {// 歌词类型为有歌词
			if (fromType == 3) {// 禁唱
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ktv_song_from_silencing, 0);
			} else {// 可唱
				// The drawables are cleared explicitly, so no end icon set by an earlier bind of
				// this view is left behind.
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
		return SongInfoConverter.toSongInfo(getItemAt(position).getSong());
	}

	/**
	 * 将歌曲插到列表顶部并移除最后一项
	 */
	public void insertSong(int position, HundredSongPageItem song) {
		// The song always goes to index 0, whatever position says. The last item is then dropped,
		// so the size of the list does not change.
		getItems().add(0, song);
		getItems().remove(getCount() - 1);
		notifyDataSetChanged();
	}
	


}
