/*
 * Lists downloaded accompaniment songs. Each row shows the song name, singer, file size and an
 * icon chosen from the lyric id and source type, and one row at a time can expand into a panel of
 * extra actions. bindItemView fills each row and wires its click handlers, which all share
 * expandedPosition to decide which row is open. Tapping a row starts the song, and the detail
 * action opens SongDetailFragment with a Song built from the SongInfo. The delete action cancels
 * downloads and removes the stored record, and only if that succeeds does it delete the files and
 * drop the row.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.SongDownloadAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.util.ListViewUtil;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.framework.common.util.KtvFilePathUtil;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.framework.service.DownloadSongHelperForTing;

public class DownloadedSongAdapter extends SongDownloadAdapter<SongInfo> {
	/**
	 * Kept so the list can be scrolled to a row after that row is expanded.
	 */
	private ListView listView;

	public DownloadedSongAdapter(
			KtvBaseFragment absFrameworkFragment, ListView mListView) {
		super(absFrameworkFragment);
		listView = mListView;
		// Starts from whatever the inherited songs list holds. loadSongs repeats this later and
		// also collapses any open row.
		setItems(songs);
	}

	@Override
	public int[] getViewIds(int position) {
		// Every id that bindItemView looks up through findView is listed here.
		int[] ids = { R.id.ktv_song_name,
				R.id.ktv_singer_name,
				R.id.ktv_selected_song_more,
				R.id.ktv_downloaded_list_item_more,
				R.id.ktv_download_song_layout,
				R.id.ktv_download_song_detail,
				R.id.ktv_file_size,
				R.id.ktv_file_size_split };
		return ids;
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_downloaded_song_item, null);
	}
	
	public void loadSongs() {
		// Reset first so a stale expanded index cannot point at a different song once the list is
		// replaced.
		expandedPosition = -1;
		setItems(songs);
		notifyDataSetChanged();
	}

	/**
	 * Index of the single row whose action panel is open, or -1 when none is. Only one row can be
	 * open because every bind compares against this one value.
	 */
	private int expandedPosition = -1;

	@Override
	public void bindItemView(final int position, View convertView,
			ViewHolder viewHolder) {

		// Guards against a stale position after the list has shrunk, for example a bind that
		// arrives just after a delete.
		if (position < 0 || position >= songs.size())
			return;

		final SongInfo songInfo = songs.get(position);
		final ImageView btnMore = (ImageView)viewHolder
				.findView(R.id.ktv_selected_song_more);
		final TextView tvSongName = (TextView)viewHolder
				.findView(R.id.ktv_song_name);
		TextView tvSingerName = (TextView)viewHolder
				.findView(R.id.ktv_singer_name);
		TextView tvFileSize = (TextView)viewHolder
				.findView(R.id.ktv_file_size);
		View view = (View)viewHolder
				.findView(R.id.ktv_file_size_split);

		// The separator is shown only when there is a singer name to separate from the file size.
		if (TextUtils.isEmpty(songInfo.getSingerName())) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}

		int krcId = songInfo.getKrcId();
		int fromType = songInfo.getFromType();

		setSongNameDrawable(tvSongName, krcId, fromType);

		final View moreLayout = (View)viewHolder
				.findView(R.id.ktv_downloaded_list_item_more);
		View deleteView = (View)viewHolder
				.findView(R.id.ktv_downloaded_list_item_more);
		View detailView = (View)viewHolder
				.findView(R.id.ktv_download_song_detail);

		if (expandedPosition == position) {
			moreLayout.setVisibility(View.VISIBLE);
			btnMore.setImageResource(R.drawable.ktv_list_item_more_up);
		} else {
			moreLayout.setVisibility(View.GONE);
			btnMore.setImageResource(R.drawable.ktv_list_item_more_down);
		}
		// Ids of 1000000000 or more hide the detail action. openSongDetail uses the same cut-off
		// and shows a toast instead of opening details.
		detailView.setVisibility(songInfo.getSongId() >= 1000000000 ? View.GONE : View.VISIBLE);

		tvSongName.setText(songInfo.getSongName());
		tvSingerName.setText(songInfo.getSingerName());
		tvFileSize.setText(CountFormatter.format(songInfo.getFileSize()));

		btnMore.setVisibility(View.VISIBLE);
		btnMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening another row rebinds the whole list so the previously open row collapses,
				// then scrolls to the new one. Tapping the open row only hides its panel in place,
				// without a rebind.
				if (expandedPosition != position) {
					KtvStatistics.onEvent(context, "ktv_click_ksong_download_unfold");
					expandedPosition = position;
					notifyDataSetChanged();
					ListViewUtil.scrollToItem(context, listView, expandedPosition);
				} else {
					expandedPosition = -1;
					moreLayout.setVisibility(View.GONE);
					btnMore.setImageResource(R.drawable.ktv_list_item_more_down);
				}
			}
		});
		((View)viewHolder.findView(R.id.ktv_download_song_layout)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looked up again at click time, and null-checked, rather than reusing the bound
				// songInfo, because the list may have changed since binding.
				SongInfo songInfo = (SongInfo)getItem(position);
				if (songInfo != null) {
					startSong(songInfo);
				}
			}
		});

		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KtvStatistics.onEvent(context, "ktv_click_ksong_download_delete");
				// Cleared before deleting so no row stays marked open once indices shift.
				expandedPosition = -1;
				deleteSong(position);
			}
		});

		detailView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KtvStatistics.onEvent(context, "ktv_click_ksong_download_single");
				openSongDetail(position);
			}
		});

	}

	/**
	 * Picks the trailing icon from two flags. krcId > 0 with fromType other than 3 shows no icon,
	 * and krcId > 0 with fromType 3 shows the silencing icon. krcId <= 0 shows the no-lyrics icon,
	 * or the combined icon when fromType is 3.
	 */
	private void setSongNameDrawable(TextView tvSongName, int krcId, int fromType) {
		if (krcId > 0) {
			if (fromType != 3) {
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			} else {
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ktv_song_from_silencing, 0);
			}
		} else {
			if (fromType != 3) {
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ktv_song_no_krc, 0);
			} else {
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ktv_song_nokrcid_and_from_silencing, 0);
			}
		}
	}

	private void openSongDetail(int position) {
		// Does nothing while the fragment reports that it is busy.
		if (!fragment.isBusy) {
			SongInfo song = (SongInfo)getItem(position);
			if (song != null) {
				if (song.getSongId() < 1000000000) {
					fragment.startFragment(SongDetailFragment.class, 
							SongDetailFragment.newArguments(showFlowTipsDialog(song), "2"));
				} else {
					ToastUtils.show(context, "网络来源的伴奏，暂无单曲排行");
				}
			}
		}
	}

	private void deleteSong(int index) {
		if (index < 0 || index >= songs.size()) {
			return;
		}
		SongInfo songInfo = songs.get(index);

		// Any running download is cancelled by job id, when one exists, and also by hash, before
		// the stored record is deleted.
		if (songInfo.getDownloadId() > 0) {
			DownloadManager.getInstance(context).cancelJob(
					songInfo.getDownloadId());
		}
		DownloadManager.getInstance(context).cancelByHash(songInfo.getBestHash());
		if (!TextUtils.isEmpty(songInfo.getAccKey())) {
			DownloadManager.getInstance(context).removeAccKey(songInfo.getAccKey());
		}
		// Files, the row and the helper notification are touched only when the delete returns a
		// positive row id. On failure, only the cancellations above have happened and a failure
		// toast is shown.
		int rowId = BackgroundServiceUtil.delete(songInfo.getSongId());
		if (rowId > 0) {
			downloadSong(songInfo);
			removeIndex(index);
			// Re-read after removeIndex so later bounds checks and binds use the list as it stands
			// after the removal.
			songs = getItems();
			ToastUtils.show(context, "伴奏删除成功");
			DownloadSongHelperForTing.getInstance(context).onSongDeleted(songInfo.getHashKey());
		} else {
			ToastUtils.show(context, "伴奏删除失败");
		}
	}

	private void downloadSong(SongInfo info) {
		// 删除伴奏文件、下载中的临时文件和歌词文件
		String path = KtvFilePathUtil.getPrimaryFilePath(info.getFileName());
		FileUtils.delete(path);
		path = KtvFilePathUtil.getPrimaryFilePath(info.getFileName() + ".download");
		FileUtils.delete(path);
		path = KtvFilePathUtil.getSecondaryFilePath(info.getBestHash() + ".krc");
		FileUtils.delete(path);
	}

	@Override
	public SongInfo getSongInfo(int position) {
		return (SongInfo)getItem(position);
	}

	// 将SongInfo转换为Song
	private Song showFlowTipsDialog(SongInfo mSongInfo) {
		// Copies fields one by one. The hash key comes from getBestHash, the same value used to
		// name the lyric file.
		Song downloadSong = new Song();
		downloadSong.setSongId(mSongInfo.getSongId());
		downloadSong.setSongName(mSongInfo.getSongName());
		downloadSong.setSingerId(mSongInfo.getSingerId());
		downloadSong.setSingerName(mSongInfo.getSingerName());
		downloadSong.setSingerImg(mSongInfo.getSingerImg());
		downloadSong.setPlayTime(mSongInfo.getPlayTime());
		downloadSong.setHashKey(mSongInfo.getBestHash());
		downloadSong.setIsAccompany(mSongInfo.getIsAccompany());
		downloadSong.setIsFavorite(mSongInfo.getIsFavorite());
		downloadSong.setHasScore(mSongInfo.getHasScore());
		downloadSong.setHasOriginal(mSongInfo.getHasOriginal());

		return downloadSong;
	}

}
