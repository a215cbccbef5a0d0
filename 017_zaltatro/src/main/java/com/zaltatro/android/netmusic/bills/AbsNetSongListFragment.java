/*
 * Shows a paged list of network songs. A worker-thread handler fetches each page through the
 * subclass's requestSongs, and a main-thread handler appends the result to the shared song adapter
 * and switches the list footer between a loading row and an end-of-list row. The next page is
 * scheduled by scrolling to the bottom or by subclass calls; pageIndex is advanced before each
 * request and rolled back on failure. Header rows hold play-all, edit and collect buttons, and
 * sticky or floating bars stand in for them once the header scrolls away. onViewCreated must run
 * before onActivityCreated, which builds the adapter, handlers, receiver and list rows that
 * onDestroyView releases.
 */
package com.zaltatro.android.netmusic.bills;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.splash.KtvRecordEntry;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.EditModeDelegate;
import com.zaltatro.android.common.delegate.ListDelegate;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.utils.AnimationUtil;
import com.zaltatro.android.common.utils.ListAdapterHelper;
import com.zaltatro.android.common.utils.MusicOperationUtil;
import com.zaltatro.android.mv.MVPlayOperator;
import com.zaltatro.android.netmusic.bills.adapter.SongListAdapter;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.database.KGSongDao;
import com.zaltatro.framework.mymusic.cloudtool.CloudMusicUtil;
import com.zaltatro.framework.netmusic.bills.request.SongListResponse;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.PlaySongKeys;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.common.ShareUtils;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;
import com.zaltatro.framework.statistics.kpi.NetListKpiTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the page request, the optional top header and play-all or play-at overrides
 * through the abstract methods. This class handles paging, footers, edit mode and the hand-off to
 * the playback service.
 */
public abstract class AbsNetSongListFragment extends DelegateFragment {

	/**
	 * Number of the last page asked for, with 0 meaning none yet. The worker increments it before
	 * calling requestSongs, and each failure path decrements it, so a failed page is requested
	 * again next time.
	 */
	protected int pageIndex = 0;
	/**
	 * Read only by the more-pages check in uiHandler; requestSongs receives just the page number,
	 * not the size.
	 */
	protected int pageSize = 20;
	protected SongListAdapter songAdapter = null;
	/**
	 * Runs requestSongs off the main thread, on the looper returned by getWorkLooper().
	 */
	private SongLoadHandler loadHandler = null;
	protected View placeholderView = null;
	
	private View headBarView;
	private View headPlayBtn;
	private ImageView headIcon;
	private View headEditBtn;
	private View headCollectBtn;
	private View headExtraViewD;
	private View headExtraViewE;
	private TextView headLabel;
	private View editHeaderView;
	private TextView editTitleText;
	private CheckBox selectAllBox;
	private TextView headTitle;
	private LinearLayout editBar;
	private TextView stickyTitle;
	private ImageView stickyIcon;
	private TextView bottomLabel;
	private ImageView bottomIcon;
	private TextView bottomTitle;
	private View loadingFooter = null;
	private View emptyFooter = null;
	
	private View stickyBar;
	private View floatingBar;
	private View playAllRow;
	private View bottomEditBtn;
	private View bottomCollectBtn;
	/**
	 * True while the worker is inside a request. The scroll listener will not ask for another page
	 * while it is set.
	 */
	private boolean loading = false;
	/**
	 * Makes the list delegate receive songAdapter only once, on the first successful response.
	 */
	private boolean firstLoadDone = false;
	/**
	 * Adapter index of the song most recently started or toggled from a click; -1 until the first
	 * click.
	 */
	private int playingPosition = -1;
	/**
	 * Server total from the last successful response, or -1 before one. Because -1 never equals an
	 * adapter count, the first loadNextPage always proceeds.
	 */
	private int totalCount = -1;

	private boolean isLocalMode = false;
	private boolean isRadioList = false;
	protected String editModeTitle;
	private PlaybackHandler playbackHandler;

	/**
	 * Records whether scrolling currently shows a bar, so entering or leaving edit mode can put
	 * back the matching bar.
	 */
	private boolean headerVisible = false;
	private Activity hostActivity = null;
	/**
	 * Read once in buildListHeader, so setNeedHeaderView must be called before onActivityCreated
	 * to have any effect.
	 */
	private boolean needHeaderView = true;
	/**
	 * Read in setupDelegates and applySkinColors, so it must be set before onViewCreated.
	 */
	private boolean playModeEnabled = true;
	/**
	 * Snapshot taken on the main thread by a play-all click and read by playbackHandler on the
	 * work looper.
	 */
	private KGSong[] pendingSongs;
	/**
	 * Positions queued by the insert-play menu. They are drained after the insert animation ends.
	 */
	private List<Integer> selectedPositions = new ArrayList<Integer>();

	/**
	 * Runs play-all and local-file marking on the work looper, keeping them off the main thread.
	 */
	private class PlaybackHandler extends Handler {

		public PlaybackHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A subclass that returns true from handlePlayAll takes over, and the default
				// cycle playback from index 0 is skipped.
				if (handlePlayAll(pendingSongs)) {
					return;
				}
				PlaybackServiceUtil.playAllWithCycle(getApplicationContext(), pendingSongs, 0, -3L,
						getPagePath());
				break;
			case 2:
				// Marks local copies of the loaded songs on the work looper, then posts what 3 so
				// the list is redrawn on the main thread.
				ScanUtil.setupLocalMarkByNetSong(songAdapter.getSongList());
				uiHandler.sendEmptyMessage(3);
				break;
			}
		}
	}

	public int getThisPage() {
		return 19;
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the fragment. All view changes for load results go through it.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				SongListResponse songResp = (SongListResponse) msg.obj;
				if (songResp != null) {
					// A response marked unsuccessful removes the footers and rolls back the page.
					// It also clears requesting, but it does not call onLoadFailed and it records
					// no trace.
					if (!songResp.isSuccess()) {
						removeLoadingViews();
						pageIndex--;
						requesting = false;
						return;
					}
					totalCount = songResp.getTotalCount();
					LogUtil.debug("LDMSS获取了数据");
					// setAdapter is deferred to the first success, so until then the list shows
					// only its headers and the loading footer.
					if (!firstLoadDone) {
						firstLoadDone = true;
						getListDelegate().setAdapter(songAdapter);
					}
					ArrayList<KGSong> netSongs = songResp.getSongs();
					// Both footers are removed before the branch below adds back the one that fits
					// the new state.
					removeLoadingViews();

					if (netSongs != null && netSongs.size() > 0) {
						ScanUtil.setupLocalMarkByNetSong(netSongs);
						songAdapter.addSongs(netSongs);
						// With a total of 45 and a page size of 20, pages 1 and 2 pass (45 > 20,
						// 45 > 40) and keep the loading footer. Page 3 fails (45 > 60), so the end
						// footer with the song count is shown.
						if (songResp.getTotalCount() > pageSize * pageIndex) {
							getListDelegate().addFooterView(loadingFooter);
						} else {
							getListDelegate().addFooterView(updateEmptyFooter());
						}
						notifyDataSetChanged(songAdapter);

						getEditModeDelegate().refreshList();
						requesting = false;
						onLoadSucceeded();
					} else if (netSongs != null && netSongs.size() == 0 && pageIndex == 1) {
						requesting = false;
						onEmptyResult();
						pageIndex--;
					} else {
						getListDelegate().addFooterView(emptyFooter);
						notifyDataSetChanged(songAdapter);

						requesting = false;
						onLoadSucceeded();
					}

					traceLoadResult(1);
					updateListLayout();
				} else {
					pageIndex--;
					requesting = false;
					onLoadFailed();
					traceLoadResult(0);
					StatisticsManager.dispatch(new NetListKpiTask(getContext(), 2));
				}
				break;
			// Posted when requestSongs threw. The worker has already rolled back pageIndex and
			// cleared loading.
			case 2:
				requesting = false;
				onLoadFailed();
				break;
			case 3:
				notifyDataSetChanged(songAdapter);
				break;
			}
		}
	};

	/**
	 * Writes the song count into the end footer only when the delegate's adapter reports at least
	 * one item; otherwise the earlier text is kept.
	 */
	private View updateEmptyFooter() {
		if (getListDelegate().getListAdapter().getCount() > 0) {
			TextView listSizeTextView = (TextView) emptyFooter.findViewById(R.id.list_sizetext);
			listSizeTextView.setText("共有" + getListDelegate().getListAdapter().getCount() + "首歌曲");
		}
		return emptyFooter;
	}

	protected void updateListLayout() {
		if (getListDelegate() != null) {
			ListViewUtil.update(getListDelegate().getListView());
		}

	}

	/**
	 * Must be called before onViewCreated, because setupDelegates reads the flag to decide whether
	 * the play-mode delegate is enabled.
	 */
	protected void setPlayModeEnabled(boolean v) {
		playModeEnabled = v;
	}

	/**
	 * Delegates and the sticky or floating bars are bound here. onActivityCreated later adds rows
	 * to the list delegate and colours these views.
	 */
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupDelegates();
		bindEditViews(view);
	}

	/**
	 * hostActivity must be set before setupListView, because the footer and header inflaters read
	 * it.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hostActivity = getContext();
		loadHandler = new SongLoadHandler(getWorkLooper());
		playbackHandler = new PlaybackHandler(getWorkLooper());
		// The adapter is built here but handed to the list delegate only when the first page
		// arrives.
		songAdapter = new SongListAdapter(this, isLocalMode, null, getListDelegate().getItemMenu(), null,
				ListAdapterHelper.create(this));
		// setRadioList must be called before this point for radio mode to reach the adapter.
		if (isRadioList) {
			songAdapter.setRadioMode();
		}
		songAdapter.init();
		registerChangeReceiver();
		setupListView(getView());
	}

	/**
	 * Besides listening for list, stop-state, edit-mode, local-audio and cloud-collect broadcasts,
	 * this resets paging to page 0 with 20 songs per page.
	 */
	private void registerChangeReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.music.listchanged");
		filter.addAction("com.zaltatro.android.music.changeto_stopstate");
		filter.addAction("com.zaltatro.android.net_music_list_edit_mode_action");
		filter.addAction("com.zaltatro.android.action.local_audio_change");
		filter.addAction("android.intent.action.cloudmusic.success");
		registerReceiver(changeReceiver, filter);

		pageIndex = 0;
		pageSize = 20;
	}

	private void setupListView(View view) {
		loadingFooter = createLoadingFooter();
		emptyFooter = getContext().getLayoutInflater().inflate(R.layout.k_list_empty_voice_low, null);
		// Added before any data exists, so the loading row is visible during the first request.
		getListDelegate().addFooterView(loadingFooter);
		
		// The subclass header, when present and not null, is added first, then the play/edit
		// header. The header count is therefore 1 or 2, and the scroll threshold and click index
		// arithmetic depend on it.
		if (hasHeaderView()) {
			View headView = createHeaderView();
			if (headView != null) {
				getListDelegate().getListView().addHeaderView(headView, null, false);
			}
		}
		getListDelegate().getListView().addHeaderView(buildListHeader(), null, false);
		getListDelegate().getListView().setHeaderDividersEnabled(false);
		getListDelegate().getListView().setDivider(null);
		getListDelegate().getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The count includes headers and footers, so a page request fires when the last
				// row, normally the loading footer, is on screen and the list stops or flings.
				if ((scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_IDLE)
						&& view.getLastVisiblePosition() >= view.getCount() - 1 && !loading) {
					if (NetworkUtils.isOfflineMode(getApplicationContext())) {
						removeLoadingViews();
						NetworkUtils.showOfflineTip(getContext());
					} else {
						// requestDefaultPage skips the requesting and totalCount checks. Repeated
						// triggers within 50 ms collapse into one, because sendLoadMessage removes
						// the pending message.
						requestDefaultPage();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (hasHeaderView()) {

					// With two header rows the threshold is 1: once the subclass header is
					// scrolled off, the bar replaces the play/edit header. With a single header
					// row the threshold is 0, so the bar is always shown.
					if (firstVisibleItem >= getListDelegate().getListView().getHeaderViewsCount() - 1) {
						if (!getEditModeDelegate().isEditMode()) {
							showStickyBar();
							headerVisible = true;
						} else {
							showFloatingBar();
							headerVisible = true;
						}
					} else {
						hideBars();
						headerVisible = false;
					}
				} else {
					hideBars();
					headerVisible = false;
				}
			}
		});

		// Colouring needs views from both bindEditViews and buildListHeader, so it can only run
		// after both.
		applySkinColors();
	}

	protected int getDefaultRequestType() {
		return 0;
	}

	/**
	 * Play mode is enabled first, so getPlayModeDelegate() is already non-null when bindEditViews
	 * and bindHeaderViews decide who handles the play-all buttons.
	 */
	private void setupDelegates() {
		if (playModeEnabled) {
			enablePlayModeDelegate();
		}
		enableTitleDelegate();
		enableListDelegate(new ListDelegate.Callback() {
			public void onItemLongClick(int position) {
				// The item menu is toggled only outside edit mode, so long presses do not disturb
				// a selection in progress.
				if (!getEditModeDelegate().isEditMode()) {
					songAdapter.toggleItemMenu(position);
				}
			}

			public boolean isItemSelectable(int position) {
				return canSelectItem(position);
			}

			@Override
			public void onMenuItemClick(MenuItem item, int position, View v) {
				EasyTraceTasks.traceMenuClick(item.getItemId(), getApplicationContext(), getSourcePath());
				int itemId = item.getItemId();
				if (itemId == R.id.kg_song_addto_list_menu) {
					KGSong addsong = (KGSong) songAdapter.getItem(position);
					// The tag passed here is the one the cloud-music success branch of
					// changeReceiver compares against before tracing a collect success.
					MusicOperationUtil.addToPlaylist(hostActivity, addsong, -1L, "AbsNetSongListFragment");
				} else if (itemId == R.id.kg_song_share_menu) {
					// Sharing needs both an available network and the app's online state, and each
					// case gets its own message.
					if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
						showToast(R.string.desc_bad_network_2);
					} else if (!EnvManager.isOnline()) {
						NetworkUtils.showOfflineTip(getContext());
					} else {
						KGSong shareInfo = (KGSong) songAdapter.getItem(position);
						ShareSong shareSong = new ShareSong();
						shareSong.songName = shareInfo.getSongName();
						shareSong.displayName = shareInfo.getDisplayName();
						shareSong.imageUrl = shareInfo.getImageUrl();
						shareSong.singerName = shareInfo.getSingerName();
						shareSong.hash = shareInfo.getHashValue();
						shareSong.duration = shareInfo.getDuration();
						shareSong.albumId = shareInfo.getAlbumId();
						shareSong.fileSize = shareInfo.getFileSize();
						shareSong.mixId = shareInfo.getMixId();
						ShareUtils.share(getContext(), shareSong);
					}
				} else if (itemId == R.id.kg_song_download_menu
						|| itemId == R.id.kg_song_store_menu) {
					KGSong song = (KGSong) songAdapter.getItem(position);
					if (song != null) {
						String saveDir = CommonConstants.getFullPath("/kugou/down_c/default/");
						downloadMusicWithSelector(song, saveDir);
					}
				} else if (itemId == R.id.kg_song_insertplay_menu) {
					// The position is queued rather than inserted at once; the animation callback
					// below drains the queue.
					selectedPositions.add(position);
					AnimationUtil.startInsertPlayAnimation(hostActivity,v,new AnimationUtil.Callback() {

						@Override
						public void onAnimationEnd() {
							insertPlayHandler.sendEmptyMessage(1);
						}
					});
				} else if (itemId == R.id.kg_song_add_play_menu) {
					// Inserted at once with the flag true, whereas the queued insert-play path
					// passes false.
					KGSong song = (KGSong) songAdapter.getItem(position);
					PlaybackServiceUtil.insertPlay(getApplicationContext(), song, true, getPagePath());
				}else if (itemId == R.id.kg_song_album_browse_menu) {
					KGSong song = (KGSong) songAdapter.getItem(position);
					MusicOperationUtil.showAlbum((KGMusic)song.getKGMusic(), AbsNetSongListFragment.this);
				}  else if (itemId == R.id.kg_song_artist_browse_menu) {
					KGSong song = (KGSong) songAdapter.getItem(position);
					MusicOperationUtil.showSinger((KGMusic)song.getKGMusic(), AbsNetSongListFragment.this);
				}  else if (itemId == R.id.kg_song_mv_menu) {
					MVPlayOperator operator = new MVPlayOperator(AbsNetSongListFragment.this);
					operator.playMv(songAdapter.getSongList(), getSourcePath(), position, 2);
				}else if(itemId == R.id.go_to_record_btn){
					// The recording entry checks network, online state and traffic confirmation in
					// turn, and stops at the first one that fails.
					if (!NetworkUtils.isNetworkAvailable(getActivity())) {
						showToast(R.string.desc_bad_network_2);
					} else if (!EnvManager.isOnline()) {
						NetworkUtils.showOfflineTip(getActivity());
					} else if (NetworkUtils.needTrafficConfirm(getActivity())) {
						NetworkUtils.showTrafficDialog(getActivity(), "继续下载");
					} else {
						KGSong song = (KGSong) songAdapter.getItem(position);
						if (song != null) {
						    KtvRecordEntry.start(song.getDisplayName(), song.getSingerName(),
		                            song.getHashValue(), getActivity(),"ktv_ting_yueku_firstsong_gorecord");
						}
					}
				}

			}

			@Override
			public void onItemClick(ListView listView, View v, int position, long id) {
				boolean isAvalidNetSetting = NetworkUtils.isNetworkAvailable(getApplicationContext());
				boolean isOnLine = EnvManager.isOnline();
				boolean canOpen = CommonSettings.getInstance().isTrafficProtected();
				// Pre-checks run only when the network is missing, the app is offline or traffic
				// protection is on. Otherwise the click goes straight to the playback logic below.
				if (!isAvalidNetSetting || !isOnLine || canOpen) {
					// Header rows are subtracted to get the adapter index. Footer rows give an
					// index at or past the song count and are ignored.
					int tempPos = position - listView.getHeaderViewsCount();
					if (tempPos < songAdapter.getCount()) {
						final KGSong song = (KGSong) songAdapter.getItem(tempPos);
						if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)
								&& PlaybackServiceUtil.isPlaying()) {
							PlaybackServiceUtil.pause();
							return;
						}
						boolean downloaded = song.isDownloaded();
						SongQuality mSCurrProf = MusicOperationUtil.getCurrentQuality(getApplicationContext());
						int cacheType = KGSongDao.getDownloadFileCacheType(song, mSCurrProf);

						// Only a song that has no cached file in the current quality (cache type
						// -1) and is not downloaded needs the network. Such a song is stopped here
						// by the no-network toast, the offline tip or the traffic dialog; others
						// play offline.
						if (cacheType == -1 && !downloaded) {

							if (!isAvalidNetSetting) {
								showToast(R.string.desc_bad_network_2);
								return;
							}

							if (!isOnLine) {
								NetworkUtils.showOfflineTip(getContext());
								return;
							}

							if (NetworkUtils.needTrafficConfirm(getActivity())) {
								NetworkUtils.showTrafficDialog(getActivity(), "继续播放");
								return;
							}
						}
					}
				}

				int index = position - listView.getHeaderViewsCount();

				int count = songAdapter.getCount();
				if (index < count) {
					final KGSong song = (KGSong) songAdapter.getItem(index);
					notifyDataSetChanged(songAdapter);
					// Clicking the song that is already current toggles pause and play without
					// restarting it.
					if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
						if (PlaybackServiceUtil.isPlaying()) {
							PlaybackServiceUtil.pause();
						} else {
							PlaybackServiceUtil.play();
						}
						playingPosition = index;
					} else { // 不是正在播放的，或者是没有在播放

						if (playingPosition == index
								&& PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {

							View iView = listView.getChildAt(index
									- listView.getFirstVisiblePosition()
									+ listView.getHeaderViewsCount());
							if (iView == null) {
								iView = v;
							}
							AnimationUtil.startPlayAnimation(getApplicationContext(), iView, new AnimationUtil.Callback() {
								@Override
								public void onAnimationEnd() {
									PlaybackServiceUtil.play();
								}
							});

						} else {
							// lastClickedIndex is an adapter index, so the header rows and the
							// first visible position are applied to find its child row.
							View view = getListDelegate().getListView().getChildAt(lastClickedIndex
									- listView.getFirstVisiblePosition()
									+ listView.getHeaderViewsCount());
							// The progress indicator is moved from the previously clicked row to
							// this one; the old row may be scrolled away, which gives null.
							if (null != view && view.findViewById(android.R.id.progress) != null)
								view.findViewById(android.R.id.progress).setVisibility(View.INVISIBLE);

							if (v.findViewById(android.R.id.progress) != null)
								v.findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
							lastClickedIndex = index;

							final int playPosition = index;
							if (song != null) {
								// Adapter index 5 with 2 headers is list position 7. If the first
								// visible position is 3, the row is child 4; a row scrolled off
								// screen gives null, and the clicked view is used instead.
								View iView = listView.getChildAt(index
										- listView.getFirstVisiblePosition()
										+ listView.getHeaderViewsCount());
								if (iView == null) {
									iView = v;
								}
								// The array is taken at click time, so the animation callback
								// plays the list as it was when the user tapped.
								final KGSong[] songs = songAdapter.getSongArray();

								AnimationUtil.startPlayAnimation(getApplicationContext(), iView, new AnimationUtil.Callback() {

									@Override
									public void onAnimationEnd() {
										if (songs != null && songs.length > 0) {
											KGSong[] netPlaySongs = new KGSong[] { songs[playPosition] };
											String key = PlaySongKeys.buildKey(netPlaySongs[0].getHashValue(), "",
													netPlaySongs[0].getExtName());
											BackgroundServiceUtil.tracePlayNow(key);
											// A subclass may take over playing this position;
											// otherwise the whole array is queued, starting at the
											// clicked song.
											if (handlePlayAt(songs, playPosition)) {
												return;
											}
											PlaybackServiceUtil.playAll(hostActivity, songs,
													playPosition, -3L, getPagePath());
										}
									}
								});

							
								playingPosition = index;
							}
							BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(), EasyTraceIds.CLICK_PLAY.withSource(getSourcePath())));
						}
					}
				}

			}
		});
		// Keeps the header, the select-all box and the bars in step with the edit-mode delegate.
		enableEditModeDelegate(new EditModeDelegate.Callback() {

			@Override
			public void onExitEditMode() {

				// Leaving edit mode makes the play/edit header row INVISIBLE rather than VISIBLE,
				// and puts back the sticky bar if scrolling had it showing.
				if (headBarView != null)
					headBarView.setVisibility(View.INVISIBLE);
				if (editHeaderView != null)
					editHeaderView.setVisibility(View.GONE);
				if (selectAllBox != null)
					selectAllBox.setChecked(false);

				if (headerVisible) {
					showStickyBar();
				}

			}

			@Override
			public void onTitleChanged(String title) {
				if (editTitleText != null) {
					editTitleText.setText(getEditModeDelegate().getTitleText());
				}

			}

			@Override
			public void onSelectionChanged() {
				if (selectAllBox != null) {
					selectAllBox.setChecked(getEditModeDelegate().isAllSelected());
				}
			}

			@Override
			public void onSelectAllChanged(boolean elementChecked) {
				if (selectAllBox != null) {
					selectAllBox.setChecked(elementChecked);
				}
			}
		});

		initDelegates();
	}

	@Override
	public void onDestroyView() {
		// Pending work is dropped and the worker loopers are quit before the views go away.
		// uiHandler is also cleared, so a late load result cannot touch a destroyed list.
		releaseHandler(loadHandler);
		releaseHandler(playbackHandler);
		uiHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(changeReceiver);
		super.onDestroyView();
	}

	/**
	 * Drops queued messages and then quits the handler's looper. After this the handler accepts no
	 * more work, so any later loads or playback requests on it are dropped.
	 */
	public void releaseHandler(Handler handler) {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			if (handler.getLooper() != null) {
				handler.getLooper().quit();
			}
		}
	}

	@Override
	public void onResume() {
		EnvManager.setActivityIndex(29);
		super.onResume();
	}

	/**
	 * Builds the play/edit header row. The edit part starts GONE, and turnToEditMode and
	 * onExitEditMode later switch the two parts.
	 */
	private View buildListHeader() {
		View pv = ((LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.kg_netmusic_list_header_layout, null);
		headBarView = bindHeaderViews(pv);
		editHeaderView = bindEditHeader(pv);
		editHeaderView.setVisibility(View.GONE);
		if (needHeaderView)
		    headBarView.setVisibility(View.VISIBLE);
		else
		    headBarView.setVisibility(View.INVISIBLE);
		return pv;
	}

	/**
	 * Returns the right-padding view, which becomes headBarView. Collect and edit always go to
	 * clickListener; play-all goes to the play-mode delegate when one exists.
	 */
	private View bindHeaderViews(View contentView) {
		headPlayBtn = contentView.findViewById(R.id.netmusic_header_play_btn);
		headIcon = (ImageView) contentView.findViewById(R.id.netmusic_header_play_btn_icon);
		headIcon.setBackgroundResource(R.drawable.netmusic_play_all_icon);
		headEditBtn = contentView.findViewById(R.id.netmusic_header_edit_btn);
		headCollectBtn = contentView.findViewById(R.id.netmusic_header_collect_btn);
		headExtraViewD = contentView.findViewById(R.id.netmusic_header_extra_d);
		headExtraViewE = contentView.findViewById(R.id.netmusic_header_extra_e);
		headLabel = (TextView) contentView.findViewById(R.id.netmusic_header_edit_label);
		headTitle = (TextView) contentView.findViewById(R.id.netmusic_header_play_btn_title);
		headTitle.setText(getContext().getString(R.string.kg_netmusic_list_header_allplay));
		headCollectBtn.setOnClickListener(clickListener);
		if (getPlayModeDelegate() != null)
		    getPlayModeDelegate().bindPlayAllView(headPlayBtn, getSourcePath());
		else
		    headPlayBtn.setOnClickListener(clickListener);
		headEditBtn.setOnClickListener(clickListener);
		View v = contentView.findViewById(R.id.netmusic_list_header_right_padding_view);
		return v;
	}

	/**
	 * Binds the edit-mode header: the back button leaves edit mode, and the collect bar toggles
	 * select-all through clickListener.
	 */
	private View bindEditHeader(View contentView) {
		editTitleText = (TextView) contentView.findViewById(R.id.netmusic_header_edit_title);
		contentView.findViewById(R.id.netmusic_header_edit_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (getEditModeDelegate() != null) {
							getEditModeDelegate().exitEditMode();
						}
					}
				});
		selectAllBox = (CheckBox) contentView.findViewById(R.id.netmusic_header_edit_select_all);
		editBar = (LinearLayout) contentView.findViewById(R.id.netmusic_header_edit_collect_bar);
		editBar.setOnClickListener(clickListener);
		View v = contentView.findViewById(R.id.netmusic_list_header_edit_mode_right_padding_view);
		return v;
	}

	/**
	 * Checked on every scroll and on each selection test, not just at setup.
	 */
	protected abstract boolean hasHeaderView();

	/**
	 * Called once from setupListView, and only when hasHeaderView is true. A null return simply
	 * adds no extra header.
	 */
	protected abstract View createHeaderView();

	/**
	 * Binds the sticky and floating bars that sit outside the list. As in the header, the play-all
	 * row goes to the play-mode delegate when one exists.
	 */
	private void bindEditViews(View view) {
		floatingBar = view.findViewById(R.id.netmusic_edit_floating_content_view);
		stickyBar = view.findViewById(R.id.netmusic_sticky_header_content_view);
		playAllRow = view.findViewById(R.id.netmusic_sticky_header_play_btn);
		stickyIcon = (ImageView) view.findViewById(R.id.netmusic_sticky_header_play_btn_icon);
		stickyIcon.setBackgroundResource(R.drawable.netmusic_play_all_icon);
		stickyTitle = (TextView) view.findViewById(R.id.netmusic_sticky_header_play_btn_title);
		stickyTitle.setText(getContext().getString(R.string.kg_netmusic_list_header_allplay));
		bottomEditBtn = view.findViewById(R.id.edit_bottom_edit_btn);
		bottomLabel = (TextView) view.findViewById(R.id.edit_bottom_edit_btn_label);
		bottomCollectBtn = view.findViewById(R.id.edit_bottom_collect_btn);
		bottomIcon = (ImageView) view.findViewById(R.id.edit_bottom_play_all_btn_icon);
		bottomTitle = (TextView) view.findViewById(R.id.edit_bottom_play_all_title);
		if (getPlayModeDelegate() != null)
		    getPlayModeDelegate().bindStickyPlayButton(playAllRow, getSourcePath());
		else
		    playAllRow.setOnClickListener(clickListener);
		bottomCollectBtn.setOnClickListener(clickListener);
		bottomEditBtn.setOnClickListener(clickListener);
	}

	/**
	 * The floating bar is used in edit mode and the sticky bar otherwise. These helpers show at
	 * most one of the two.
	 */
	private void showFloatingBar() {
		floatingBar.setVisibility(View.VISIBLE);
		stickyBar.setVisibility(View.GONE);
	}

	private void showStickyBar() {
		stickyBar.setVisibility(View.VISIBLE);
		floatingBar.setVisibility(View.GONE);
	}

	private void hideBars() {
		floatingBar.setVisibility(View.GONE);
		stickyBar.setVisibility(View.GONE);
	}

	private View createLoadingFooter() {
		View v = ((LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.netmusic_list_loading_layout, null);
		return v;
	}

	/**
	 * loading is always cleared here. Footers are removed only once the list view has an adapter
	 * and the loading footer exists.
	 */
	private void removeLoadingViews() {
		LogUtil.debug("LDMSS去除了腿部");
		loading = false;
		if (getListDelegate().getListView() != null && getListDelegate().getListView().getAdapter() != null
				&& loadingFooter != null) {
			getListDelegate().removeFooterView(loadingFooter);
			getListDelegate().removeFooterView(emptyFooter);
		}
	}

	/**
	 * Guards loadNextPage and tryLoadNextPage against a second request while one is in flight.
	 * Every result path in uiHandler clears it.
	 */
	private boolean requesting = false;

	class SongLoadHandler extends Handler {

		public SongLoadHandler(Looper l) {
			super(l);
		}

		public void handleMessage(Message msg) {
			// Skips the request entirely when the fragment is no longer alive.
			if (!isAlive() || uiHandler == null) {
				return;
			}

			Message message = null;
			SongListResponse resp = null;
			try {
				loading = true;
				// The page is advanced before the call, so requestSongs receives the page being
				// fetched: 1 on the first load.
				pageIndex++;
				resp = requestSongs(msg.arg1, pageIndex);
				// Timing is read right after the request, on this thread, and traceLoadResult
				// reads it later on the main thread.
				statInfo = getStatInfo();
			} catch (Exception e) {
				loading = false;
				LogUtil.debug("LDMSS崩溃了");
				message = new Message();
				pageIndex--;
				message.what = 2;
				uiHandler.sendMessage(message);
				return;
			}
			// Runs before the result is posted, so main-thread handling of the page happens only
			// after it returns.
			waitForFragmentFirstStart();
			message = new Message();
			message.obj = resp;
			message.what = 1;
			uiHandler.sendMessage(message);
		}
	};

	private SongListAdapter getSongAdapter() {
		return songAdapter;
	}

	/**
	 * Needs at least one loaded song; otherwise a toast is shown. The header row is hidden, and
	 * the floating bar takes the sticky bar's place if it was showing.
	 */
	public void turnToEditMode() {
		SongListAdapter songListAdapter = getSongAdapter();

		if (songListAdapter != null && songListAdapter.getCount() > 0) {
			headBarView.setVisibility(View.GONE);
			editHeaderView.setVisibility(View.INVISIBLE);
			if (headerVisible) {
				showFloatingBar();
			}
			getEditModeDelegate().setMode(4);

			// editModeTitle is set by the edit-mode broadcast or by a subclass before this runs.
			getEditModeDelegate().setTitle(editModeTitle);
			getEditModeDelegate().setSourcePath(getSourcePath());
			getEditModeDelegate().enterEditMode(songListAdapter, getListDelegate().getListView());
			
		} else {
			showToast(R.string.edith_no_songs);
		}
	}
	
	// Collect this page into my play-lists.
	protected void collectToMyPlaylist() {
		SongListAdapter songListAdapter = getSongAdapter();

		if (songListAdapter != null && songListAdapter.getCount() > 0) {
			// Creates a new playlist named editModeTitle from every song loaded so far, not only
			// the selected ones.
			CloudMusicUtil.getInstance().addKgSongToNewPlayList(getContext(),
					songListAdapter.getSongList(), editModeTitle, "已成功收藏至我的歌单");
		} else {
			showToast(R.string.collect_no_songs);
		}
	}

	private BroadcastReceiver changeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.zaltatro.android.music.listchanged".equals(action)) {
				refreshAdapter();
			} else if ("com.zaltatro.android.music.changeto_stopstate".equals(action)) {
				// The stopped song is marked only when both extras are present, but the list is
				// redrawn in either case.
				String currentplayhashvalue = intent.getStringExtra("currentplayhashvalue");
				String currentplayextname = intent.getStringExtra("currentplayextname");
				if (currentplayhashvalue != null && currentplayextname != null) {
					songAdapter.setStoppedSong(currentplayhashvalue, currentplayextname);
				}
				notifyDataSetChanged(songAdapter);
			} else if ("com.zaltatro.android.net_music_list_edit_mode_action".equals(action)) {
				editModeTitle = intent.getStringExtra("mTitle");
				turnToEditMode();

			} else if ("com.zaltatro.android.action.local_audio_change".equals(action)) {
				// Removing the pending message first collapses a burst of local-audio changes into
				// one marking pass.
				playbackHandler.removeMessages(2);
				playbackHandler.sendEmptyMessage(2);
			} else if ("android.intent.action.cloudmusic.success".equals(action)) {
				String callBackKey = intent
						.getStringExtra("android.intent.action.cloudmusic.success.tag");
				boolean flag = intent.getBooleanExtra("android.intent.action.cloudmusic.success.flag",
						false);
				// Only collect results tagged with this class's name, and reported as successful,
				// are traced.
				if ("AbsNetSongListFragment".equals(callBackKey) && flag) {
					BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(), EasyTraceIds.COLLECT_SUCCESS));
				}

			}
		}
	};

	/**
	 * Radio lists send no load statistics. When timing from the last request is available, its
	 * fields overwrite the defaults set above.
	 */
	protected void traceLoadResult(int what) {
		if (!isRadioList()) {
			StatisticsData data = new StatisticsData();
			data.setType(8);
			data.setStatus(what);
			data.setValue(22);
			data.setSubType(1);
			if (statInfo != null) {
				data.setValue(statInfo.getCostTime());
				data.setServerIp(statInfo.getServerIp());
				data.setValue(statInfo.getNetType());
				data.setStatus(statInfo.getStatusCode());
			}
			data.setCount(1);
			StatisticsManager.dispatch(new RealtimeStatisticsTask(getApplicationContext(), data));
		}
	}

	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		// applySkinColors reads header views, so it runs only once the header has been built.
		if (headBarView != null && editHeaderView != null) {
			applySkinColors();
		}
	}

	private void applySkinColors() {

		headTitle.setTextColor(SkinUtil.getTextColor());
		// When play mode is on, the play-all icons keep the drawable set at bind time and only
		// their title colour follows the skin.
		if (!playModeEnabled) {
			headIcon.setBackgroundResource(SkinUtil.getPlayAllIcon());
		}
		stickyTitle.setTextColor(SkinUtil.getTextColor());
		if (!playModeEnabled) {
			stickyIcon.setBackgroundResource(SkinUtil.getPlayAllIcon());
		}
		bottomIcon.setBackgroundResource(SkinUtil.getCollectIcon());
		
		notifyDataSetChanged(songAdapter);
	}

	@Override
	protected void notifyDataSetChanged(BaseAdapter adapter) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	protected boolean canSelectItem(int position) {
		if (songAdapter != null) {
			// Header rows are subtracted first. A downloaded song is never selectable, whatever
			// its position.
			KGSong kgSong = (KGSong) songAdapter.getItem(position
					- getListDelegate().getListView().getHeaderViewsCount());

			if (kgSong != null && kgSong.isDownloaded()) {
				return false;
			}
		}

		// With a subclass header, position 0 is never selectable; every other position not
		// rejected above is selectable.
		if (hasHeaderView()) {
			if (position == 0) {
				return false;
			} else if (position == 1) {
				return true;
			} else {
				return true;
			}
		} else {
			if (position == 0) {
				return true;
			} else {
				return true;
			}
		}
	}

	/**
	 * msgFirst is the what used both for play-all on playbackHandler and for draining queued
	 * inserts on insertPlayHandler.
	 */
	private final int msgFirst = 1;
	private final int msgSecond = 2;
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();
			EasyTraceTasks.traceClick(v.getId(), getContext(), getSourcePath());
			if (id == R.id.netmusic_sticky_header_play_btn
					|| id == R.id.netmusic_header_play_btn) {
				// An empty array shows a toast. A null array still reaches playbackHandler, where
				// handlePlayAll and the playback service receive it.
				pendingSongs = songAdapter.getSongArray();
				if (pendingSongs != null && pendingSongs.length == 0) {
					showToast(R.string.play_all_wrong);
				} else {
					// Removing the pending message first means repeated taps queue only one
					// play-all.
					playbackHandler.removeMessages(msgFirst);
					playbackHandler.sendEmptyMessage(msgFirst);
				}
			} else if (id == R.id.edit_bottom_collect_btn || id == R.id.netmusic_header_collect_btn) {
				BackgroundServiceUtil
						.trace(new EasyTraceTasks(getApplicationContext(),
								EasyTraceIds.CLICK_COLLECT
										.withSource(getSourcePath())));

				collectToMyPlaylist();
			
			} else if (id == R.id.edit_bottom_edit_btn || id == R.id.netmusic_header_edit_btn) {
				turnToEditMode();
			} else if (id == R.id.netmusic_edit_floating_select_bar
					|| id == R.id.netmusic_header_edit_collect_bar) {
				if(getEditModeDelegate() != null)
			    getEditModeDelegate().toggleSelectAll();
			}
		}
	};

	protected void hideCollectButtons() {
		bottomCollectBtn.setVisibility(View.GONE);
		headCollectBtn.setVisibility(View.GONE);
	}

	/**
	 * Skips the request once the adapter holds totalCount songs or while one is in flight. With a
	 * total of 45, a count of 40 loads again and a count of 45 stops.
	 */
	protected void loadNextPage(int requestType) {
		if (totalCount != songAdapter.getCount() && requesting == false) {
			requesting = true;
			sendLoadMessage(0, requestType);
		}
	}
	protected void tryLoadNextPage(){
		if (totalCount != songAdapter.getCount() && requesting == false) {
			requesting = true;
			sendLoadMessage(0, getDefaultRequestType());
		}
	}
	/**
	 * Unlike loadNextPage, this ignores requesting and totalCount, so it always schedules a fetch.
	 */
	protected void requestPage(int requestType) {
		sendLoadMessage(0, requestType);
	}

	protected void requestDefaultPage() {
		sendLoadMessage(0, getDefaultRequestType());
	}

	/**
	 * resId becomes the message's what, and a pending message with the same what is removed.
	 * listType travels in arg1 and reaches requestSongs as its type.
	 */
	protected void sendLoadMessage(int resId, int listType) {
		loadHandler.removeMessages(resId);
		Message msg = Message.obtain();
		msg.what = resId;
		msg.arg1 = listType;
		loadHandler.sendMessageDelayed(msg, 50);
	}

	public boolean isRadioList() {
		return isRadioList;
	}

	/**
	 * Must be set before onActivityCreated for the adapter's radio mode; traceLoadResult also
	 * reads it on every load.
	 */
	public void setRadioList(boolean isRadioList) {
		this.isRadioList = isRadioList;
	}

	/**
	 * pageIndex is the last page loaded, so setting it to n makes the next request ask for page n
	 * + 1.
	 */
	protected void setPageIndex(int page) {
		pageIndex = page;
	}

	/**
	 * Replaces the whole list at once: existing data is cleared and local copies are marked before
	 * the new songs are shown. Paging counters are left unchanged.
	 */
	protected void replaceSongs(ArrayList<KGSong> songs) {
		if (songAdapter != null) {
			clearSongs();
			ScanUtil.setupLocalMarkByNetSong(songs);
			songAdapter.setSongs(songs);
			songAdapter.notifyDataSetChanged();
		}

	}

	protected void clearSongs() {
		if (songAdapter != null) {
			songAdapter.clearData();
			songAdapter.notifyDataSetChanged();
		}

	}

	protected void refreshAdapter() {
		notifyDataSetChanged(songAdapter);
	}

	/**
	 * Lets a subclass reset the more-pages check, for example to -1 so loadNextPage proceeds
	 * again.
	 */
	protected void setTotalCount(int count) {
		totalCount = count;
	}

	public void setNeedHeaderView(boolean needHeaderView) {
		this.needHeaderView = needHeaderView;
	}

	/**
	 * Called on the work looper with the snapshot from the play-all click; returning true skips
	 * the default cycle playback.
	 */
	protected abstract boolean handlePlayAll(KGSong[] pendingSongs2);

	/**
	 * Called on the main thread after the play animation; returning true skips
	 * PlaybackServiceUtil.playAll.
	 */
	protected abstract boolean handlePlayAt(KGSong[] songs, int playPosition);

	protected abstract RequestTiming getStatInfo();

	private RequestTiming statInfo;

	/**
	 * Runs on the work looper with the one-based page number. Any exception it throws is caught
	 * and reported through onLoadFailed.
	 */
	protected abstract SongListResponse requestSongs(int type, int page)
			throws Exception;

	/**
	 * Called on the main thread for a null response or a thrown request, but not for a response
	 * marked unsuccessful.
	 */
	protected abstract void onLoadFailed();

	protected abstract void onLoadSucceeded();

	/**
	 * Called on the main thread when the first page comes back empty; pageIndex is set back to 0
	 * afterwards.
	 */
	protected abstract void onEmptyResult();

	/**
	 * Runs on the looper of the thread that constructs the fragment. Several taps before an
	 * animation ends are all inserted by the first message, and later messages find the queue
	 * empty.
	 */
	private Handler insertPlayHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgFirst:
				for (Integer position : selectedPositions) {
					KGSong kgsong = (KGSong) songAdapter.getItem(position);
					PlaybackServiceUtil.insertPlay(getApplicationContext(), kgsong, false, getPagePath());
				}
				selectedPositions.clear();
				break;
			}
		}
	};
	/**
	 * Adapter index whose row shows the progress indicator. It starts at 0, so the first click
	 * tries to hide the indicator on row 0.
	 */
	private int lastClickedIndex = 0;

}
