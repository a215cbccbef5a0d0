/*
 * Feeds a two-section pinned-header list used to pick a song: section 0 shows the caller's own
 * Song list, and section 1 shows AccSearchSongItem search results. getItemViewType maps each
 * (section, position) to one of three row types. That type drives the layout, the view ids cached
 * in the holder and the binding branch in getItemView. Taps on Song rows are copied into a new
 * AccSearchSongItem before reaching SongSelectListener, so the listener sees one item class and
 * tells the sources apart by the type argument, 1 or 2. searchType and the addedSongIds map decide
 * how section 0 buttons look, and most setters end with notifyDataSetChanged so the list redraws.
 */
package com.zaltatro.ktv.android.invitesong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.dto.sing.invite.HaveAddCanSingSong;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.activity.BaseClickListener;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.HeadImageLoader;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.SectionedBaseAdapter;
import com.zaltatro.ktv.android.protocol.kugou.entity.AccSearchSongItem;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.CountFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchSongAdapter extends SectionedBaseAdapter {
	private Context context;
	private LayoutInflater inflater;

	public SearchSongAdapter(Context mContext) {
		context = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Callback for row actions; type is 1 for rows built from section 0 Song items and 2 for
	 * search results, and for type 1 the item is a converted copy rather than the stored Song.
	 */
	public static interface SongSelectListener {
		void onSongSelected(int type, int section, int row, AccSearchSongItem item);

		void onLoadMore();

		void onSongClicked(int type, int section, int row, AccSearchSongItem item);
	}

	/**
	 * Row types; the search result type 2 has no constant, and getItemViewTypeCount returns 3 to
	 * cover 0, 1 and 2.
	 */
	private static final int SONG_TYPE_LOAD_MORE = 1;
	private static final int SONG_TYPE_ITEM_NORMAL = 0;

	private SongSelectListener listener;

	/**
	 * The listener may be null; every click path below checks it and then does nothing.
	 */
	public void setOnSongSelectListener(SongSelectListener onItemClick) {
		this.listener = onItemClick;
	}

	/**
	 * Only 1 and 2 have branches in getItemView, and any other value skips the button and click
	 * setup for section 0 rows; this setter does not redraw, so the new style shows on the next
	 * redraw.
	 */
	public void setSearchType(int type) {
		searchType = type;
	}

	/**
	 * True while a next page is loading, which makes the load-more row show its progress layout
	 * instead of its button.
	 */
	public void setLoadingFocus(boolean isLoadingFocusList) {
		this.loadingFocus = isLoadingFocusList;
		notifyDataSetChanged();
	}

	/**
	 * When true, the load-more row hides its whole background layout, so no further page can be
	 * requested from it.
	 */
	public void setLoadOwnFinished(boolean isLoadOwnFinish) {
		this.loadOwnFinished = isLoadOwnFinish;
		notifyDataSetChanged();
	}

	/**
	 * getIsAdd is stored as the status, and only 1 counts as added in isSongAdded; a later call
	 * for the same songId overwrites the earlier status, and the list redraws only when song is
	 * non-null.
	 */
	public void markSongAdded(HaveAddCanSingSong song) {
		if (song != null && addedSongIds != null) {
			addedSongIds.put(song.getSongId(), song.getIsAdd());
			notifyDataSetChanged();
		}
	}

	/**
	 * Applies the markSongAdded rule to each non-null entry with a single redraw after the loop;
	 * an empty list changes nothing and does not redraw.
	 */
	public void markSongsAdded(List<HaveAddCanSingSong> list) {
		if (!ListUtils.isEmpty(list)) {
			for (int i = 0; i < list.size(); i++) {
				HaveAddCanSingSong song = list.get(i);
				if (song != null) {
					addedSongIds.put(song.getSongId(), song.getIsAdd());
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Copies the list so the caller's later changes do not show here; an empty input gives a fresh
	 * empty list, so ownSongs stays usable by the count and clear methods.
	 */
	public void setOwnSongs(List<Song> mList) {
		if (ListUtils.isEmpty(mList)) {
			ownSongs = new ArrayList<Song>();
		} else {
			ownSongs = new ArrayList<Song>(mList);
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends a copy of the items after the current own songs, and redraws even when nothing was
	 * added.
	 */
	public void appendOwnSongs(List<Song> list) {
		if (ListUtils.isNotEmpty(list)) {
			ownSongs.addAll(new ArrayList<Song>(list));
		}
		notifyDataSetChanged();
	}

	public int getOwnSongCount() {
		return ListUtils.isEmpty(ownSongs) ? 0 : ownSongs.size();
	}

	public int getSearchResultCount() {
		return ListUtils.isEmpty(searchResults) ? 0 : searchResults.size();
	}

	/**
	 * Extra rows counted after the own songs in section 0; with 0, section 0 holds exactly
	 * ownSongs.size() rows.
	 */
	public int getFooterCount() {
		return 0;
	}

	/**
	 * Empties both lists and the hash map but keeps addedSongIds, the two loading flags and
	 * searchType.
	 */
	public void clearAll() {
		ownSongs.clear();
		searchResults.clear();
		searchEntriesByHash.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewTypeCount() {
		return 3;
	}

	/**
	 * In section 0, positions below ownSongs.size() are songs and any later position is the
	 * load-more footer; with 3 songs, position 3 gives type 1. Section 1 always gives 2, and any
	 * other section gives -1, which no layout branch handles.
	 */
	@Override
	public int getItemViewType(int section, int position) {
		int type = -1;
		if (section == 0) {
			if (position < ownSongs.size()) {
				type = SONG_TYPE_ITEM_NORMAL;
			} else {
				type = SONG_TYPE_LOAD_MORE;
			}
		} else if (section == 1) {
			type = 2;
		}
		return type;
	}

	/**
	 * Returns null for a section 0 position past the songs or for an empty list; section 1 does no
	 * range check and relies on getCountForSection to bound the position.
	 */
	@Override
	public Object getItem(int section, int position) {
		if (section == 0) {
			if (getOwnSongCount() > 0 && position < getOwnSongCount()) {
				return ownSongs.get(position);
			}
		} else if (section == 1) {
			if (getSearchResultCount() > 0) {
				return searchResults.get(position);
			}
		}
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	// 分组数
	@Override
	public int getSectionCount() {
		return 2;
	}

	// 每个Section标题里的内容行数
	@Override
	public int getCountForSection(int section) {
		// Section 0 counts the own songs plus footer rows, and every other section falls through
		// to the search result count.
		if (section == 0) {
			return getOwnSongCount() + getFooterCount();
		} else {
			return getSearchResultCount();
		}
	}

	@Override
	public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
		// The type is computed once and picks both the layout, through inflateItemView, and the
		// binding branch below; a recycled convertView is assumed to already match this type.
		int viewType = getItemViewType(section, position);
		convertView = inflateItemView(section, position, convertView);

		// A null holder means createItemLayout found no layout and a bare View came back, so there
		// is nothing to bind.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			return convertView;
		}

		if (viewType == SONG_TYPE_ITEM_NORMAL) {
			final Song item = (Song) getItem(section, position);
			TextView songName = (TextView) holder.findView(R.id.ktv_song_name);
			TextView singerName = (TextView) holder.findView(R.id.ktv_singer_name);
			TextView fileSize = (TextView) holder.findView(R.id.ktv_file_size);
			songName.setText(item.getSongName());
			singerName.setText(item.getSingerName());
			// The file size is hidden when it is zero or negative; the splitter is hidden for the
			// same size rule and also when the song name is empty.
			if (item.getFileSize() <= 0) {
				fileSize.setVisibility(View.GONE);
			} else {
				fileSize.setVisibility(View.VISIBLE);
				fileSize.setText(CountFormatter.format(item.getFileSize()));
			}
			if (TextUtils.isEmpty(item.getSingerName())) {
				singerName.setVisibility(View.GONE);
			} else {
				singerName.setVisibility(View.VISIBLE);
			}
			View spliter = (View) holder.findView(R.id.ktv_file_size_split);
			if (TextUtils.isEmpty(item.getSongName()) || item.getFileSize() <= 0) {
				spliter.setVisibility(View.GONE);
			} else {
				spliter.setVisibility(View.VISIBLE);
			}
			// Type 1 rows: the button reports a selection and a tap on the rest of the row reports
			// a click, each through its own converter method.
			if (searchType == 1) {
				final Button selectBtn = (Button) holder.findView(R.id.ktv_select_btn);
				selectBtn.setEnabled(true);
				selectBtn.setBackgroundDrawable(SkinResources.getButtonBackground(context));
				selectBtn.setTextColor(SkinResources.getButtonTextColor(context));
				selectBtn.setOnClickListener(new BaseClickListener() {
					@Override
					protected void onViewClick(View v) {
						notifySongSelected(section, position, item);
					}
				});
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						notifySongAdded(section, position, item);
					}
				});
			} else if (searchType == 2) {
				// 已添加的歌曲显示已添加状态，不再响应点击
				Button selectBtn = (Button) holder.findView(R.id.ktv_select_btn);
				final View addView = (View) holder.findView(R.id.ktv_select_add_view);
				TextView addTv = (TextView) holder.findView(R.id.ktv_select_have_add_tv);
				selectBtn.setVisibility(View.GONE);
				// An added song clears the row click listener, so a recycled view keeps no handler
				// left over from an unadded song.
				if (isSongAdded(item.getSongId())) {
					addView.setVisibility(View.GONE);
					addTv.setVisibility(View.VISIBLE);
					convertView.setOnClickListener(null);
				} else {
					addView.setVisibility(View.VISIBLE);
					addTv.setVisibility(View.GONE);
					addView.setBackgroundDrawable(SkinResources.getBackgroundDrawable(context, 5));
					addView.setOnClickListener(new BaseClickListener() {
						@Override
						protected void onViewClick(View v) {
							notifySongSelected(section, position, item);
						}
					});
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							notifySongAdded(section, position, item);
						}
					});
				}
			}
		} else if (viewType == SONG_TYPE_LOAD_MORE) {
			View bg = (View) holder.findView(R.id.ktv_find_friend_load_more_layout);
			View btn = (View) holder.findView(R.id.ktv_find_friend_load_more_btn);
			View loadingLayout = (View) holder.findView(R.id.loading_layout);
			// bg wraps the whole footer, so hiding it also hides the button and the progress
			// layout.
			if (loadOwnFinished) {
				bg.setVisibility(View.GONE);
			} else {
				bg.setVisibility(View.VISIBLE);
				if (loadingFocus) {
					loadingLayout.setVisibility(View.VISIBLE);
					btn.setVisibility(View.GONE);
				} else {
					loadingLayout.setVisibility(View.GONE);
					btn.setVisibility(View.VISIBLE);
				}
				// 加载更多数据
				btn.setOnClickListener(new BaseClickListener() {
					@Override
					protected void onViewClick(View v) {
						if (listener != null) {
							listener.onLoadMore();
						}
					}
				});
			}
		} else if (viewType == 2) {
			final AccSearchSongItem item = (AccSearchSongItem) getItem(section, position);
			TextView songName = (TextView) holder.findView(R.id.ktv_song_name);
			TextView singerName = (TextView) holder.findView(R.id.ktv_singer_name);
			TextView fileSize = (TextView) holder.findView(R.id.ktv_file_size);

			View spliter = (View) holder.findView(R.id.ktv_file_size_split);
			// For search results the splitter follows only the singer name, unlike section 0,
			// where it follows the song name and file size.
			if (TextUtils.isEmpty(item.getSingerName())) {
				spliter.setVisibility(View.GONE);
			} else {
				spliter.setVisibility(View.VISIBLE);
			}

			songName.setText(item.getFileName());
			singerName.setText(item.getSingerName());
			// Search results always show a formatted size, even when it is zero.
			fileSize.setText(CountFormatter.format(item.getFileSize()));

			Button selectBtn = (Button) holder.findView(R.id.ktv_select_btn);
			selectBtn.setEnabled(true);
			selectBtn.setBackgroundDrawable(SkinResources.getButtonBackground(context));
			selectBtn.setTextColor(SkinResources.getButtonTextColor(context));
			selectBtn.setOnClickListener(new BaseClickListener() {
				@Override
				protected void onViewClick(View v) {
					if (listener != null) {
						listener.onSongSelected(2, section, position, item);
					}
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onSongClicked(2, section, position, item);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Looks up the status stored by markSongAdded; a missing id or any status other than 1 means
	 * not added.
	 */
	private boolean isSongAdded(int songId) {
		boolean isAdded = false;
		if (addedSongIds != null) {
			Integer status = addedSongIds.get(songId);
			if (status != null && status.intValue() == 1) {
				isAdded = true;
			}
		}
		return isAdded;
	}

	/**
	 * Copies the id, name, singer, hash key and play time into a new AccSearchSongItem and reports
	 * it as a type 1 selection; other fields keep their defaults.
	 */
	private void notifySongSelected(int section, int position, Song item) {
		if (listener != null) {
			AccSearchSongItem entity = new AccSearchSongItem();
			entity.setId(item.getSongId());
			entity.setFileName(item.getSongName());
			entity.setSingerName(item.getSingerName());
			entity.setHashKey(item.getHashKey());
			entity.setPlayTime(item.getPlayTime());
			listener.onSongSelected(1, section, position, entity);
		}
	}

	/**
	 * Does the same conversion as notifySongSelected but reports a row click instead of a
	 * selection.
	 */
	private void notifySongAdded(int section, int position, Song item) {
		if (listener != null) {
			AccSearchSongItem entity = new AccSearchSongItem();
			entity.setId(item.getSongId());
			entity.setFileName(item.getSongName());
			entity.setSingerName(item.getSingerName());
			entity.setHashKey(item.getHashKey());
			entity.setPlayTime(item.getPlayTime());
			listener.onSongClicked(1, section, position, entity);
		}
	}

	// 章节头
	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		// Reuses convertView as the header layout when one is given; the header text is hidden for
		// both sections, so the headers show no title.
		LinearLayout mLayout = null;
		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			mLayout = (LinearLayout) layoutInflater.inflate(R.layout.ktv_invite_search_song_list_pinned_herder, null);
		} else {
			mLayout = (LinearLayout) convertView;
		}
		TextView textView = ((TextView) mLayout.findViewById(R.id.ktv_invite_search_song_header_text));
		if (section == 0) {
			textView.setVisibility(View.GONE);
		} else if (section == 1) {
			textView.setVisibility(View.GONE);
		}
		return mLayout;
	}

	/**
	 * Builds a new row and its ViewHolder only when there is no view to recycle; the holder caches
	 * each id from getItemViewIds, so binding avoids repeated findViewById calls.
	 */
	private View inflateItemView(int section, int position, View convertView) {
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = createItemLayout(section, position);
			if (convertView == null) {
				// This placeholder has no tag, so getItemView finds a null holder and returns it
				// unbound.
				return new View(context);
			}
			int[] ids = getItemViewIds(section, position);
			for (int id : ids) {
				holder.setView(id, convertView.findViewById(id));
			}
			convertView.setTag(holder);
		}
		return convertView;
	}

	/**
	 * Song rows and search results share one item layout, and the footer has its own.
	 */
	private View createItemLayout(int section, int position) {
		View view = null;
		int type = getItemViewType(section, position);
		if (type == SONG_TYPE_ITEM_NORMAL) {
			view = (View) inflater.inflate(R.layout.ktv_invite_search_song_item, null);
		} else if (type == SONG_TYPE_LOAD_MORE) {
			view = (View) inflater.inflate(R.layout.ktv_find_friend_list_item_btn, null);
		} else if (type == 2) {
			view = (View) inflater.inflate(R.layout.ktv_invite_search_song_item, null);
		}
		return view;
	}

	/**
	 * Both song row types cache the same seven ids, including the add view and added label that
	 * only searchType 2 uses; an unknown type gets an empty array.
	 */
	private int[] getItemViewIds(int section, int position) {
		int type = getItemViewType(section, position);
		if (type == SONG_TYPE_ITEM_NORMAL || type == 2) {
			return new int[] { R.id.ktv_song_name, R.id.ktv_singer_name, R.id.ktv_file_size, R.id.ktv_select_btn,
					R.id.ktv_file_size_split, R.id.ktv_select_add_view, R.id.ktv_select_have_add_tv };
		} else if (type == SONG_TYPE_LOAD_MORE) {
			return new int[] { R.id.ktv_find_friend_load_more_layout, R.id.ktv_find_friend_load_more_btn,
					R.id.loading_layout };
		}
		return new int[] {};
	}

	// 第0分组展示的歌曲集合
	private List<Song> ownSongs = new ArrayList<Song>();
	// 搜索出来的歌曲集合
	private List<AccSearchSongItem> searchResults = new ArrayList<AccSearchSongItem>();
	// 记录已经添加过的歌曲集合
	private Map<Integer, Integer> addedSongIds = new HashMap<Integer, Integer>();
	/**
	 * Keyed by hash string; clearAll empties it along with the two lists.
	 */
	private Map<String, AccSearchSongItem> searchEntriesByHash = new HashMap<String, AccSearchSongItem>();
	private boolean loadingFocus = false;// 当发起下一批分页加载时，此项为true
	private boolean loadOwnFinished = false;// 第0分组歌曲全部加载完成时为true，隐藏加载更多
	private int searchType = 1;// 当前搜索来源，决定条目按钮的样式（1 或 2）
}
