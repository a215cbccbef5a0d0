/*
 * Lists song search results and wires each row's action button and row tap, treating any song kind
 * other than 0 as a third-party result. getView builds a DownloadViewHolder and prefers any stored
 * download record for the row's best hash. It binds the button either as a plain pick button
 * (search song type 1) or as a download-state button, then calls renderData to fill icons,
 * highlighted names and the album image. A result without a song id first runs requestKrc and then
 * requestSongId, which stores the new id in the list and starts recording.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.ktv.android.protocol.kugou.entity.AccSearchSongItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.DownloadViewHolder;
import com.zaltatro.ktv.android.common.adapter.SongDownloadAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinImageView;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.KrcProtocol;
import com.zaltatro.ktv.android.protocol.song.SongIdProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.FileSizeFormatter;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.common.utils.Spanny;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * 搜索歌曲列表适配器
 * 
 */
public class SongSearchAdapter extends SongDownloadAdapter<AccSearchSongItem> {
	/**
	 * 高品质播放开关
	 */
	private int hqSwitch = com.zaltatro.common.module.preference.PreferenceUtils.getInt("keyktvsonghqswitch", 0);


	/**
	 * Search text used for highlighting; setKeyword sets it and highlightKeywords splits it on
	 * spaces.
	 */
	private String keyword = "";
	// 为true时每次渲染都重新生成高亮文本
	private boolean spannyDirty = false;

	/**
	 * Reassigned on every renderData call, so it only refers to the last rendered row's HQ icon.
	 */
	private View hqIconView;

	private ImageLoader imageLoader;
	private OnSearchItemClickListener clickListener;
	private OnSearchReportClickListener reportListener;
	/**
	 * The value 1 makes the row button a pick button that hands results to the click listener; any
	 * other value makes it a download button.
	 */
	private int searchSongType;

	public SongSearchAdapter(KtvBaseFragment absFrameworkFragment,
			ImageLoader imageLoader) {
		super(absFrameworkFragment);
		this.imageLoader = imageLoader;
	}

	@Override
	public SongInfo getSongInfo(int position) {
		return SongInfoConverter.toSongInfo(getItemT(position));
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] {
				R.id.ktv_song_name, // 0
				R.id.ktv_singer_name,// 1
				R.id.ktv_selected_song_more,// 2
				R.id.ktv_downloaded_list_item_more, // 3 列表中的更多操作区域
				R.id.ktv_download_song_layout, // 4
				R.id.ktv_file_size, // 5
				R.id.ktv_file_size_split,// 6 filesize和单竖杆
				R.id.ktv_selected_song_more,// 7
				R.id.ktv_hq_icon,// 8
				R.id.ktv_pitch_icon,// 9
				R.id.ktv_song_ablum_image,// 10
				R.id.ktv_third_search_icon,// 11
				R.id.ktv_trans_icon, // 12
				R.id.ktv_silence_icon// 13

		};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(
				R.layout.ktv_select_song_item, null);
	}

	@Override
	public void renderData(final int position, final View convertView,
			ViewHolder viewHolder) {
		AccSearchSongItem item = getItemT(position);
		if (item == null) {
			return;
		}

		// Any song kind other than 0 marks a third-party result, which shows the extra icon.
		final boolean isP2pResult = item.getSongKind() != 0;
		ImageView iconThird = viewHolder
				.getCachedView(R.id.ktv_third_search_icon);
		if (isP2pResult) {
			iconThird.setVisibility(View.VISIBLE);

		} else {
			iconThird.setVisibility(View.GONE);
		}
		hqIconView = viewHolder
				.getCachedView(R.id.ktv_hq_icon);
		final View pitchIcon = viewHolder
				.getCachedView(R.id.ktv_pitch_icon);

		final View krcIcon = viewHolder
				.getCachedView(R.id.ktv_trans_icon);
		final SkinImageView silenceIcon = viewHolder
				.getCachedView(R.id.ktv_silence_icon);

		// The HQ badge needs the preference switch at 1, a bit rate of at least 128, a song kind
		// of 0 and a song type other than 3.
		if (hqSwitch == 1
				&& item.getBitRate() >= 128
				&& item.getSongKind() == 0 && item.getSongType() != 3) {
			hqIconView.setVisibility(View.VISIBLE);
		} else {
			hqIconView.setVisibility(View.GONE);
		}
		if (item.getHasPitch() == 1) {
			pitchIcon.setVisibility(View.VISIBLE);
		} else {
			pitchIcon.setVisibility(View.GONE);
		}
		if (item.getIsTranKrc() == 1) {
			krcIcon.setVisibility(View.VISIBLE);
		} else {
			krcIcon.setVisibility(View.GONE);
		}

		// Highlighted names are cached on the item, so they are built once per item unless
		// markSpannyDirty was called.
		if (item.getSongNameSpanny() == null || spannyDirty) {
			highlightKeywords(item);
		}

		TextView tvSongName = (TextView) viewHolder
				.getCachedView(R.id.ktv_song_name);
		TextView tvSingerName = (TextView) viewHolder
				.getCachedView(R.id.ktv_singer_name);
		TextView tvFileSize = (TextView) viewHolder
				.getCachedView(R.id.ktv_file_size);
		View vSplit = viewHolder
				.getCachedView(R.id.ktv_file_size_split);
		if (TextUtils.isEmpty(item.getSingerName())) {
			vSplit.setVisibility(View.GONE);
		} else {
			vSplit.setVisibility(View.VISIBLE);
		}
		NetworkImageView people = viewHolder
				.getCachedView(R.id.ktv_song_ablum_image);

		people.setDefaultImageResId(R.drawable.ktv_song_ablum_image_default);
		people.setErrorImageResId(R.drawable.ktv_song_no_ablum_url_image);

		// With no album URL the default becomes the no-album picture and the URL is cleared, so a
		// recycled row drops its earlier image.
		if (!FileSizeFormatter.isEmpty(item.getAlbumURL())) {
			people.setImageUrl(item.getAlbumURL(), imageLoader);
		} else {
			people.setDefaultImageResId(R.drawable.ktv_song_no_ablum_url_image);
			people.setImageUrl(null, imageLoader);
		}

		tvSongName.setText(item.getSongNameSpanny());
		tvSingerName.setText(item.getSingerNameSpanny());
		updateSilenceIcon(silenceIcon, item.getKrcId(), item.getSongType());
		tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		tvFileSize.setText(FileSizeFormatter.formatFileSize(item.getFileSize()));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view is reused, but a new DownloadViewHolder is still built on each call.
		if (convertView == null) {
			convertView = getLayout(inflater, position);
			if (convertView == null) {
				return null;
			}
		}

		final DownloadViewHolder viewHolder = new DownloadViewHolder(mContext,
				convertView, getFindViewByIDs(position));

		final AccSearchSongItem accSearchSongItem = getItemT(position);
		if (accSearchSongItem == null) {
			return convertView;
		}
		final boolean isP2pResult = accSearchSongItem.getSongKind() != 0;// p2p结果
		SongInfo songInfo = SongInfoConverter.toSongInfo(accSearchSongItem);
		// Tags the row with the best hash, the same key used below to look up the download record.
		convertView.setTag(accSearchSongItem.getBestHash());

		// 查询是否已有下载记录
		SongInfo songInfoFromDB = DownloadManager.getInstance(mContext).getSongInfo(
				accSearchSongItem.getBestHash());
		// A stored record carries the real download state, so it replaces the converted item; the
		// highlighted spans are copied over so the row keeps the search highlighting.
		if (songInfoFromDB != null) {
			songInfo = songInfoFromDB;
			songInfo.setSongNameSpanny(accSearchSongItem.getSongNameSpanny());
			songInfo.setSingerNameSpanny(accSearchSongItem.getSingerNameSpanny());
		}
		// In pick mode the button becomes a plain enabled 点歌 button and no download state is
		// bound.
		if (searchSongType == 1) {
			final TextView button = viewHolder.progressButton
					.getSkinStateButton();
			button.setText("点歌");
			button.setEnabled(true);
		} else {
			viewHolder.bindSongInfo(songInfo);
		}
		viewHolder.progressButton.getSkinStateButton().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The download state comes from the clicked button's tag, and the song
						// from the SongInfo bound to the holder.
						DownloadState status = (DownloadState) v.getTag();
						SongInfo song = viewHolder.getSongInfo();

						if (searchSongType == 1) {
							if (clickListener == null) {
								return;
							}
							if (isP2pResult) {
								// Type 2 is passed for third-party results and 1 for others; row
								// taps use the same mapping.
								clickListener.onDownloadAction(2, position,
										accSearchSongItem);
							} else {
								clickListener.onDownloadAction(1, position,
										accSearchSongItem);
							}

						} else {
							// Offline, only a finished download may go ahead. Any other state
							// shows the no-network toast and returns before the report listener
							// runs or the keyboard is hidden.
							if (NetworkUtils.isNetworkAvailable(mContext)
									|| status == DownloadState.FINISHED) {
								switch (status) {
								case FINISHED:// 已经下载完成
									KtvStatistics.onEvent(mContext,
											"ktv_sing_search", "1");
									openRecordPage(song);
									break;// 存在，直接进入
								// Paused and failed downloads are both handed to
								// DownloadManager.toggleDownload.
								case PAUSED:
									DownloadManager.getInstance(mContext).toggleDownload(song);
									break;
								case FAILED: // 下载失败
									DownloadManager.getInstance(mContext).toggleDownload(song);
									break;
								case WAITING:
									// A waiting download is stopped by its download key.
									if (song != null) {
										DownloadManager
												.getInstance(mContext)
												.stopDownload(song.getDownloadInfo()
														.getDownloadKey());
									}
									break;
								case DOWNLOADING:// 下载中，啥也不干
									break;
								default:// 未下载
									KtvStatistics.onEvent(mContext,
											"ktv_sing_search", "1");
									// A third-party result, or a regular one whose id is 0, goes
									// through requestKrc and requestSongId before recording;
									// otherwise the song opens directly.
									if (isP2pResult) {// 第三方，需要先获取song_id
										requestKrc(position, accSearchSongItem);

									} else {
										if (accSearchSongItem.getId() == 0) {
											// 非第三方但没有song_id，同样先获取
											requestKrc(position,
													accSearchSongItem);
										} else {
											openRecordPage(song);
										}
									}
									break;
								}
							} else {
								ToastUtils.showToast(mContext,
										R.string.ktv_no_network);
								return;
							}
						}
						// Runs after the action in both modes, but not when pick mode has no click
						// listener or the network check fails.
						if (reportListener != null) {
							reportListener.onReportClick(isP2pResult, position,
									accSearchSongItem);
						}
						// hideSoftInput gets the context cast to Activity, so the adapter must be
						// built with an Activity context.
						NetworkUtils.hideSoftInput((Activity) mContext);
					}
				});
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (searchSongType == 1) {
					if (clickListener == null) {
						return;
					}
					if (isP2pResult) {
						clickListener.onDownloadAction(2, position,
								accSearchSongItem);
					} else {
						clickListener.onDownloadAction(1, position,
								accSearchSongItem);
					}

				} else {
					// Without a click listener the tap is dropped and the report listener is not
					// called either.
					if (clickListener == null) {
						return;
					}
					if (isP2pResult) {
						clickListener.onP2pItemClick(accSearchSongItem, position);
					} else {
						clickListener.onItemClick(accSearchSongItem, position);
					}

					NetworkUtils.hideSoftInput((Activity) mContext);
				}
				if (reportListener != null) {
					reportListener.onReportClick(isP2pResult, position,
							accSearchSongItem);
				}
			}
		});
		renderData(position, convertView, viewHolder);
		return convertView;
	}

	/**
	 * 按分离的关键词匹配，有则高亮显示
	 * 
	 * @param item
	 */
	private void highlightKeywords(AccSearchSongItem item) {
		// Example: a keyword of "love you" gives two pieces, and each is highlighted in both the
		// song name and the singer name.
		String[] keywords = FileSizeFormatter.split(keyword, " ");
		if (keywords != null && keywords.length > 0) {
			String songName = item.getSongName();
			Spanny spNewSongName = new Spanny(songName);
			Spanny spNewSingerName = new Spanny(item.getSingerName());
			for (int i = 0; i < keywords.length; i++) {
				String keywordItem = keywords[i].trim();
				if (!" ".equals(keywordItem) && !"".equals(keywordItem)) {
					spNewSongName = FileSizeFormatter.highlight(spNewSongName,
							keywordItem);
					spNewSingerName = FileSizeFormatter.highlight(spNewSingerName,
							keywordItem);
				}
			}
			item.setSongNameSpanny(spNewSongName);
			item.setSingerNameSpanny(spNewSingerName);
		}
	}

	/**
	 * Nothing in this class clears the flag, so once it is set every later render rebuilds the
	 * highlights, which picks up a keyword changed by setKeyword.
	 */
	public void markSpannyDirty() {
		spannyDirty = true;
	}

	private void updateSilenceIcon(SkinImageView silenceIcon, int krcId,
			int fromType) {
		// A lyrics id with a song type other than 3 hides the icon, and a lyrics id with type 3
		// shows the silencing picture. No lyrics id shows the no-lyrics picture, or the combined
		// picture for type 3; the skin is refreshed last.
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

	/**
	 * Clears the backing list directly and refreshes, so the list view shows no rows.
	 */
	public void clearItems() {
		this.mList.clear();
		notifyDataSetChanged();
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setDownloadListener(OnSearchItemClickListener listener) {
		this.clickListener = listener;
	}

	public static interface OnSearchItemClickListener {
		/**
		 * type is 1 for a regular result and 2 for a third-party one.
		 */
		public void onDownloadAction(int type, int position,
				AccSearchSongItem songInfo);

		public void onP2pItemClick(AccSearchSongItem song, int position);

		public void onItemClick(AccSearchSongItem song, int position);
	}

	public static interface OnSearchReportClickListener {
		public void onReportClick(boolean isP2pResult, int position,
				AccSearchSongItem songInfo);
	}

	private void requestKrc(final int position, final AccSearchSongItem entity) {

		KrcProtocol protocol = new KrcProtocol(mContext);
		// Queries lyrics by "singer - song", the best hash and the play time multiplied by 1000,
		// e.g. 240 becomes 240000.
		String songName = String.format("%s - %s", entity.getSingerName(),
				entity.getSongName());
		long timeLength = entity.getPlayTime() * 1000;
		protocol.request(songName, timeLength, 1, entity.getBestHash(),
				new KrcProtocol.Callback() {

					@Override
					public void onSuccess(byte[] content) {
						// Both outcomes continue to requestSongId; the lyric bytes are not used,
						// only whether the fetch succeeded.
						requestSongId(position, entity, true);
					}

					@Override
					public void onFail(int statusCode, String s,
							ErrorType type) {
						requestSongId(position, entity, false);
					}

				});
	}

	private void requestSongId(final int position,
			final AccSearchSongItem entity, boolean getKrcSucess) {
		SongIdProtocol protocol = new SongIdProtocol(
				mContext);
		protocol.request(entity.getSongName(), entity.getSingerName(),
				entity.getBestHash(), entity.getPlayTime(), getKrcSucess,
				entity.getScid(), entity.getFileSize(), entity.getAlbumURL(),
				new SongIdProtocol.Callback() {

					@Override
					public void onSuccess(Song song, int songId) { // 三方已经落地，进入演唱的流程
						// The song passed in is replaced by one built from the search item, and
						// only the returned id comes from the server.
						song = SongInfoConverter.toSong(entity);
						song.setSongId(songId);
						// Stores the id in the list item, so a later tap on a regular row takes
						// the direct openRecordPage path instead of another request.
						replaceSong(position, song);
						KtvBaseFragment.startRecord(fragment, song);
					}

					@Override
					public void onFail(String errorMsg, ErrorType errorType) {
						LogUtil.log("p2p get songId error");
						ToastUtils.showToast(mContext, errorMsg);
					}
				});

	}

	/**
	 * 替换song
	 * 
	 * @param song
	 */
	private void replaceSong(int position, Song song) {
		// Does nothing for a null song, an empty list or an out-of-range position, e.g. when the
		// list was cleared while the request ran.
		if (song == null || ListUtils.isEmpty(mList) || position < 0
				|| position >= mList.size()) {
			return;
		}
		AccSearchSongItem p2pSongInfo = mList.get(position);
		p2pSongInfo.setId(song.getSongId());
		// The item is changed in place, and the list is not refreshed because the row does not
		// display the id.
		mList.set(position, p2pSongInfo);
	}

	public void setSearchSongType(int searchSongType) {
		this.searchSongType = searchSongType;
		// Refreshes so every row rebinds its button for the new mode.
		notifyDataSetChanged();
	}

	public void setReportClickListener(
			OnSearchReportClickListener onSearchReportClickListener) {
		this.reportListener = onSearchReportClickListener;
	}
}
