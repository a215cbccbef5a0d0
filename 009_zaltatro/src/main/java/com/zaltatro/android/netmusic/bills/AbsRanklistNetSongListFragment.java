/*
 * Shows a paged, network-loaded song list inside a pull list with a sliding header image, a
 * play-all header and a floating bottom bar, leaving the page request, the play actions and the
 * header and footer views to subclasses. PageLoadHandler fetches pages on a work looper by calling
 * requestSongPage and posts each result to responseHandler on the fragment's own thread. There the
 * songs are appended to songAdapter, and one of the loading footer, count footer, empty view or
 * retry view is chosen. pageIndex and isLoading are written on both threads, while loadingMore and
 * totalCount stay on the fragment's thread and keep a second page request from starting while one
 * is pending. Item clicks, popup menu items, toolbar buttons and a broadcast receiver drive
 * playback, queueing, downloads, sharing and edit mode. setupDelegates runs in onViewCreated,
 * before onActivityCreated builds the views that use those delegates.
 */
package com.zaltatro.android.netmusic.bills;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.editmode.EditModeCallback;
import com.zaltatro.android.common.delegate.ListDelegate.ListDelegateCallback;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.common.helper.LocalSongActionHelper;
import com.zaltatro.android.common.helper.PageSourceHelper;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.android.mv.MvOperator;
import com.zaltatro.android.netmusic.bills.adapter.SongListAdapter;
import com.zaltatro.android.share.SharePanel;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.database.SongDbHelper;
import com.zaltatro.framework.netmusic.bills.request.SongListCache;
import com.zaltatro.framework.scan.LocalAudioScanner;
import com.zaltatro.framework.service.PlaySongKeys;
import com.zaltatro.framework.service.helper.MusicServiceHelper;
import com.zaltatro.framework.service.helper.PlaybackQueueHelper;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.share.helper.ShareHelper;
import com.zaltatro.framework.statistics.kpi.NetErrorEvent;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AbsRanklistNetSongListFragment extends DelegateFragment {
	/**
	 * Pixel heights read in initViews. Their sum is the threshold at which the scroll listener
	 * recolors the title bar, and titleBarHeight alone decides when the floating bottom bar
	 * appears.
	 */
	private int titleBarHeight, statusBarHeight;

	private View playAllBar;
	private View playAllContainer;
	private ImageView playAllImage;
	private TextView playAllText;
	private View playAllButton;
	private ImageView playAllArrow;

	private View editModeBar;
	private TextView editTitleText;
	private CheckBox selectAllCheckBox;
	private LinearLayout editToggleLayout;

	private View normalBottomBar;
	private View editBottomBar;

	private View localPlayAll;
	private ImageView localPlayImage;
	private TextView localPlayText;
	private View localPlayButton;
	private ImageView localPlayArrow;

	/**
	 * Snapshot of the adapter's songs, taken on the fragment's thread by a play-all click and read
	 * later by ShareDownloadHandler on the work looper.
	 */
	private KGSong[] selectedSongs;
	private ShareDownloadHandler shareDownloadHandler;

	protected SongListAdapter songAdapter;
	/**
	 * Local path of the slide header image. When it is empty, loadHeaderBackground fills it with
	 * the cache path built from coverName, so later calls read that file instead of downloading
	 * again.
	 */
	protected String headerImagePath;
	protected String coverName;
	protected String title;
	protected AsyncImageLoader imageLoader;
	private LinearLayout contentLayout;
	private LinearLayout loadingLayout;
	private View emptyLayout;

	private View slideHeaderView;
	private View footerView;
	private Activity hostActivity;
	private View floatBar;

	/**
	 * Number of the last page requested, starting at 0 so the first request is page 1.
	 * PageLoadHandler increments it before calling requestSongPage, and the failure and
	 * empty-first-page paths decrement it again, so the same number is requested on the next try.
	 */
	protected int pageIndex = 0;
	/**
	 * Only used here to decide whether more pages remain. With 45 songs in total, page 2 gives 45
	 * > 40 and keeps the loading footer, while page 3 gives 45 > 60, which is false, and shows the
	 * count footer.
	 */
	protected int pageSize = 20;
	private PageLoadHandler pageLoadHandler = null;
	/**
	 * Set on the work looper when a request starts and cleared in removeFooterView or on an
	 * exception. The scroll listener skips loading while it is set.
	 */
	private boolean isLoading = false;
	/**
	 * Becomes true on the first successful response, which is when songAdapter is attached to the
	 * pull list.
	 */
	private boolean pullListReady = false;
	/**
	 * Adapter index of the row last clicked to play or toggle playback, or -1 before any click.
	 */
	private int lastClickedPosition = -1;
	private final SharePanel shareHelper = null;

	private boolean floatBarVisible = false;
	/**
	 * When true, setupDelegates enables the play-mode delegate, and the play-all containers are
	 * then bound through it instead of toolbarClickListener.
	 */
	private boolean playModeEnabled = true;
	/**
	 * Total song count from the last successful response. It is -1 until then, so loadNextPage's
	 * comparison with the adapter count cannot block the first request.
	 */
	private int totalCount = -1;
	/**
	 * Adapter positions queued by the add-to-list menu item and drained by addToPlaylistHandler
	 * once the add animation ends.
	 */
	private List<Integer> pendingPositions = new ArrayList<Integer>();
	// 防止重复发起分页请求
	private boolean loadingMore = false;

	/**
	 * Runs on the looper of the thread that constructs the fragment and applies results posted by
	 * PageLoadHandler. what 1 carries a SongListCache, and what 2 reports an exception thrown by
	 * requestSongPage.
	 */
	private final Handler responseHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				SongListCache songResp = (SongListCache) msg.obj;
				if (songResp != null) {
					// An unsuccessful response rolls pageIndex back and clears loadingMore, so the
					// next scroll to the end requests the same page again.
					if (!songResp.isSuccess()) {// 请求接口失败后的操作
						removeFooterView();
						pageIndex--;
						loadingMore = false;
						finishPullRefresh();
						return;
					}
					totalCount = songResp.getTotal();
					LogUtil.debug("LDMSS获取了数据");
					// The adapter is attached only once, on the first successful response, after
					// initViews has already added the headers and the loading footer.
					if (!pullListReady) {
						pullListReady = true;
						getKGPullListDelegate().setAdapter(songAdapter);
					}

					ArrayList<KGSong> netSongs = songResp.getSongs();
					// The loading footer is removed first and is re-added below only when more
					// songs remain.
					removeFooterView();
					if (netSongs != null && netSongs.size() > 0) {
						System.out.println("handleMessage ---> 条件1");
						LocalAudioScanner.matchLocalSongs(netSongs);
						songAdapter.addSongs(netSongs);
						// pageIndex is the page just loaded, so pageSize * pageIndex is the number
						// of songs requested so far.
						if (songResp.getTotal() > pageSize * pageIndex) {
							// 总歌曲比现在读出来的歌曲数要多
							getKGPullListDelegate().addFooterView(footerView);
						} else {
							// 已经读完了这个列表的所有歌曲
							View footer = createCountFooter();
							if (footer != null) {
								getKGPullListDelegate().addFooterView(footer);
							}
						}
						// 刷新UI
						notifyDataSetChanged(songAdapter);
						getEditModeDelegate().onDataChanged();

						loadingMore = false;
						showListView();
					} else if (netSongs != null && netSongs.size() == 0 && pageIndex == 1) {
						System.out.println("handleMessage ---> 条件2");
						// 没有歌曲
						loadingMore = false;
						showEmptyState();
						pageIndex--;
					} else {
						System.out.println("handleMessage ---> 条件3");
						View footer = createCountFooter();
						if (footer != null) {
							getKGPullListDelegate().addFooterView(footer);
						}
						// 刷新UI
						notifyDataSetChanged(songAdapter);

						loadingMore = false;
						showListView();
					}
					// Ends any pull-to-refresh animation once a successful response is handled,
					// whichever branch ran.
					finishPullRefresh();
				} else {
					// A null response rolls the page back, shows the loading layout with its retry
					// button and reports a network error event.
					pageIndex--;
					loadingMore = false;
					showLoading();
					StatisticsManager.dispatch(new NetErrorEvent(getContext(), 2));
				}
				break;
			case 2:// 针对异常处理
				// PageLoadHandler has already rolled the page number back, so only the guard is
				// cleared and the retry layout is shown.
				loadingMore = false;
				showLoading();
				break;
			}
		}
	};

	/**
	 * Message codes shared by PageLoadHandler, responseHandler and ShareDownloadHandler.
	 * responseHandler's cases 1 and 2 use the same values as literals.
	 */
	private final int msgCodeOne = 1;
	private final int msgCodeTwo = 2;
	private final int msgCodeThree = 3;

	/**
	 * Receives one message per add animation. The first message adds every queued position to the
	 * play queue without making it play next, so positions from quick repeated adds are flushed at
	 * once and later messages find the list empty.
	 */
	private Handler addToPlaylistHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				for (Integer position : pendingPositions) {
					KGSong kgsong = (KGSong) songAdapter.getItem(position);
					MusicServiceHelper.addToQueue(getApplicationContext(), kgsong, false);
				}
				pendingPositions.clear();
				// Checked after queueing, so the songs are still passed to MusicServiceHelper when
				// the service is reported unavailable.
				if (!MusicServiceHelper.isServiceAvailable()) {
					KGCommonApplication.showMsg(hostActivity.getString(R.string.media_store_not_available));
				}
				break;
			}
		}
	};

	/**
	 * Schedules a page load on the work looper unless every song is already loaded or a load is
	 * pending. For example, totalCount 45 with 45 songs in the adapter stops further requests.
	 * Removing message 0 before the 50 ms delayed send leaves at most one load queued.
	 */
	protected void loadNextPage() {
		if (totalCount != songAdapter.getCount() && !loadingMore) {
			loadingMore = true;
			pageLoadHandler.removeMessages(0);
			pageLoadHandler.sendEmptyMessageDelayed(0, 50);
		}
	}

	/**
	 * Resets the pull-to-refresh state, and does nothing while the pull list delegate is not
	 * enabled.
	 */
	protected void finishPullRefresh() {
		if (getKGPullListDelegate() != null) {
			ListViewUtil.resetRefreshState(getKGPullListDelegate().getPullRefreshView());
		}
	}

	/**
	 * Clears isLoading even when the footer cannot be removed. It removes the loading footer only
	 * when the list already has an adapter and the footer exists.
	 */
	private void removeFooterView() {
		LogUtil.debug("LDMSS去除了腿部");
		isLoading = false;
		if (getKGPullListDelegate().getPullRefreshView() != null
				&& getKGPullListDelegate().getPullRefreshView().getAdapter() != null && footerView != null) {
			getKGPullListDelegate().removeFooterView(footerView);
		}
	}

	/**
	 * showLoading, showListView and showEmptyState are overridable hooks over the visibility
	 * switches further down.
	 */
	protected void showLoading() {
		showLoadingView();
	}

	protected void showListView() {
		showListContent();
	}

	protected void showEmptyState() {
		showEmptyView();
	}

	/**
	 * Inflates the layout without attaching it. The views inside it are looked up later in
	 * initViews.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.commpn_net_songlist, container, false);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Delegates are enabled here, before onActivityCreated calls initViews, which uses the
		// pull list, title and edit-mode delegates.
		setupDelegates();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both handlers run on the work looper, so requestSongPage and the play-all calls happen
		// off the fragment's thread.
		shareDownloadHandler = new ShareDownloadHandler(getWorkLooper());
		pageLoadHandler = new PageLoadHandler(getWorkLooper());
		hostActivity = getActivity();
		// Registering the receiver also resets pageIndex and pageSize, so paging restarts from
		// page 1 each time the activity is created.
		registerChangeReceiver();
		initViews(getView());

		getTitleDelegate().setTitleBackground(R.drawable.kg_search_bg);
		getTitleDelegate().setTitleShadowVisible(false);
		showContentView();
	}

	/**
	 * Listens for list changes, stop-state changes, the edit-mode request and local audio changes.
	 * onDestroyView unregisters the receiver.
	 */
	private void registerChangeReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.music.listchanged");
		filter.addAction("com.zaltatro.android.music.changeto_stopstate");
		filter.addAction("com.zaltatro.android.net_music_list_edit_mode_action");
		filter.addAction("com.zaltatro.android.action.local_audio_change");
		registerReceiver(changeReceiver, filter);
		pageIndex = 0;
		pageSize = 20;
	}

	/**
	 * Enables the delegates in a fixed order and ends with initDelegates. The list callbacks below
	 * turn list rows into adapter indexes and act on songAdapter.
	 */
	private void setupDelegates() {
		if (playModeEnabled) {
			enablePlayModeDelegate();
		}
		enableTitleDelegate();
		enableKGPullListDelegate(new ListDelegateCallback() {
			// By default row 0 is reported as not selectable. Subclasses can override
			// isSelectable.
			public boolean isItemSelectable(int position) {
				return isSelectable(position);
			}

			// position is passed straight to getItem as an adapter index here, unlike onItemClick,
			// which subtracts the header count first.
			public void onMenuItemClick(MenuItem item, int position, View view) {

				TraceTask.traceMenuClick(item.getItemId(), getApplicationContext(), getSourcePath());
				switch (item.getItemId()) {
				case R.id.popmenu_add_to_list:
					// The position is queued now and is added to the play queue only after the add
					// animation finishes.
					pendingPositions.add(position);
					SongAnimHelper.startAddAnimation(hostActivity, view, new SongAnimHelper.AnimationEndCallback() {
						public void onAnimationEnd() {
							addToPlaylistHandler.sendEmptyMessage(1);
						}

					});
					break;
				case R.id.popmenu_download_song:
					KGSong song = (KGSong) songAdapter.getItem(position);
					if (song != null) {
						String saveDir = CommonConstants.DOWNLOAD_DIR;
						downloadMusicWithSelector(song, saveDir);
					}
					break;
				case R.id.popmenu_download_mv:
					MvOperator mvOperator = new MvOperator(AbsRanklistNetSongListFragment.this);
					mvOperator.downloadMv(songAdapter.getSongList(), getSourcePath(), position);
					break;
				case R.id.popmenu_download_ring:
					LocalSongActionHelper.downloadRingtone(((KGSong) songAdapter.getItem(position)).toKGMusic(),
							AbsRanklistNetSongListFragment.this);
					break;
				case R.id.popmenu_add_to_song_folder:
					KGSong addsong = (KGSong) songAdapter.getItem(position);
					LocalSongActionHelper.addToSongFolder(hostActivity, addsong, -1l);
					break;
				case R.id.popmenu_play_next:
					MusicServiceHelper.addToQueue(getApplicationContext(), (KGSong) songAdapter.getItem(position), true);
					break;
				case R.id.popmenu_share:
					// Sharing needs both a valid network setting and an online state. Either
					// failure returns before a ShareSong is built.
					if (!LocalSongActionHelper.isNetworkSettingValid(getApplicationContext())) {
						showToast(R.string.tip_share_attention_net);
						return;
					}
					if (!EnvManager.isOnline()) {
						LocalSongActionHelper.showOfflineDialog(getContext());
						return;
					}
					final KGSong kgsong = (KGSong) songAdapter.getItem(position);
					ShareSong shareSong = new ShareSong();
					shareSong.displayName = kgsong.getDisplayName();
					shareSong.singerName = kgsong.getSingerName();
					shareSong.albumName = kgsong.getAlbumName();
					shareSong.hash = kgsong.getHashValue();
					shareSong.duration = kgsong.getDuration();
					shareSong.mvHash = kgsong.getMvHash();
					shareSong.albumId = kgsong.getAlbumId();
					ShareHelper.share(getContext(), shareSong);

					break;
				default:
					break;
				}
			}

			// The quick menu toggles only outside edit mode.
			public void onToggleMenu(int position) {
				if (!getEditModeDelegate().isEditMode()) {
					songAdapter.toggleQuickMenu(position);
				}
			}

			public void onItemClick(ListView listView, View itemView, int position, long id) {
				// When offline, or when the network setting forbids use, a click on the playing
				// song pauses it and returns. A downloaded song, or one cached at the current play
				// quality, falls through to normal playback; any other song shows a toast or the
				// offline dialog and returns.
				boolean isAvalidNetSetting = LocalSongActionHelper.isNetworkSettingValid(getApplicationContext());
				boolean isOnLine = EnvManager.isOnline();
				if (!isAvalidNetSetting || !isOnLine) {
					int count = position - listView.getHeaderViewsCount();
					if (count < songAdapter.getCount()) {
						KGSong song = (KGSong) songAdapter.getItem(count);
						if (MusicServiceHelper.isCurrentSong(song) && MusicServiceHelper.isPlaying()) {
							MusicServiceHelper.pause();
							return;
						}

						boolean isDownload = song.isDownloaded();
						SongQuality quality = LocalSongActionHelper.getPlayQuality(getApplicationContext());
						int cacheType = SongDbHelper.getCacheType(song, quality);
						if (cacheType == -1 && !isDownload) {
							if (!isAvalidNetSetting) {
								showToast(R.string.tip_share_attention_net);
								return;
							}
							if (!isOnLine) {
								LocalSongActionHelper.showOfflineDialog(getContext());
								return;
							}
						}
					}
				}
				// Header rows come first in the ListView, so subtracting their count turns the row
				// position into an adapter index. Footer rows give an index at or past the count
				// and are ignored.
				int index = position - listView.getHeaderViewsCount();
				int count = songAdapter.getCount();
				if (index < count) {
					KGSong song = (KGSong) songAdapter.getItem(index);
					songAdapter.setSelected(index);
					// 刷新UI
					notifyDataSetChanged(songAdapter);
					// Clicking the current song toggles between pause and play without restarting
					// it.
					if (MusicServiceHelper.isCurrentSong(song)) {
						if (MusicServiceHelper.isPlaying()) {
							MusicServiceHelper.pause();
						} else {
							MusicServiceHelper.play();
						}
						lastClickedPosition = index;
					} else if (lastClickedPosition == index && MusicServiceHelper.isCurrentSong(song)) {
						View view = listView.getChildAt(index - listView.getFirstVisiblePosition()
								+ listView.getHeaderViewsCount());
						if (view == null) {
							view = itemView;
						}
						SongAnimHelper.startPlayAnimation(getApplicationContext(), view,
								new SongAnimHelper.AnimationEndCallback() {
									public void onAnimationEnd() {
										MusicServiceHelper.play();
									}

								});

					} else {

						// lastPlayingPosition is an adapter index, so the header count is added and
						// the first visible position subtracted to find its visible row. The lookup
						// finds no view when that row is off screen.
						View lastView = listView.getChildAt(lastPlayingPosition - listView.getFirstVisiblePosition()
								+ listView.getHeaderViewsCount());
						if (lastView != null) {
							if (lastView.findViewById(android.R.id.progress) != null) {
								lastView.findViewById(android.R.id.progress).setVisibility(View.INVISIBLE);
							}
						}
						// Moves the progress indicator from the previously playing row to the
						// clicked one before playback starts.
						if (itemView.findViewById(android.R.id.progress) != null) {
							itemView.findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
						}
						lastPlayingPosition = index;
						if (song != null) {
							View view = listView.getChildAt(index - listView.getFirstVisiblePosition()
									+ listView.getHeaderViewsCount());
							if (view == null) {
								view = itemView;
							}
							// The fallback player's KGMusic array and the animation callback both
							// use the same snapshot of songs, so songs appended while the
							// animation runs do not shift playPosition.
							final KGMusic[] musics;
							final KGSong[] songs = songAdapter.getSongArray();
							musics = new KGMusic[songs.length];
							for (int i = 0; i < songs.length; i++) {
								musics[i] = songs[i].toKGMusic();
							}

							final int playPosition = index;
							SongAnimHelper.startPlayAnimation(getApplicationContext(), view,
									new SongAnimHelper.AnimationEndCallback() {
										public void onAnimationEnd() {
											if (songs != null && songs.length > 0) {
												KGSong[] netPlaySongs = new KGSong[1];
												netPlaySongs[0] = songs[playPosition];
												// The play key for the clicked song is registered
												// before either playback path runs.
												String key = PlaySongKeys.buildKey(netPlaySongs[0].getHashValue(), "",
														netPlaySongs[0].getExtName());
												PlaybackQueueHelper.setPlayKey(key);
												// A subclass may start playback itself. On false,
												// the whole list is handed to the music service,
												// starting at the clicked position.
												if (!playSongsAtPosition(songs, playPosition)) {
													MusicServiceHelper.playMusics(hostActivity, musics, playPosition, -3l);
												}
											}
										}

									});
							lastClickedPosition = index;
						}
						// Traced for each click on a song that is not the current one.
						PlaybackQueueHelper.trace(new TraceTask(getContext(),
								EasyTraceEvent.SONG_LIST_PLAY.withSource(getSourcePath())));
					}

				}
			}
		});

		// Keeps the play-all header and the edit header in step with the edit-mode delegate. When
		// the floating bar is showing, it is switched between its normal and edit versions.
		enableEditModeDelegate(new EditModeCallback() {
			public void onExitEditMode() {
				if (playAllBar != null) {
					playAllBar.setVisibility(View.VISIBLE);
				}
				if (editModeBar != null) {
					editModeBar.setVisibility(View.GONE);
				}
				if (selectAllCheckBox != null) {
					selectAllCheckBox.setChecked(false);
				}
				if (floatBarVisible) {
					updateEditBottomBar();
				}
			}

			// The text is read back from the delegate rather than taken from the argument.
			public void onTitleChanged(String titleText) {
				if (editTitleText != null) {
					editTitleText.setText(getEditModeDelegate().getTitle());
				}
			}

			public void onToggleSelectAll() {
				if (selectAllCheckBox != null) {
					selectAllCheckBox.toggle();
				}
			}

			public void onSelectAllChanged(boolean checked) {
				if (selectAllCheckBox != null) {
					selectAllCheckBox.setChecked(checked);
				}
			}
		});

		initDelegates();
	}

	/**
	 * Runs after setupDelegates and after hostActivity is set, because it uses the pull list
	 * delegate and builds the header and image loader from the activity. The headers and loading
	 * footer are added here, while songAdapter is only attached to the list on the first
	 * successful response.
	 */
	private void initViews(View view) {
		titleBarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.title_bar_height);
		statusBarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.status_bar_height);
		contentLayout = (LinearLayout) view.findViewById(R.id.common_net_songlist_contentlayout);
		loadingLayout = (LinearLayout) view.findViewById(R.id.common_net_songlist_loadinglayout);
		emptyLayout = (View) view.findViewById(R.id.common_net_erro_layout);
		loadingLayout.findViewById(R.id.list_loading_tryagin).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry hides the loading layout and asks again for the page that failed, since
				// its number was rolled back.
				showContentView();
				loadNextPage();
			}
		});
		floatBar = findViewById(R.id.common_bottombar);
		registerForContextMenu(getKGPullListDelegate().getListView());

		initBottomBar(view);

		slideHeaderView = createSlideHeaderView();
		// Created once by the subclass, then removed and re-added as pages load.
		footerView = createLoadingFooter();
		getKGPullListDelegate().addFooterView(footerView);
		getKGPullListDelegate().getListView().setSlideHeaderBackground(R.drawable.kg_default_album_cover);
		getKGPullListDelegate().getListView().setSlideHeaderView(slideHeaderView);
		getKGPullListDelegate().getListView().addHeaderView(createHeaderView());
		getKGPullListDelegate().getListView().setDefaultSlideHeaderViewHeight(
				LocalSongActionHelper.getDefaultHeaderHeight());

		imageLoader = new AsyncImageLoader(hostActivity);
		loadHeaderBackground();

		normalBottomBar.setVisibility(View.GONE);
		editBottomBar.setVisibility(View.GONE);
		getKGPullListDelegate().getListView().setHeaderDividersEnabled(false);
		getKGPullListDelegate().getListView().setDivider(null);

		// The adapter is created after the views, and it is what loadNextPage, the click handlers
		// and the receiver read.
		songAdapter = new SongListAdapter(this, true, null, getListDelegate().getMenuClickListener(), null,
				PageSourceHelper.getSource(this));
		songAdapter.setShowRightIcon(false);
		showContentView();

		// Uses the visible child at index headerCount - 1 as a marker. With a 48 px title bar and
		// a 24 px status bar, a marker top of 60 is under 72, so the title takes the skin color
		// and shadow, but 60 is above 48, so the floating bar stays hidden; at a top of 40 the
		// floating bar appears. Going back to the default title and hiding the bar both need the
		// first item visible again.
		getKGPullListDelegate().getListView().setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int headerViewCount = getKGPullListDelegate().getListView().getHeaderViewsCount();
				int floaterViewBarPosition = headerViewCount - 1;
				View commonNetBar = view.getChildAt(floaterViewBarPosition);

				if (commonNetBar != null) {
					int top = commonNetBar.getTop();
					if (top < titleBarHeight + statusBarHeight) {
						getTitleDelegate().setTitleBackground(SkinResources.getTitleBarColor(getContext()));
						getTitleDelegate().setTitleShadowVisible(true);

					} else if (top > titleBarHeight + statusBarHeight && firstVisibleItem == 0) {
						getTitleDelegate().setTitleBackground(R.drawable.kg_search_bg);
						getTitleDelegate().setTitleShadowVisible(false);
					}
					int addupdateHeight = 0;
					if (top < titleBarHeight - addupdateHeight && floatBar.getVisibility() == View.GONE) {
						updateEditBottomBar();
						floatBarVisible = true;
					} else if (top > titleBarHeight - addupdateHeight && floatBar.getVisibility() == View.VISIBLE
							&& firstVisibleItem == 0) {
						hideBottomBars();
						floatBarVisible = false;
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loading more is checked only when a fling starts or scrolling stops. It also
				// needs the last visible row, which counts headers and footers, to be the last row
				// in the list.
				if (scrollState == OnScrollListener.SCROLL_STATE_FLING || scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					// 如果滑动到最后一行
					if (view.getLastVisiblePosition() >= view.getCount() - 1 && !isLoading) {
						// 检查网络是否可用，如果不可用，删除脚部
						if (LocalSongActionHelper.isOfflineMode(getApplicationContext())) {
							removeFooterView();
							LocalSongActionHelper.showOfflineDialog(getContext());

						} else {
							// 如果可用，加载更多
							loadNextPage();
						}
					}
				}
			}
		});

	}

	// 最后一个分页，返回歌曲数量的内容
	private View createCountFooter() {
		// Returns null when the list adapter is empty, and callers then add no footer. Otherwise
		// the tip shows the adapter's item count.
		View view = null;
		if (getKGPullListDelegate().getAdapter().getCount() > 0) {
			view = getContext().getLayoutInflater().inflate(R.layout.kg_common_songlist_end_tip, null);
			TextView listSizeTextView = (TextView) view.findViewById(R.id.tips);
			listSizeTextView.setText("共有" + getKGPullListDelegate().getAdapter().getCount() + "首歌曲");
		}
		return view;
	}

	/**
	 * Shows the floating bar, using the edit version in edit mode and the normal version
	 * otherwise.
	 */
	private void updateEditBottomBar() {
		if (getEditModeDelegate().isEditMode()) {
			editBottomBar.setVisibility(View.VISIBLE);
			normalBottomBar.setVisibility(View.GONE);
		} else {
			editBottomBar.setVisibility(View.GONE);
			normalBottomBar.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.common_bottombar).setVisibility(View.VISIBLE);
	}

	private void hideBottomBars() {
		editBottomBar.setVisibility(View.GONE);
		normalBottomBar.setVisibility(View.GONE);
		findViewById(R.id.common_bottombar).setVisibility(View.GONE);
	}

	/**
	 * One inflated header holds both the play-all bar and the edit bar. Each init method returns
	 * its separator view, and those views are shown and hidden to switch modes.
	 */
	private View createHeaderView() {
		View view = null;
		LayoutInflater inflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.kg_layout_list_squre_net_header_view, null);
		playAllBar = initPlayAllHeader(view);
		editModeBar = initEditHeader(view);
		playAllBar.setVisibility(View.VISIBLE);
		editModeBar.setVisibility(View.GONE);
		return view;
	}

	private View initPlayAllHeader(View view) {
		playAllContainer = view.findViewById(R.id.play_all_container);
		playAllImage = (ImageView) view.findViewById(R.id.play_all_image);
		playAllImage.setBackgroundResource(R.drawable.kg_rec_btn_play_all);
		playAllButton = view.findViewById(R.id.play_all_button);
		playAllArrow = (ImageView) view.findViewById(R.id.play_all_arrow);
		playAllText = (TextView) view.findViewById(R.id.play_all_text);
		playAllText.setText(getContext().getString(R.string.play_all));
		playAllButton.setOnClickListener(toolbarClickListener);
		// With a play-mode delegate, the delegate binds the container and this listener handles
		// only the button. Without one, both go to toolbarClickListener.
		if (getPlayModeDelegate() != null) {
			getPlayModeDelegate().bindPlayAllView(playAllContainer, getSourcePath());
		} else {
			playAllContainer.setOnClickListener(toolbarClickListener);
		}
		View listSeparate = view.findViewById(R.id.list_separate);
		return listSeparate;
	}

	private View initEditHeader(View view) {
		editTitleText = (TextView) view.findViewById(R.id.mode_title);
		view.findViewById(R.id.mode_quit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getEditModeDelegate() != null) {
					getEditModeDelegate().exitEditMode();
				}
			}
		});
		selectAllCheckBox = (CheckBox) view.findViewById(R.id.mode_select_all_check);
		editToggleLayout = (LinearLayout) view.findViewById(R.id.mode_select_all);
		editToggleLayout.setOnClickListener(toolbarClickListener);
		View listSeparate = view.findViewById(R.id.edit_list_separate);
		return listSeparate;
	}

	/**
	 * Mirrors the header's play-all controls in the floating bottom bar. Both bar versions start
	 * hidden until the scroll listener shows one.
	 */
	private void initBottomBar(View view) {
		editBottomBar = view.findViewById(R.id.common_editmode_bottombar);
		normalBottomBar = view.findViewById(R.id.common_default_bottombar);
		editBottomBar.setVisibility(View.GONE);
		normalBottomBar.setVisibility(View.GONE);

		localPlayAll = (View) view.findViewById(R.id.local_play_all);
		localPlayImage = (ImageView) view.findViewById(R.id.local_play_image);
		localPlayImage.setBackgroundResource(R.drawable.kg_rec_btn_play_all);
		localPlayText = (TextView) view.findViewById(R.id.local_play_text);
		localPlayText.setText(getContext().getString(R.string.play_all));
		localPlayButton = view.findViewById(R.id.local_play_button);
		localPlayArrow = (ImageView) view.findViewById(R.id.local_play_arrow);
		localPlayButton.setOnClickListener(toolbarClickListener);
		if (getPlayModeDelegate() != null) {
			getPlayModeDelegate().bindBottomPlayAllView(localPlayAll, getSourcePath());
		} else {
			localPlayAll.setOnClickListener(toolbarClickListener);
		}

	}

	/**
	 * Shows the content layout while the list stays hidden. The list becomes visible only after a
	 * page with songs arrives or the song list is complete.
	 */
	private void showContentView() {
		contentLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		getKGPullListDelegate().getListView().setVisibility(View.GONE);
	}

	private void showListContent() {
		contentLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		getKGPullListDelegate().getListView().setVisibility(View.VISIBLE);
	}

	private void showEmptyView() {
		contentLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		getKGPullListDelegate().getListView().setVisibility(View.INVISIBLE);
		// The retry button is hidden on the empty view, so an empty list offers no retry.
		getView().findViewById(R.id.list_loading_tryagin).setVisibility(View.INVISIBLE);
	}

	private void showLoadingView() {
		contentLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		getListDelegate().getListView().setVisibility(View.GONE);
	}

	protected SongListAdapter getSongAdapter() {
		return songAdapter;
	}

	/**
	 * Enters edit mode only when there is at least one song. Otherwise a toast is shown and the
	 * header stays unchanged.
	 */
	protected void enterEditMode(boolean flag) {
		SongListAdapter adapter = getSongAdapter();
		if (adapter != null && adapter.getCount() > 0) {
			playAllBar.setVisibility(View.GONE);
			editModeBar.setVisibility(View.VISIBLE);
			getEditModeDelegate().setEditType(4);
			getEditModeDelegate().setTitle(title);
			getEditModeDelegate().setSourcePath(getSourcePath());
			getEditModeDelegate().enterEditMode(adapter, getKGPullListDelegate().getListView());
			if (floatBarVisible) {
				updateEditBottomBar();
			}
		} else {
			showToast(R.string.tip_no_avalid_music);
		}
	}

	@Override
	protected void notifyDataSetChanged(BaseAdapter adapter) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Position 0 is excluded. Override this to change which rows can be selected.
	 */
	protected boolean isSelectable(int position) {
		return position != 0;
	}

	@Override
	public void onDestroyView() {
		// Drops pending page loads, play requests and responses so none of them run after the view
		// is gone. The receiver is unregistered before the superclass call.
		pageLoadHandler.removeCallbacksAndMessages(null);
		shareDownloadHandler.removeCallbacksAndMessages(null);
		pageLoadHandler.removeCallbacksAndMessages(null);
		responseHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(changeReceiver);
		super.onDestroyView();
	}

	/**
	 * When headerImagePath is set, uses that file, and leaves the background as it is if the file
	 * does not exist. Otherwise the image loader may return the cover at once or deliver it later
	 * through the callback, with the default cover shown until then. Exceptions are printed and
	 * leave the current background in place.
	 */
	private void loadHeaderBackground() {
		try {
			if (!TextUtils.isEmpty(headerImagePath)) {
				File file = new File(headerImagePath);
				if (file.exists()) {
					Bitmap bitmap = BitmapUtil.decodeFile(headerImagePath);
					if (bitmap != null) {
						getKGPullListDelegate().getListView().setSlideHeaderBackground(bitmap);
					}
				}
			} else {
				String imageUrl = LocalSongActionHelper.getCoverUrl(hostActivity, coverName, 1, false);
				String savePath = CommonConstants.IMAGE_CACHE_DIR + StringUtils.getImageFileName(coverName);
				// Stored before the download, so later calls, such as the one from
				// onFragmentRestart, read the cached file.
				headerImagePath = savePath;
				Bitmap bitmap = imageLoader.loadImage(imageUrl, savePath, new AsyncImageLoader.ImageLoadCallback() {
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						if ((bitmap != null) && (!TextUtils.isEmpty(imageUrl))) {
							getKGPullListDelegate().getListView().setSlideHeaderBackground(bitmap);
						}
					}
				});
				if (bitmap == null) {
					getKGPullListDelegate().getListView().setSlideHeaderBackground(R.drawable.kg_default_album_cover);
				} else {
					getKGPullListDelegate().getListView().setSlideHeaderBackground(bitmap);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFragmentStop() {
		super.onFragmentStop();
		// Resets the header to the default cover and releases the loader. onFragmentRestart loads
		// the image again from headerImagePath.
		getKGPullListDelegate().getListView().setSlideHeaderBackground(R.drawable.kg_default_album_cover);
		imageLoader.release();
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		// Hides the floating bar. onScroll shows it again when the marker is under the title bar.
		hideBottomBars();
	}

	@Override
	public void onFragmentRestart() {
		super.onFragmentRestart();
		loadHeaderBackground();
	}

	/**
	 * Called on the work looper with a page number starting at 1. A thrown exception rolls the
	 * page back and shows the retry view, and a null result is handled as a network error.
	 */
	protected abstract SongListCache requestSongPage(int page) throws Exception;

	/**
	 * Runs on the work looper. It performs the request, waits for the fragment's first start, and
	 * only then posts the result to responseHandler.
	 */
	class PageLoadHandler extends Handler {

		public PageLoadHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			SongListCache songResp = null;
			try {
				// isLoading is set here on the work looper and cleared on the fragment's thread
				// when the footer is removed.
				isLoading = true;
				pageIndex++;
				songResp = requestSongPage(pageIndex);
			} catch (Exception e) {
				isLoading = false;
				LogUtil.debug("LDMSS崩溃了");
				pageIndex--;
				responseHandler.sendEmptyMessage(msgCodeTwo);
				return;
			}
			waitForFragmentFirstStart();

			Message message = new Message();
			message.obj = songResp;
			message.what = msgCodeOne;
			responseHandler.sendMessage(message);
		}
	}

	/**
	 * Clears the selected row and redraws. The receiver calls it when the play list changes.
	 */
	protected void reloadAdapter() {
		songAdapter.clearSelected();
		notifyDataSetChanged(songAdapter);
	}

	private BroadcastReceiver changeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.zaltatro.android.music.listchanged".equals(action)) {
				reloadAdapter();
			} else if (("com.zaltatro.android.music.changeto_stopstate".equals(action))) {
				String hash = intent.getStringExtra("currentplayhashvalue");
				String ext = intent.getStringExtra("currentplayextname");
				if (hash != null && ext != null) {
					// The adapter's song key changes only when both extras are present, but the
					// list is redrawn in either case.
					songAdapter.setSongKey(hash, ext);
				}
				notifyDataSetChanged(songAdapter);
			} else if ("com.zaltatro.android.net_music_list_edit_mode_action".equals(action)) {
				title = intent.getStringExtra("mTitle");
				enterEditMode(false);
			} else if ("com.zaltatro.android.action.local_audio_change".equals(action)) {
				// 如果本地歌曲列表有增删, 相应的update一下adapter
				LocalAudioScanner.matchLocalSongs(songAdapter.getSongList());
				songAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Play-all hook run on the work looper. Returning false makes ShareDownloadHandler fall back
	 * to playing the songs through the music service from index 0.
	 */
	protected abstract boolean playSongsIfPossible(final KGSong[] songs);

	/**
	 * Hook for a single row click. Returning false makes the click handler play the whole list
	 * through the music service from this position.
	 */
	protected abstract boolean playSongsAtPosition(
			final KGSong[] songs, final int position);

	/**
	 * Called once from initViews to build the slide header shown above the list.
	 */
	protected abstract View createSlideHeaderView();

	protected abstract View createLoadingFooter();

	/**
	 * Runs on the work looper. what 3 plays selectedSongs, and what 1 shares the KGSong carried in
	 * msg.obj.
	 */
	private class ShareDownloadHandler extends Handler {

		public ShareDownloadHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgCodeOne:
				KGSong kgsong = (KGSong) msg.obj;
				ShareHelper.shareSong(hostActivity, kgsong.getDisplayName(), kgsong.getHashValue(),
						kgsong.getDuration(), kgsong.getSingerName());
				shareHelper.dismiss();
				break;

			case msgCodeThree:
				if (!playSongsIfPossible(selectedSongs)) {
					MusicServiceHelper.playSongs(getApplicationContext(), selectedSongs, 0, -3l);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Adapter index of the row whose progress indicator is shown. It starts at 0.
	 */
	private int lastPlayingPosition = 0;
	/**
	 * Shared by the header and bottom bar controls. The play-all areas play the whole list, the
	 * play-all buttons enter edit mode, and the select-all areas toggle selection.
	 */
	private final OnClickListener toolbarClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			TraceTask.traceToolbarClick(v.getId(), getContext(), getSourcePath());
			switch (v.getId()) {
			case R.id.local_play_all:
			case R.id.play_all_container:
				selectedSongs = songAdapter.getSongArray();
				if (selectedSongs != null && selectedSongs.length == 0) {
					showToast(R.string.list_is_empty);
					return;
				}
				// A pending play request is replaced, so quick repeated taps play the list once.
				shareDownloadHandler.removeMessages(msgCodeThree);
				shareDownloadHandler.sendEmptyMessage(msgCodeThree);
				break;
			case R.id.local_play_button:
			case R.id.play_all_button:
				enterEditMode(true);
				break;
			case R.id.editmode_bar_select_all:
			case R.id.mode_select_all:
				if (getEditModeDelegate() != null) {
					getEditModeDelegate().toggleSelectAll();
				}
				break;
			default:
				break;
			}
		}
	};

}
