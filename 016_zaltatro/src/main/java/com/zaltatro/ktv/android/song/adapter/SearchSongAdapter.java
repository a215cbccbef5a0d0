/*
 * Adapts two lists of song search results to a list with pinned section headers and handles the
 * clicks on their rows. Section 0 shows the accompaniment results and, if more can be fetched, a
 * load-more row. Section 1 shows the p2p results; when there are no accompaniment results, the p2p
 * results move up into section 0. When searchSongType is 1, row taps go to SongItemClickListener
 * as selections. Otherwise a tap plays a song, drives its download through DownloadManager, or,
 * for p2p rows, runs a lyric lookup and then a song-id request before singing starts. Expansion,
 * load-more and recommend-mark state live in fields and show up on the next notifyDataSetChanged.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.BaseClickListener;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.DownloadViewHolder;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.util.HeadImageLoader;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.SectionedBaseAdapter;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.kugou.LyricSearchProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.AccSearchSongItem;
import com.zaltatro.ktv.android.protocol.song.SongIdGenerator;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.SpannyText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchSongAdapter extends SectionedBaseAdapter {

	/**
	 * Replaced by a new list in every setter, so it is never null and never the caller's own list.
	 */
	private List<AccSearchSongItem> accResults = new ArrayList<AccSearchSongItem>();
	/**
	 * Bound in section 1 while accResults has items, otherwise in section 0; in both cases a row
	 * position is also an index into this list.
	 */
	private List<AccSearchSongItem> p2pResults = new ArrayList<AccSearchSongItem>();

	private KtvBaseFragment fragment;
	private Context context;
	private LayoutInflater inflater;

	private SongItemClickListener songItemClickListener;
	private DownloadClickListener downloadClickListener;
	private InviteMsgSongInfo inviteInfo;
	/**
	 * When 1, the rows act as a picker and report selections; any other value binds each row's
	 * download state and lets taps play or download.
	 */
	private int searchSongType;
	private DownloadManager downloadManager;
	private ImageLoader imageLoader;

	/**
	 * Total the server reports for the accompaniment search; showLoadMore compares it with the
	 * number of items loaded so far.
	 */
	private int accTotalCount;
	private int p2pTotalCount;
	/**
	 * Starts true, so a new load-more row shows its loading indicator until this is set to false.
	 */
	private boolean loadingFocusList = true;

	/**
	 * Set by the first row that qualifies during binding; only setAccSearchResult clears it.
	 */
	private boolean recommendShown = false;
	private int recommendPosition = -1;
	private String searchKeyword = "";
	/**
	 * -1 means no row is expanded; opening a row in one list resets the other list's value, so at
	 * most one row is expanded.
	 */
	private int accExpandedPosition = -1;
	private int p2pExpandedPosition = -1;

	/**
	 * context comes from fragment.getActivity(), so the fragment must be attached; the click
	 * handlers later cast it to Activity.
	 */
	public SearchSongAdapter(KtvBaseFragment fragment, ImageLoader imageLoader) {
		this.fragment = fragment;
		this.context = fragment.getActivity();
		this.inflater = LayoutInflater.from(this.context);
		this.downloadManager = DownloadManager.getInstance(this.context);
		this.imageLoader = imageLoader;
	}

	public void setSearchSongType(int type) {
		searchSongType = type;
		notifyDataSetChanged();
	}

	public void setSongItemClickListener(SongItemClickListener songItemClickListener) {
		this.songItemClickListener = songItemClickListener;
	}

	public void setDownloadClickListener(DownloadClickListener downloadClickListener) {
		this.downloadClickListener = downloadClickListener;
	}

	public void setInviteMsgSongInfo(InviteMsgSongInfo info) {
		inviteInfo = info;
	}

	public InviteMsgSongInfo getInviteMsgSongInfo() {
		return inviteInfo;
	}

	public void setAccTotalCount(int accTotalCount) {
		this.accTotalCount = accTotalCount;
	}

	public void setP2pTotalCount(int p2pTotalCount) {
		this.p2pTotalCount = p2pTotalCount;
	}

	public void setLoadingFocusList(boolean yes) {
		loadingFocusList = yes;
		notifyDataSetChanged();
	}

	/**
	 * A copy of the list is stored, so later appends leave the caller's list alone. The expansion
	 * and the recommend mark are reset because old positions no longer point at the same songs.
	 */
	public void setAccSearchResult(List<AccSearchSongItem> list) {
		if (ListUtils.isEmpty(list)) {
			this.accResults = new ArrayList<AccSearchSongItem>();
		} else {
			this.accResults = new ArrayList<AccSearchSongItem>(list);
		}

		this.accExpandedPosition = -1;
		this.recommendShown = false;
		this.recommendPosition = -1;
		notifyDataSetChanged();
	}

	/**
	 * Appended rows come after the existing ones, so expanded and recommended positions keep their
	 * meaning and are not reset.
	 */
	public void appendAccSearchResult(List<AccSearchSongItem> list) {
		if (ListUtils.isNotEmpty(list)) {
			this.accResults.addAll(new ArrayList<AccSearchSongItem>(list));
		}

		notifyDataSetChanged();
	}

	public void setKeyword(String keyword) {
		searchKeyword = keyword;
	}

	public boolean isAccListEmpty() {
		return ListUtils.isEmpty(accResults);
	}

	public boolean isP2pListEmpty() {
		return ListUtils.isEmpty(p2pResults);
	}

	public int getAccCount() {
		return ListUtils.isEmpty(accResults) ? 0 : accResults.size();
	}

	public int getP2pCount() {
		return ListUtils.isEmpty(p2pResults) ? 0 : p2pResults.size();
	}

	/**
	 * 设置P2P搜索结果
	 */
	public void setP2pSearchResult(List<AccSearchSongItem> list) {
		if (ListUtils.isEmpty(list)) {
			this.p2pResults = new ArrayList<AccSearchSongItem>();
		} else {
			this.p2pResults = new ArrayList<AccSearchSongItem>(list);
		}

		// Only the p2p expansion is reset here, because the recommend mark is given only to
		// accompaniment rows.
		this.p2pExpandedPosition = -1;

		notifyDataSetChanged();
	}

	/**
	 * 将加载更多的结果添加到原来的结果中
	 */
	public void appendP2pSearchResult(List<AccSearchSongItem> list) {
		if (ListUtils.isNotEmpty(list)) {
			this.p2pResults.addAll(new ArrayList<AccSearchSongItem>(list));
		}

		notifyDataSetChanged();
	}

	/**
	 * 清空搜索结果
	 */
	public void clearResults() {
		// The expanded positions and the recommend mark are left unchanged here; the next
		// setAccSearchResult or setP2pSearchResult resets them.
		accResults.clear();
		p2pResults.clear();
		accTotalCount = 0;
		p2pTotalCount = 0;
		notifyDataSetChanged();
	}

	/**
	 * Writes the song id from the server into the p2p item at position, so later conversions of
	 * that item carry the id; a null song or an index out of range is ignored.
	 */
	private void updateSongId(int position, Song song) {
		if (song == null || ListUtils.isEmpty(p2pResults) || position < 0 || position >= p2pResults.size()) {
			return;
		}

		AccSearchSongItem entity = p2pResults.get(position);
		entity.setId(song.getSongId());
		p2pResults.set(position, entity);
	}

	@Override
	public int getItemViewTypeCount() {
		return 2;
	}

	/**
	 * Returns 0 for a song row, 1 for the load-more row and -1 for no row. For example, with 20
	 * accompaniment items, section 0 position 20 gives 1; with no accompaniment items, section 0
	 * holds p2p song rows.
	 */
	@Override
	public int getItemViewType(int section, int position) {
		int itemViewType = -1;

		if (section == 0) {
			int accCount = getAccCount();
			int p2pCount = getP2pCount();
			if (accCount > 0) {
				if (position < accCount) {
					itemViewType = 0;
				} else if (position == accCount) {
					itemViewType = 1;
				} else {
					itemViewType = -1;
				}
			} else {
				if (p2pCount <= 0) {
					itemViewType = -1;
				} else {
					itemViewType = 0;
				}
			}
		} else if (section == 1) {
			itemViewType = 0;
		} else {
			itemViewType = -1;
		}

		return itemViewType;
	}

	@Override
	public Object getItem(int section, int position) {
		Object result = null;
		if (section == 1 && getP2pCount() > 0 && position >= 0 && position < getP2pCount()) {
			result = p2pResults.get(position);
		} else if (section == 0) {
			if (getAccCount() > 0 && position >= 0 && position < getAccCount()) {
				result = accResults.get(position);
			} else if (getP2pCount() > 0 && position >= 0 && position < getP2pCount()) {
				result = p2pResults.get(position);
			}
		}

		return result;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		int sectionCount = 0;
		if (getAccCount() > 0) {
			sectionCount++;
		}

		if (getP2pCount() > 0) {
			sectionCount++;
		}

		return sectionCount;
	}

	@Override
	public int getCountForSection(int section) {
		int result = 0;

		if (section == 0) {
			if (getAccCount() == 0) {
				result = getP2pCount();
			} else {
				if (showLoadMore()) {
					result = getAccCount() + 1;
				} else {
					result = getAccCount();
				}
			}
		} else {
			result = getP2pCount();
		}

		return result;
	}

	/**
	 * True only while some accompaniment results are loaded and fewer than accTotalCount.
	 */
	private boolean showLoadMore() {
		return getAccCount() > 0 && getAccCount() < accTotalCount;
	}

	/**
	 * Returns null for any type other than 0 or 1; createConvertView turns that null into an empty
	 * View.
	 */
	private View inflateItemView(int viewType) {
		View view = null;
		if (viewType == 0) {
			view = inflater.inflate(R.layout.ktv_select_song_item, null);
		} else if (viewType == 1) {
			view = inflater.inflate(R.layout.ktv_search_song_list_item_btn, null);
		}
		return view;
	}

	/**
	 * Ids that DownloadViewHolder looks up for each view type; updateDownloadProgress also uses
	 * the type-0 ids to reach a visible song row.
	 */
	private int[] getViewIds(int viewType) {
		int[] ids = new int[0];
		if (viewType == 0) {
			ids = new int[] { R.id.ktv_song_name, R.id.ktv_singer_name, R.id.ktv_selected_song_more,
					R.id.ktv_downloaded_list_item_more, R.id.ktv_download_song_layout,
					R.id.ktv_download_song_detail, R.id.ktv_file_size, R.id.ktv_file_size_split,
					R.id.ktv_selected_song_more, R.id.ktv_song_rank_detail };
		} else if (viewType == 1) {
			ids = new int[] { R.id.ktv_acc_search_more_layout, R.id.ktv_acc_search_load_more_btn,
					R.id.loading_layout };
		}
		return ids;
	}

	@Override
	public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {

		int viewType = getItemViewType(section, position);
		// No row exists at this position, so the incoming convertView is returned unchanged, which
		// may be null.
		if (viewType == -1) {
			return convertView;
		}

		if (convertView == null) {
			convertView = createConvertView(viewType);
		}

		// A new holder is built on every bind, not stored in the view's tag.
		DownloadViewHolder holder = new DownloadViewHolder(context, convertView,
				getViewIds(viewType));
		if (holder == null) {
			return convertView;
		}

		if (viewType == 0) {
			final AccSearchSongItem item = (AccSearchSongItem) getItem(section, position);
			// Highlight spans are built once per item and cached on it, so later binds reuse them
			// without splitting the keyword again.
			if(item.getSongNameSpanny() == null){
				applyHighlight(item);
			}
			

			// p2p is decided by the item's source type, not by its section, because p2p items can
			// fill section 0.
			final boolean isP2p = item.getSourceType() == 0 ? false : true;

			SongInfo songInfo = toSongInfo(item);

			// The hash tag lets updateDownloadProgress find this row with findViewWithTag.
			convertView.setTag(item.getBestHash());
			// If the download manager already has a record for this hash, that record replaces the
			// converted one so its download state is shown; the highlight spans are copied onto
			// it.
			SongInfo info = DownloadManager.getInstance(context).getSongInfo(item.getBestHash());
			if (info != null) {
				songInfo = info;
				songInfo.setSongNameSpanny(item.getSongNameSpanny());
				songInfo.setSingerNameSpanny(item.getSingerNameSpanny());
			}

			// In picker mode the button is always enabled and skinned as a select button instead
			// of showing download state.
			if (searchSongType == 1) {
				Button download_btn = holder.downloadButton;
				download_btn.setEnabled(true);
				download_btn.setBackgroundDrawable(HeadImageLoader.getSelectButtonBackground(context));
				download_btn.setTextColor(SkinResources.getButtonTextColor(context));
			} else {
				holder.bind(songInfo);
			}

			TextView tvSongName = (TextView) holder.findView(R.id.ktv_song_name);
			TextView tvSingerName = (TextView) holder.findView(R.id.ktv_singer_name);
			TextView tvFileSize = (TextView) holder.findView(R.id.ktv_file_size);
			View fileSizeSplitView = (View) holder.findView(R.id.ktv_file_size_split);

			// The split between singer and file size is shown only when there is a singer name.
			if(TextUtils.isEmpty(songInfo.getSingerName())){
				fileSizeSplitView.setVisibility(View.GONE);
			} else {
				fileSizeSplitView.setVisibility(View.VISIBLE);
			}
			
			final ImageView moreMenuIv = (ImageView) holder.findView(R.id.ktv_selected_song_more);
			final View rankDetail = (View) holder.findView(R.id.ktv_song_rank_detail);

			tvSongName.setText(songInfo.getSongNameSpanny());
			tvSingerName.setText(songInfo.getSingerNameSpanny());
			// This sets the lyric/source icon first, so the recommend label set below replaces it
			// on the recommended row.
			setSongNameDrawable(tvSongName, songInfo.getKrcId(), songInfo.getFromType());

			// Only the first accompaniment row within the top five that has lyrics and a fromType
			// other than 3 is marked. Because recommendShown is only cleared when a new result list
			// is set, the mark stays on that position until then.
			if (!isP2p && position < 5 && songInfo.getFromType() != 3 && songInfo.getKrcId() > 0) {
				if (!recommendShown) {
					recommendShown = true;
					recommendPosition = position;
				}
			}

			// The isP2p check matters because p2p and accompaniment rows use the same position
			// numbers.
			if (recommendPosition != -1 && recommendPosition == position && !isP2p) {
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_song_recommend_label, 0);
			}
			tvFileSize.setText(KeywordUtils.formatFileSize(songInfo.getFileSize()));

			final DownloadViewHolder holder1 = holder;
			holder1.downloadButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The download state is read from the button's tag when the click happens, not
					// when the row was bound.
					DownloadState status = (DownloadState) v.getTag();

					SongInfo songInfo = holder1.getSongInfo();
					if (searchSongType == 1) {
						if (songItemClickListener == null) {
							return;
						}
						if (isP2p) {
							songItemClickListener.onItemSelected(2, section, position, item);
						} else {
							songItemClickListener.onItemSelected(1, section, position, item);
						}
					} else {
						// Without a network, only a FINISHED row goes on, and it plays; any other
						// state shows a toast and stops.
						if (!NetworkUtils.isNetworkAvailable(context) && status != DownloadState.FINISHED) {
							ToastUtils.showToast(context, R.string.ktv_no_network);
							return;
						}

						// FINISHED plays, WAITING does nothing, DOWNLOADING stops the job, and
						// PAUSED or FAILED toggles the download. Any other state starts the lyric
						// lookup for p2p rows or plays accompaniment rows.
						switch (status) {
						case FINISHED:
							playSong(songInfo);
							break;
						case WAITING:
							break;
						case DOWNLOADING:
							if (songInfo != null) {
								DownloadManager.getInstance(context).stopJob(songInfo.getDownloadInfo().getJobId());
							}
							break;
						case PAUSED:
							DownloadManager.getInstance(context).toggleDownload(songInfo);
							break;
						case FAILED:
							DownloadManager.getInstance(context).toggleDownload(songInfo);
							break;
						default:
							if (isP2p) {
								searchLyric(position, (AccSearchSongItem) getItem(section, position));
							} else {
								playSong(songInfo);
							}
							break;
						}

						// The listener gets the state read before the action above ran.
						if (downloadClickListener != null) {
							downloadClickListener.onDownloadClick(isP2p, status, position, songInfo);
						}
					}
					NetworkUtils.hideSoftInput((Activity) context);
				}
			});

			// A tap on the row body skips download state. In picker mode it reports the selection;
			// otherwise accompaniment rows play a new conversion of the item and p2p rows start
			// the lyric lookup.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (searchSongType == 1) {
						if (songItemClickListener != null) {
							if (isP2p) {
								songItemClickListener.onItemSelected(2, section, position, item);
							} else {
								songItemClickListener.onItemSelected(1, section, position, item);
							}
						}
					} else {
						if (isP2p) {
							searchLyric(position, (AccSearchSongItem) getItem(section, position));
						} else {
							playSong(toSongInfo(item));
						}
					}
				}
			});

			// Each list's expanded position decides whether the rank detail and the up arrow are
			// shown.
			if (isP2p) {
				if (p2pExpandedPosition == position) {
					rankDetail.setVisibility(View.VISIBLE);
					moreMenuIv.setImageResource(R.drawable.ktv_list_item_more_up);
				} else {
					rankDetail.setVisibility(View.GONE);
					moreMenuIv.setImageResource(R.drawable.ktv_list_item_more_down);
				}
			} else {
				if (accExpandedPosition == position) {
					rankDetail.setVisibility(View.VISIBLE);
					moreMenuIv.setImageResource(R.drawable.ktv_list_item_more_up);
				} else {
					rankDetail.setVisibility(View.GONE);
					moreMenuIv.setImageResource(R.drawable.ktv_list_item_more_down);
				}
			}

			// Opening a row saves its position and rebinds every row, which also closes the row
			// that was open before. Closing the open row updates only this view directly.
			moreMenuIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isP2p) {
						if (p2pExpandedPosition != position) {
							p2pExpandedPosition = position;

							notifyDataSetChanged();
						} else {
							p2pExpandedPosition = -1;
							rankDetail.setVisibility(View.GONE);
							moreMenuIv.setImageResource(R.drawable.ktv_list_item_more_down);
						}

						accExpandedPosition = -1;
					} else {
						if (accExpandedPosition != position) {
							accExpandedPosition = position;

							notifyDataSetChanged();
						} else {
							accExpandedPosition = -1;
							rankDetail.setVisibility(View.GONE);
							moreMenuIv.setImageResource(R.drawable.ktv_list_item_more_down);
						}

						p2pExpandedPosition = -1;
					}
				}
			});

			// Without a listener the tap does nothing; accompaniment rows pass their item and
			// position, and p2p rows pass nothing.
			rankDetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (songItemClickListener == null) {
						return;
					}

					if (isP2p) {
						songItemClickListener.onP2pDetailClick();
					} else {
						songItemClickListener.onAccDetailClick(item, position);
					}

					NetworkUtils.hideSoftInput((Activity) context);
				}
			});
		} else if (viewType == 1) {
			// The load-more row hides its content when there is nothing more to load, and
			// otherwise shows either the loading indicator or the button, depending on
			// loadingFocusList.
			View moreLayout = (View) holder.findView(R.id.ktv_acc_search_more_layout);
			View loadMoreBtn = (View) holder.findView(R.id.ktv_acc_search_load_more_btn);
			View moreLoadingLayout = (View) holder.findView(R.id.loading_layout);
			if (showLoadMore()) {
				moreLayout.setVisibility(View.VISIBLE);

				if (loadingFocusList) {
					moreLoadingLayout.setVisibility(View.VISIBLE);
					loadMoreBtn.setVisibility(View.GONE);
				} else {
					moreLoadingLayout.setVisibility(View.GONE);
					loadMoreBtn.setVisibility(View.VISIBLE);
				}

				loadMoreBtn.setOnClickListener(new BaseClickListener() {
					@Override
					protected void onViewClick(View v) {
						if (songItemClickListener != null) {
							songItemClickListener.onLoadMore();
						}
					}
				});
			} else {
				moreLayout.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.ktv_search_song_list_pinned_herder, null);
			holder = new HeaderViewHolder();
			holder.headerText = (TextView) convertView.findViewById(R.id.ktv_p2p_search_pinned_header);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();

		}

		if (section == 0) {
			// 如果服务器有数据
			if (getAccCount() > 0) {
				holder.headerText.setVisibility(View.GONE);
			}

			if (getAccCount() == 0 && getP2pCount() > 0) {

				holder.headerText.setVisibility(View.VISIBLE);

			}

		} else if (section == 1) {
			// Section 1 exists only when both lists have items, so this header is normally
			// visible.
			holder.headerText.setVisibility(isP2pListEmpty() ? View.GONE : View.VISIBLE);
		}
		return convertView;
	}

	private View createConvertView(int viewType) {
		View view = inflateItemView(viewType);
		return view == null ? new View(context) : view;
	}

	/**
	 * With an invite set, the song starts in invite mode and the invite info is passed along.
	 */
	protected void playSong(SongInfo songInfo) {
		InviteMsgSongInfo info = getInviteMsgSongInfo();
		if (info == null) {
			KtvBaseFragment.startSing(fragment, songInfo);
		} else {
			KtvBaseFragment.startSingForInvite(fragment, songInfo, info);
		}
	}

	/**
	 * Searches with the keyword "singer - file name" and the duration in milliseconds, for example
	 * a play time of 245 gives 245000. Success and failure both go on to the song-id request; the
	 * outcome only sets hasLyric.
	 */
	private void searchLyric(final int position, final AccSearchSongItem entity) {
		LyricSearchProtocol krcProtocol = new LyricSearchProtocol(context);
		String keyword = String.format("%s - %s", entity.getSingerName(), entity.getFileName());
		long durationMs = entity.getPlayTime() * 1000;
		krcProtocol.search(keyword, durationMs, 1, entity.getHashKey(), new LyricSearchProtocol.LyricSearchCallback() {
			@Override
			public void onSuccess(byte[] content) {
				requestSongId(position, entity, true);
			}

			@Override
			public void onFail(int httpCode, String msg, ErrorType type) {
				requestSongId(position, entity, false);
			}
		});
	}

	/**
	 * On success the returned song gets accompany type 12 and the returned id, the id is written
	 * back to the p2p item, and singing starts. An error is only logged.
	 */
	private void requestSongId(final int position, final AccSearchSongItem entity, boolean hasLyric) {
		SongIdGenerator protocol = new SongIdGenerator(context);
		protocol.requestSongId(entity.getFileName(), entity.getSingerName(), entity.getHashKey(), entity.getPlayTime(), hasLyric, new SongIdGenerator.SongIdCallback() {
			@Override
			public void onSongIdLoaded(Song song, int songId) {
				song.setIsAccompany(12);
				song.setSongId(songId);
				updateSongId(position, song);
				KtvBaseFragment.startSingWithSong(fragment, song);
			}

			@Override
			public void onSongIdError(String msg, ErrorType type) {
				LogUtil.log("p2p get songId error");
			}
		});
	}

	/**
	 * Finds the tagged row for the download's hash and updates its progress; it returns early if
	 * the info is null or the download manager has no song record for that hash. The new info is
	 * also stored on that record, so the next full bind shows the same state.
	 */
	public void updateDownloadProgress(ListView listView, KtvDownloadInfo info) {
		if (info == null) {
			return;
		}

		String hash = null;
		KGFileDownloadInfo fileInfo = info.getFileDownloadInfo();
		if (fileInfo != null) {
			hash = fileInfo.getHash();
		}

		SongInfo songInfo = downloadManager.getSongInfo(hash);
		if (songInfo == null) {
			return;
		}

		songInfo.setDownloadInfo(info);
		View view = listView.findViewWithTag(hash);
		DownloadViewHolder holder = new DownloadViewHolder(fragment.getActivity(), view, getViewIds(0));
		holder.updateProgress(info);
	}

	/**
	 * onItemSelected gets type 1 for accompaniment rows and 2 for p2p rows.
	 */
	public interface SongItemClickListener {
		/**
		 * 选择歌曲时调用
		 */
		void onItemSelected(int type, int section, int position, AccSearchSongItem item);

		/**
		 * 点击酷狗排行详情
		 */
		void onAccDetailClick(AccSearchSongItem item, int position);

		/**
		 * 点击P2P排行详情
		 */
		void onP2pDetailClick();

		/**
		 * 点击 加载更多 的时候调用
		 */
		void onLoadMore();
	}

	public interface DownloadClickListener {
		void onDownloadClick(boolean isP2p, DownloadState status, int position, SongInfo songInfo);
	}

	/**
	 * 删除p2p的重复歌曲
	 */
	public void removeDuplicates() {
		if (!ListUtils.isEmpty(accResults) && !ListUtils.isEmpty(p2pResults)) {
			HashMap<String, AccSearchSongItem> map = new HashMap<String, AccSearchSongItem>();
			for (AccSearchSongItem entity : p2pResults) {
				if (entity == null || TextUtils.isEmpty(entity.getHashKey())) {
					continue;
				}
				map.put(entity.getHashKey().toLowerCase(), entity);
			}

			for (AccSearchSongItem song : accResults) {
				if (map.containsKey(song.getHashKey().toLowerCase())) {
					p2pResults.remove(map.get(song.getHashKey().toLowerCase()));
				}
			}

			notifyDataSetChanged();
		}
	}

	/**
	 * Holds the header's text view so that a reused header view needs no second lookup.
	 */
	class HeaderViewHolder {
		private TextView headerText;
	}

	/**
	 * 把AccSearchSongItem 转换为SongInfo
	 */
	public static SongInfo toSongInfo(AccSearchSongItem item) {
		if (item == null) {
			return null;
		}

		SongInfo songInfo = new SongInfo();

		songInfo.setSongId(item.getId());
		songInfo.setSongName(item.getSongName());
		songInfo.setSingerId(item.getSingerId());
		songInfo.setSingerName(item.getSingerName());
		songInfo.setHashKey(item.getHashKey());
		songInfo.setPlayTime(item.getPlayTime());
		songInfo.setFileSize(item.getFileSize());
		songInfo.setKrcId(item.getKrcId());
		songInfo.setFromType(item.getSongType());
		songInfo.setAccKey(item.getAccHash());
		songInfo.setSuitHash(item.getSuitHash());
		songInfo.setComposeHash(item.getComposeHash());
		songInfo.setSongNameSpanny(item.getSongNameSpanny());
		songInfo.setSingerNameSpanny(item.getSingerNameSpanny());

		return songInfo;
	}

	/**
	 * Four cases: with lyrics and fromType 3 shows the silencing icon; with lyrics otherwise shows
	 * no icon; without lyrics shows either the combined icon for fromType 3 or the no-lyrics icon.
	 */
	private void setSongNameDrawable(TextView tvSongName, int krcId, int fromType) {
		if (krcId > 0) {
			if (fromType == 3) {
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_song_from_silencing, 0);
			} else {
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		} else {
			if (fromType == 3) {
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_song_nokrcid_and_from_silencing, 0);
			} else {
				tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_song_no_krc, 0);
			}
		}
	}

	private void applyHighlight(AccSearchSongItem item) {
		// If splitting yields no tokens, the item stays without spans, and the next bind tries
		// again.
		String[] keywords = KeywordUtils.split(searchKeyword, " ");
		if (keywords == null || keywords.length <= 0) {
			return;
		}

		String sn = item.getSongName();
		SpannyText songName = new SpannyText(sn);
		SpannyText singerName = new SpannyText(item.getSingerName());
		for (int i = 0; i < keywords.length; i++) {
			// Blank tokens are skipped; each remaining token is highlighted in turn on the result
			// of the last one, in both names.
			String keyword = keywords[i].trim();
			if (!" ".equals(keyword) && !"".equals(keyword)) {
				songName = KeywordUtils.highlight(songName, keyword);
				singerName = KeywordUtils.highlight(singerName, keyword);
			}
		}
		item.setSongNameSpanny(songName);
		item.setSingerNameSpanny(singerName);
	}
}
