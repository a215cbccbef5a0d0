/*
 * Lists songs for picking or downloading beneath a single title row. Position 0 is always a
 * non-clickable title (view type 0), and every later position p shows data item p-1 (view type 1).
 * getView builds or reuses the row, binds its download or pick button, sets click handlers, and
 * then calls bindItemView to fill in the song details. searchSongType switches between pick mode
 * (value 1), which reports songs through OnSongActionListener, and download mode, which moves on
 * through DownloadManager or opens the song. For fromType 2 results in download mode, a lyric
 * search runs first, then GenSongId resolves the song before it is opened.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.song.songs.HundredSongPageItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.KtvSongDownloadAdapter;
import com.zaltatro.ktv.android.common.adapter.KtvSongViewHolder;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.theme.GenSongId;
import com.zaltatro.ktv.android.protocol.kugou.LyricSearchProtocol;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class HundredSongAdapter extends
		KtvSongDownloadAdapter<HundredSongPageItem> {
	private OnSongActionListener onSongActionListener;
	private int searchSongType;
	/**
	 * Read once when the adapter is built, with 0 as the default, so a changed preference only
	 * takes effect in a new adapter. Only a value of 1 allows the HQ badge.
	 */
	private int hqSwitchEnabled = com.zaltatro.common.module.preference.PreferenceUtils.getInt("keyktvsonghqswitch", 0);
	private ImageLoader imageLoader;

	public HundredSongAdapter(KtvBaseFragment fragment, ImageLoader imageLoader) {
		super(fragment);
		this.imageLoader = imageLoader;
	}

	public void setOnSongActionListener(OnSongActionListener onClickListener) {
		this.onSongActionListener = onClickListener;
	}

	/**
	 * Rebinds all rows, because the button label and click behaviour depend on the mode.
	 */
	public void setSearchSongType(int type) {
		this.searchSongType = type;
		notifyDataSetChanged();
	}

	/**
	 * Takes a data index, not a list position; getView passes position - 1 to skip the title row.
	 */
	@Override
	public SongInfo getSongInfo(int position) {
		Song song = getItemAt(position).getSong();
		return SongInfoConverter.toSongInfo(song);
	}

	/**
	 * Type 1 ids feed KtvSongViewHolder for song rows, type 0 needs only the title text, and an
	 * out-of-range position (type -1) gets no ids.
	 */
	@Override
	public int[] getViewIds(int position) {
		int type = getItemViewType(position);

		if (type == 1) {
			return new int[] { R.id.ktv_song_name, R.id.ktv_singer_name,
					R.id.ktv_downloaded_list_item_more,
					R.id.ktv_download_song_layout, R.id.ktv_file_size,
					R.id.ktv_file_size_split, R.id.ktv_hq_icon,
					R.id.ktv_pitch_icon, R.id.ktv_song_ablum_image };
		} else if (type == 0) {
			return new int[] { R.id.ktv_search_recommend_title };
		}

		return new int[0];
	}

	/**
	 * Returns null for type -1, which getView treats as having no row to show.
	 */
	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		View view = null;
		int type = this.getItemViewType(position);

		if (type == 0) {
			view = inflater.inflate(R.layout.ktv_search_recommend_title, null);
		} else if (type == 1) {
			view = inflater.inflate(R.layout.ktv_select_song_item, null);
		}

		return view;
	}

	/**
	 * Only song rows are bound here, and they read data item position - 1. The title row needs no
	 * binding.
	 */
	@Override
	public void bindItemView(int position, View convertView, ViewHolderCache vh) {
		int type = getItemViewType(position);

		if (type == 1) {
			final HundredSongPageItem hundredSong = getItemAt(position - 1);
			final Song song = hundredSong.getSong();

			View hqView = (View) vh.findView(R.id.ktv_hq_icon);
			View pitchView = (View) vh.findView(R.id.ktv_pitch_icon);
			// The HQ badge needs all three conditions: the preference switch at 1, the song marked
			// HQ, and fromType not 3.
			if (hqSwitchEnabled == 1
					&& song.getIsHQ() == 1 && song.getFromType() != 3) {
				hqView.setVisibility(View.VISIBLE);
			} else {
				hqView.setVisibility(View.GONE);
			}
			if (song.getHasPitch() == 1) {
				pitchView.setVisibility(View.VISIBLE);
			} else {
				pitchView.setVisibility(View.GONE);
			}

			SkinTextWithDrawable tvSongName = (SkinTextWithDrawable) vh
					.findView(R.id.ktv_song_name);
			TextView tvSingerName = (TextView) vh
					.findView(R.id.ktv_singer_name);
			TextView tvFileSize = (TextView) vh.findView(R.id.ktv_file_size);
			tvSongName.setText(song.getSongName());
			tvSingerName.setText(song.getSingerName());
			tvFileSize.setText(KeywordUtils.formatFileSize(song.getFileSize()));
			View view = (View) vh.findView(R.id.ktv_file_size_split);
			NetworkImageView ablumImage = (NetworkImageView) vh
					.findView(R.id.ktv_song_ablum_image);
			// The separator after the singer name is hidden when there is no singer name.
			if (TextUtils.isEmpty(song.getSingerName())) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
			}

			int krcId = song.getKrcId();
			int fromType = song.getFromType();
			setSongNameDrawable(tvSongName, krcId, fromType);
			tvSongName.setSkinColorType(SkinColor.PRIMARY_TEXT);

			ablumImage
					.setDefaultImageResId(R.drawable.ktv_song_ablum_image_default);
			ablumImage
					.setErrorImageResId(R.drawable.ktv_song_no_ablum_url_image);
			// With no album URL, the default image is switched to the no-album picture before a
			// null URL is set, so a recycled row gets the no-album image instead of the previous
			// song's cover.
			if (song.getAlbumURL() != null && !"".equals(song.getAlbumURL())) {
				ablumImage.setImageUrl(song.getAlbumURL(), imageLoader);
			} else {
				ablumImage
						.setDefaultImageResId(R.drawable.ktv_song_no_ablum_url_image);
				ablumImage.setImageUrl(null, imageLoader);
			}
		}
	}

	/**
	 * Unlike bindItemView, this view holder is not cached in the row; a new KtvSongViewHolder is
	 * built on each call for song rows.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createItemView(inflater, position);
			if (convertView == null) {
				return null;
			}
		}

		if (this.getItemViewType(position) == 1) {
			// The holder is created right here, so it is never null at the check below.
			final KtvSongViewHolder viewHolder = new KtvSongViewHolder(
					fragment.getActivity(), convertView, getViewIds(position));
			if (viewHolder == null) {
				return convertView;
			}
			final SongInfo songInfoItem = getSongInfo(position - 1);
			if (songInfoItem == null) {
				return convertView;
			}
			final boolean isP2pResult;
			if (songInfoItem.getFromType() == 2) {
				isP2pResult = true;
			} else {
				isP2pResult = false;
			}
			// Tags the row with the song's best hash, the same key used below to look up its
			// download record.
			convertView.setTag(songInfoItem.getBestHash());
			// May be null when DownloadManager has no record for this hash. It is used for binding
			// the button and for stopping a running job.
			final SongInfo downloadSongInfo = DownloadManager.getInstance(
					context).getSongInfo(songInfoItem.getBestHash());
			// In pick mode the button always reads 点歌 and stays enabled whatever the download
			// state is; otherwise it shows the download state.
			if (searchSongType == 1) {
				TextView selectBtn = viewHolder.progressButton
						.getSkinStateButton();
				selectBtn.setText("点歌");
				selectBtn.setEnabled(true);
			} else {
				viewHolder.bindSongInfo(downloadSongInfo);
			}

			viewHolder.progressButton.getSkinStateButton()
					.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									String statistics;
									if (songInfoItem == null) {
										statistics = "1";
									} else {
										statistics = songInfoItem
												.getStatistics();
									}
									// Adds the theme id to the statistics value, so "abc" with
									// themeId 12 is sent as "abc#12".
									if (themeId > 0) {
										statistics = statistics + "#"
												+ themeId;
									}
									KtvStatistics.onEvent(context,
											portal, statistics);
									// The button's tag holds its current DownloadState, set when
									// its download state was last updated.
									DownloadState status = (DownloadState) v
											.getTag();
									// Pick mode reports type 2 for fromType 2 results and type 1
									// for all others, together with the data index, and does no
									// downloading.
									if (searchSongType == 1) {// 选歌
										if (onSongActionListener == null) {
											return;
										}
										if (isP2pResult) {
											onSongActionListener.onSongAction(
													2, position - 1,
													songInfoItem);
										} else {
											onSongActionListener.onSongAction(
													1, position - 1,
													songInfoItem);
										}

									} else {// 下载
										// Offline, only an already finished song can go on, which
										// then opens its page. Every other state shows a
										// no-network toast and stops.
										if (!NetworkUtils
												.isNetworkAvailable(context)
												&& status != DownloadState.FINISHED) {
											ToastUtils.show(context,
													R.string.ktv_no_network);
											return;
										}

										// Acts on the state read from the button's tag: waiting
										// does nothing, downloading stops the job, paused or
										// failed toggles the download again, and finished opens
										// the song. Any other state opens the song, or for
										// fromType 2 first resolves it through requestP2pSong.
										switch (status) {
										case WAITING:

											break;
										case DOWNLOADING:
											if (downloadSongInfo != null) {
												DownloadManager
														.getInstance(context)
														.stopJob(downloadSongInfo
																.getDownloadInfo()
																.getJobId());
											}
											break;
										case PAUSED:
										case FAILED:
											DownloadManager.getInstance(
													context).toggleDownload(
													songInfoItem);
											break;
										case FINISHED:
											openSongPage(songInfoItem);
											break;
										default:
											if (isP2pResult) {
												// 先搜歌词，如果没有歌词，直接请求songId
												// 搜到歌词再请求songId
												requestP2pSong(position,
														songInfoItem);
											} else {
												openSongPage(songInfoItem);
											}
											break;
										}

										// Receives the state from before this click, not the state
										// after the action.
										if (downloadListener != null) {
											downloadListener
													.onDownloadAction(viewHolder.progressButton
															.getSkinStateButton(),
															songInfoItem, status);
										}
									}
									// Refreshes all rows after an action so the buttons show new
									// download states. An early return above skips this.
									notifyDataSetChanged();

								}
							});
			convertView.setOnClickListener(new View.OnClickListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onClick(View v) {

					// In pick mode, a row click reports the song exactly as the button does;
					// otherwise it opens the detail page for data item position - 1.
					if (searchSongType == 1) {// 选歌点的
						if (onSongActionListener != null) {
							if (isP2pResult) {
								onSongActionListener
										.onSongAction(
												2,
												position - 1,
												getSongInfo(position - 1));
							} else {
								onSongActionListener
										.onSongAction(
												1,
												position - 1,
												getSongInfo(position - 1));
							}

						}

					} else
						openSongDetail(position - 1);
				}
			});

			bindItemView(position, convertView, viewHolder);
		} else if (this.getItemViewType(position) == 0) {
			// The title row is made non-focusable and non-clickable so it does not react to
			// touches like a song row.
			convertView.setFocusable(false);
			convertView.setFocusableInTouchMode(false);
			convertView.setClickable(false);
		}
		return convertView;

	}

	/**
	 * Takes a data index and does nothing when the item has no song.
	 */
	private void openSongDetail(int position) {
		Song song = getItemAt(position).getSong();
		if (song != null) {
			fragment.startFragment(SongDetailFragment.class,
					SongDetailFragment.newArguments(song, "2"));
		}
	}

	// 请求歌词 先搜索 如果有歌词 再去请求songId 如果没有歌词 直接请求songId
	private void requestP2pSong(final int position, final SongInfo entity) {
		// Searches lyrics with the query "singer - file name". Either result goes on to
		// fetchLyricsProtocol, with isSearched set to true on success and false on failure, so the
		// song is requested whether or not lyrics were found.
		LyricSearchProtocol krcProtocol = new LyricSearchProtocol(context);
		String words = String.format("%s - %s", entity.getSingerName(),
				entity.getFileName());
		// Multiplies the play time by 1000; for example, 240 becomes 240000.
		long timeLength = entity.getPlayTime() * 1000;
		krcProtocol.searchLyric(words, timeLength, 1, entity.getHashKey(),
				new LyricSearchProtocol.LyricSearchCallback() {

					@Override
					public void onSuccess(byte[] bytes) {
						// 搜索到歌词 去请求songId
						fetchLyricsProtocol(position, entity, true);
					}

					@Override
					public void onFail(int statusCode, String errorMessage,
							ErrorType errorType) {
						// 获取失败 直接请求songId
						fetchLyricsProtocol(position, entity, false);
					}
				});

	}

	private void fetchLyricsProtocol(int position, final SongInfo entity,
			boolean isSearched) {
		// On success the song is opened in the fragment. On failure the error is logged and the
		// server's message is shown as a toast.
		final GenSongId protocol = new GenSongId(context);
		protocol.fetch(entity.getFileName(), entity.getSingerName(),
				entity.getHashKey(), entity.getPlayTime(), isSearched,
				entity.getScid(), entity.getFileSize(), entity.getAlbumURL(),
				new GenSongId.GenSongIdCallback() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onSuccess(Song result, int songId) {
						KtvBaseFragment.openSong(fragment, result);
					}

					@Override
					public void onFailure(String errorMessage,
							ErrorType errorType) {
						LogUtil.debug("p2p get songId error");
						ToastUtils.show(context, errorMessage);
					}

				});

	}

	/**
	 * Returns -1 outside 0..getCount()-1, 0 for the title row at position 0, and 1 for every song
	 * row.
	 */
	@Override
	public int getItemViewType(int position) {

		if (position < 0 || position > getCount() - 1)
			return -1;

		return position == 0 ? 0 : 1;
	}

	/**
	 * Adds one view type for the title row to the parent's types.
	 */
	@Override
	public int getViewTypeCount() {

		return super.getViewTypeCount() + 1;
	}

	/**
	 * Picks one of four name icons. Songs with a krcId above 0 and fromType not 3 get none, krcId
	 * above 0 with fromType 3 get the silencing icon, and krcId of 0 or less gets the no-krc icon,
	 * or the combined icon when fromType is also 3.
	 */
	private void setSongNameDrawable(TextView tvSongName, int krcId, int fromType) {
		if (krcId > 0) {
			if (fromType != 3) {
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			} else {
				tvSongName
						.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.ktv_song_from_silencing, 0);
			}
		} else {
			if (fromType != 3) {
				tvSongName
						.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.ktv_song_no_krc, 0);
			} else {
				tvSongName
						.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.ktv_song_nokrcid_and_from_silencing,
								0);
			}
		}
	}

	/**
	 * Adds the title row, so the count is 1 even when there are no songs.
	 */
	@Override
	public int getCount() {

		return super.getCount() + 1;
	}

	public interface OnSongActionListener {
		/**
		 * 选歌时点击歌曲的回调
		 * 
		 * @param type
		 *            2:p2p结果； 1:其他
		 */
		public void onSongAction(int type, int pos, SongInfo song);
	}

	/**
	 * Opens the song through KtvBaseFragment.openSong; download mode uses this for finished
	 * downloads and for songs that are not fromType 2.
	 */
	@Override
	protected void openSongPage(SongInfo songInfo) {
		KtvBaseFragment.openSong(fragment, songInfo);
	}
}
