/*
 * Shows one singer's page: a scrolling header with the singer's photo over four tabs (songs,
 * albums, MVs, and a similar-singer and detail list), plus playing, queueing, sharing and
 * downloading of the listed songs. Network calls run in WorkHandler on the fragment's work looper,
 * which calls SingerApi and posts each result as a message to ResultHandler; ResultHandler then
 * updates adapters, counts and visibility on the thread that built it in onActivityCreated. Both
 * handlers share the page counters and the *Loading and *Loaded flags. Those flags stop a tab from
 * fetching twice and stop paging once the adapter holds the server's total. Setup must run in
 * order: onViewCreated reads the arguments, then onActivityCreated builds the handlers, finds the
 * views, runs initBottomBar before any show* method and runs initViews last. A bundle with only a
 * keyword or an id starts search mode, which resolves the singer before loading songs; onNewBundle
 * repeats the whole start through reload.
 */
package com.zaltatro.android.netmusic.bills;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.splash.AccompanimentLauncher;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.android.common.helper.QuickMenuHelper;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.EditModeDelegate;
import com.zaltatro.android.common.delegate.ListDelegate;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.widget.KGScrollHeadListener;
import com.zaltatro.android.common.widget.KGScrollRelateLayout;
import com.zaltatro.android.common.widget.PullDownHeadListView;
import com.zaltatro.android.mv.MvPlaybackHelper;
import com.zaltatro.android.netmusic.bills.adapter.BillSongAdapter;
import com.zaltatro.android.netmusic.bills.adapter.MvAdapter;
import com.zaltatro.android.netmusic.bills.adapter.SingerAlbumAdapter;
import com.zaltatro.android.netmusic.bills.adapter.SingerDetailAdapter;
import com.zaltatro.android.netmusic.bills.classfication.SpecialBillDialog;
import com.zaltatro.common.base.BlurUtils;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.framework.database.KGSongDao;
import com.zaltatro.framework.netmusic.bills.album.SingerApi;
import com.zaltatro.framework.netmusic.bills.entity.InterviewItem;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbumItem;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.netmusic.bills.entity.SingerSongItem;
import com.zaltatro.framework.netmusic.songrequest.SongRequestor;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.PlaySongKeys;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.common.ShareUtils;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The fragment is its own listener for clicks, MV item clicks, tab selection, similar-singer and
 * interview taps, and SongRequestor results, so every callback lands on this instance and reads
 * the same shared fields.
 */
public class SingerDetailFragment extends DelegateFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		SingerDetailAdapter.SingerDetailListener, TabPageIndicator.OnTabSelectedListener, SongRequestor.SongDataCallback

{
	private static String TAG = SingerDetailFragment.class.getSimpleName();

	public int getThisPage() {
		return 25;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_singer_detail, container, false);
	}

	/**
	 * Runs before onActivityCreated, so it only reads arguments and enables delegates; the views
	 * that the show* methods touch are looked up later. singerInfo comes from the singer_info
	 * parcel and may be null.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		setupDelegates();
		imageLoader = new ImageLoader(getContext(), CommonConstants.IMAGE_CACHE_DIR);
		needsReload = false;
		singerInfo = getArguments().getParcelable("singer_info");
		searchKeyword = getArguments().getString("singer_search");
		singerCacheData = new SingerDetail();
		// From the play bar, a fixed path segment is appended to whatever key_identifier already
		// holds, with an absent value counting as empty. From music recognition the value is
		// replaced by a fixed path. Both changes are written back into the arguments bundle, so
		// later readers see them.
		if (getArguments().getBoolean("from_play_bar")) {
			String prevKey = getArguments().getString("key_identifier");
			if (TextUtils.isEmpty(prevKey)) {
				prevKey = "";
			}
			getArguments().putString("key_identifier", prevKey + "/歌手头像");
		} else if (getArguments().getBoolean("from_music_identify")) {
			getArguments().putString("key_identifier", "/听歌识曲/歌曲信息");
		}

		// singerId stays at the Integer.MIN_VALUE sentinel unless the caller supplied
		// singer_id_search; the search worker uses that sentinel to choose lookup by name over
		// lookup by id.
		if (getArguments().containsKey("singer_id_search")) {
			singerId = getArguments().getInt("singer_id_search");
		}

		// Search mode means there is no parcelled SingerInfo but there is a keyword or an id. For
		// example, openSinger passes only singer_search, so the new fragment sets searchOnly here.
		if (singerInfo == null && (!TextUtils.isEmpty(searchKeyword) || singerId != Integer.MIN_VALUE)) {
			searchOnly = true;
		}
		// The delegate's list starts with no adapter; initViews adds the header view first and
		// only then attaches the song adapter.
		getListDelegate().getListView().setAdapter(null);
		inflater = LayoutInflater.from(getContext());
		BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.SINGER_DETAIL_ENTER));
	}

	/**
	 * Pauses image loading in the three image-bearing adapters while the fragment is hidden;
	 * onFragmentRestart resumes only the adapter of the tab in view.
	 */
	@Override
	public void onFragmentStop() {
		if (albumAdapter != null) {
			albumAdapter.pauseLoading();
		}

		if (mvAdapter != null) {
			mvAdapter.pauseLoading();
		}

		if (similarAdapter != null) {
			similarAdapter.pauseLoading();
		}

		super.onFragmentStop();
	}

	/**
	 * On return all adapters are redrawn, but loading resumes only for the current tab (1 for
	 * albums, 2 for MV). The big photo is requested again unless the singer is still unresolved in
	 * search mode.
	 */
	@Override
	public void onFragmentRestart() {
		if (albumAdapter != null) {
			albumAdapter.notifyDataSetChanged();
			if (currentSelectType == 1) {
				albumAdapter.resumeLoading();
			}
		}
		if (mvAdapter != null) {
			mvAdapter.notifyDataSetChanged();
			if (currentSelectType == 2) {
				mvAdapter.resumeLoading();
			}
		}

		if (similarAdapter != null) {
			similarAdapter.notifyDataSetChanged();
		}

		if (!searchOnly) {
			scheduleBigImageLoad();
		}

		super.onFragmentRestart();
	}

	/**
	 * Called once, at the end of onActivityCreated, after scrollLayout and the four ListViews have
	 * been found; it dereferences all of them. It builds the adapters, one scroll listener per
	 * list and the header click handlers.
	 */
	private void initViews(View root) {
		sourcePath = getSourcePath();


		albumAdapter = new SingerAlbumAdapter(this);
		mvAdapter = new MvAdapter(this);
		similarAdapter = new SingerDetailAdapter(this, this);

		// The song adapter receives the list delegate's menu listener, so row menu taps reach
		// onMenuItemClick in setupDelegates.
		songAdapter = new BillSongAdapter(this, false, null, getListDelegate().getMenuListener(), null, QuickMenuHelper.create(this));
		songAdapter.notifyDataSetChanged();
		// Each list gets its own ScrollListener. All of them drive the same title bar through
		// scrollLayout and call checkLoadMore when their end is reached.
		songScrollListener = new SingerDetailFragment.ScrollListener(scrollLayout, null);
		mvScrollListener = new SingerDetailFragment.ScrollListener(scrollLayout, mvAdapter.getImageLoader());
		albumScrollListener = new SingerDetailFragment.ScrollListener(scrollLayout, albumAdapter.getImageLoader());
		similarScrollListener = new SingerDetailFragment.ScrollListener(scrollLayout, similarAdapter.getImageLoader());
		singerInfoButton = (ImageView) scrollLayout.findViewById(R.id.intro_info_icon);
		playSingerButton = scrollLayout.findViewById(R.id.btn_listen);
		singerImageView = (KGImageView) scrollLayout.findViewById(R.id.singer_img);
		singerImageView.setDefaultImageResource(R.drawable.singer_default);
		backgroundImageView = (ImageView) scrollLayout.findViewById(R.id.singer_img_bg);
		backgroundImageView.setImageResource(R.drawable.singer_default_100percent);
		// Shared by the photo and the info icon; the view id only picks which trace event is sent.
		View.OnClickListener singerInfoListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.intro_info_icon) {
					BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.SINGER_INTRO_ICON_CLICK));
				} else {
					BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.SINGER_IMAGE_CLICK));
				}
				// dialogShowing stops a second dialog from stacking on repeated taps and is
				// cleared by the dismiss listener. No dialog opens without singerInfo or a
				// network. imageUrl is whichever URL buildImageUrl produced last, big or small.
				if (!dialogShowing && singerInfo != null && NetworkUtils.isNetworkAvailable(getContext())) {
					dialogShowing = true;
					Bundle bundle = new Bundle();
					bundle.putString("singer", singerInfo.singerName);
					bundle.putString("description", singerInfo.intro);
					bundle.putString("imageurl", imageUrl);
					bundle.putString("path", singerPath);
					bundle.putInt("type", SpecialBillDialog.TYPE_SINGER);
					SpecialBillDialog dialog = new SpecialBillDialog(SingerDetailFragment.this,
							bundle, getSourcePath(), imageLoader);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							dialogShowing = false;
						}
					});
					dialog.show();
				}

			}

		};

		singerImageView.setOnClickListener(singerInfoListener);
		singerInfoButton.setOnClickListener(singerInfoListener);
		playSingerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.debug(TAG, "clicked");

				BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.SINGER_RADIO_CLICK));
				// Checks run in order: offline environment, no network, wifi-only mode, then a
				// missing singer name; only when all pass does the radio request go out.
				if (!EnvManager.isOnline()) {
					NetworkUtils.showOfflineDialog(getApplicationContext());
				} else if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					KGCommonApplication.showMsg(getString(R.string.checknetwork_msg_unavailable));
				} else if (NetworkUtils.isWifiOnlyMode(getApplicationContext())) {
					NetworkUtils.showWifiOnlyDialog(getApplicationContext(), "继续播放");
				} else if (singerInfo == null || TextUtils.isEmpty(singerInfo.singerName)) {
					showToast("未获取到歌手信息");
				} else {
					// Starts the radio chain: fetchSingerName runs on the work thread,
					// MSG_UI_SHOW_RADIO_EVENT brings control back to playSingerChannel, and the
					// songs arrive later in onGetRadioSongDataComplete.
					workHandler.sendEmptyMessage(WORK_GET_SINGER_INFO_EVENT);
				}


			}
		});


		// listHeaderView serves as the footer that stands for more items to come; each show*View
		// method removes it once its tab's count is reached. resultHeaderView holds the song-count
		// text that replaces it on the song tab.
		listHeaderView = createEmptyHeaderView();
		resultHeaderView = getContext().getLayoutInflater().inflate(R.layout.singer_detail_count_layout, null);
		songHeaderView = inflater.inflate(R.layout.fragment_singer_detail_background_view, null);
		mvHeaderView = inflater.inflate(R.layout.list_fragment_loading_view, null);
		albumHeaderView = inflater.inflate(R.layout.list_fragment_loading_view, null);
		similarHeaderView = inflater.inflate(R.layout.list_fragment_loading_view, null);


		// The header goes in before the song adapter is set two lines down, and the same order
		// holds for the other three lists.
		songListView.addHeaderView(songHeaderView);
		songListView.setOnScrollListener(songScrollListener);
		getListDelegate().addFooterView(listHeaderView);
		getListDelegate().setAdapter(songAdapter);

		albumListView.addHeaderView(albumHeaderView);
		albumListView.setOnScrollListener(albumScrollListener);
		albumListView.setAdapter(albumAdapter);

		mvListView.addHeaderView(mvHeaderView);
		mvListView.setOnScrollListener(mvScrollListener);
		mvListView.setAdapter(mvAdapter);
		mvListView.setOnItemClickListener(this);

		similarListView.addHeaderView(similarHeaderView);
		similarListView.setOnScrollListener(similarScrollListener);
		similarListView.setAdapter(similarAdapter);
		similarListView.setOnItemClickListener(this);

		// The continuation footer is added to the album, MV and similar lists; the similar list
		// drops it at once, so that list never shows it.
		albumListView.addFooterView(listHeaderView);
		mvListView.addFooterView(listHeaderView);
		similarListView.addFooterView(listHeaderView);
		similarListView.removeFooterView(listHeaderView);

		// headerImageHeight is the photo's base height for the pull stretch. scrollThreshold is
		// the scroll offset at which the title bar turns visible.
		headerImageHeight = getResources().getDimensionPixelSize(R.dimen.singer_detail_header_img_height);
		scrollThreshold = getResources().getDimensionPixelSize(R.dimen.singer_detail_pannel1_height);
		// Stretches the photo by the pull distance. For example, a 300 px base height and a 40 px
		// pull give a 340 px tall photo.
		pullDownListener = new PullDownHeadListView.OnPullListener() {
			@Override
			public void onPull(int w, int h) {
				ViewGroup.LayoutParams l = singerImageView.getLayoutParams();
				l.height = headerImageHeight + h;
				singerImageView.setLayoutParams(l);
				singerImageView.invalidate();
			}
		};
		// Leaves the in-progress layout showing with every list invisible until the first load
		// completes.
		showSongList();
	}

	/**
	 * Passes the singer name and source to SongRequestor, which fetches the radio songs and
	 * reports back through onGetRadioSongDataComplete. Without a singerInfo nothing happens.
	 */
	private void playSingerChannel() {
		if (singerInfo != null) {
			String tmpSource = "歌手内页歌手电台";
			statisticsHelper.setSource(tmpSource);
			statisticsHelper.setFmName(singerInfo.singerName);
			statisticsHelper.playByDepend(playSingerButton, -1, 3, 101);
		}
	}

	/**
	 * Runs on the work thread and blocks on the network. The flag is set even when the request
	 * throws, so the name is fetched at most once for this fragment; after a failure the name
	 * already held is kept.
	 */
	private void fetchSingerName() {
		if (!singerDetailFetched && singerInfo != null) {
			try {
				SingerApi.SingerInfoResult entity = SingerApi.fetchSingerInfo(singerInfo.singerId);
				singerInfo.singerName = entity.singerInfo.singerName;
			} catch (Exception e) {
				e.printStackTrace();
			}
			singerDetailFetched = true;
		}
	}

	/**
	 * 更新当前的歌曲数
	 */
	private View updateSongCountHeader() {
		// The text is written only when at least one song is listed. The same view is always
		// returned, so callers can remove and re-add it without creating a second copy. For
		// example, 45 songs give a label that contains 45.
		if (songAdapter.getCount() > 0) {
			TextView listSizeTextView = (TextView) resultHeaderView.findViewById(R.id.singer_songs_num);
			listSizeTextView.setText("共有" + songAdapter.getCount() + "首歌曲");
		}
		return resultHeaderView;
	}

	/**
	 * Returns the fragment to its first-load state for a new bundle. It clears the adapters and
	 * both sort caches, zeroes every page counter and loaded flag, re-reads the arguments, and
	 * then starts either the search lookup or the info fetch.
	 */
	private void reload(Bundle bundle) {
		showSongList();
		if (albumAdapter != null) {
			albumAdapter.clearData();
		}
		if (mvAdapter != null) {
			mvAdapter.clearData();
			mvAdapter.notifyDataSetChanged();
		}

		if (songAdapter != null) {
			songAdapter.clearData();
			songAdapter.notifyDataSetChanged();
		}

		if (similarAdapter != null) {
			similarAdapter.clearData();
			similarAdapter.notifyDataSetChanged();
		}

		if (songCache != null) {
			songCache.clear();
		}

		if (songCacheAlt != null) {
			songCacheAlt.clear();
		}

		// The loader is released between pause and resume, so it drops its contents but keeps
		// taking requests for the next singer's photo; onDestroyView releases it without resuming.
		if (imageLoader != null) {
			imageLoader.pause();
			imageLoader.release();
			imageLoader.resume();
		}

		songPage = 0;
		alternatePage = 0;
		albumPage = 0;
		mvPage = 0;
		dataLoaded = false;
		imageLoaded = false;
		similarLoaded = false;
		albumLoaded = false;
		mvLoaded = false;
		tabIndicator.setCurrentItem(0);
		// needsReload makes the search-mode branch of switchTab fetch songs instead of only
		// showing the in-progress layout.
		needsReload = true;

		singerInfo = (SingerInfo) getArguments().getParcelable("singer_info");
		searchKeyword = getArguments().getString("singer_search");

		// Both footers are removed and the continuation footer is added back, so the song list can
		// page again from the start.
		getListDelegate().removeFooterView(listHeaderView);
		getListDelegate().removeFooterView(updateSongCountHeader());
		getListDelegate().addFooterView(listHeaderView);

		if (getArguments().getBoolean("from_play_bar")) {
			String prevKey = getArguments().getString("key_identifier");
			if (TextUtils.isEmpty(prevKey)) {
				prevKey = "";
			}
			getArguments().putString("key_identifier", prevKey + "/歌手头像");
		} else if (getArguments().getBoolean("from_music_identify")) {
			getArguments().putString("key_identifier", "/听歌识曲/歌曲信息");
		}

		if (getArguments().containsKey("singer_id_search")) {
			singerId = getArguments().getInt("singer_id_search");
		}

		if (singerInfo == null && (!TextUtils.isEmpty(searchKeyword) || singerId != Integer.MIN_VALUE)) {
			searchOnly = true;
		}

		// Search mode switches to Integer.MIN_VALUE rather than 0. The switchTab(0) issued after a
		// successful search then differs from currentSelectType and is not skipped.
		if (searchOnly) {
			getTitleDelegate().setTitle(searchKeyword);
			workHandler.sendEmptyMessage(WORK_SEARCH_INFO_EVENT);
			switchTab(Integer.MIN_VALUE);
		} else {
			workHandler.sendEmptyMessage(WORK_INFO_EVENT);
			switchTab(0);
		}

	}

	@Override
	public void onNewBundle(Bundle arguments) {
		if (viewCreated) {
			reload(arguments);
			super.onNewBundle(arguments);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		uiHandler = new ResultHandler(this);
		workHandler = new WorkHandler(this, getWorkLooper());
		hideTitleBar();

		getTitleDelegate().setTitle(getArguments().getString("title_key"));
		contentLayout = (LinearLayout) this.getView().findViewById(R.id.content);
		loadingLayout = (LinearLayout) this.getView().findViewById(R.id.loading);
		// Retry button. It asks for the singer info again if it never arrived, then only for the
		// current tab's data. Removing pending messages first keeps at most one request of each
		// kind queued. Tab 3 needs both the similar list and the interview list.
		loadingLayout.findViewById(R.id.singer_detail_error_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (checkNetworkAvailable()) {
							if (!dataLoaded) {
								workHandler.removeMessages(WORK_INFO_EVENT);
								workHandler.sendEmptyMessage(WORK_INFO_EVENT);
							}
							if (currentSelectType == 0) {
								workHandler.removeMessages(WORK_FETCH_SONG_EVENT);
								workHandler.sendEmptyMessage(WORK_FETCH_SONG_EVENT);
							} else if (currentSelectType == 1) {
								workHandler.removeMessages(WORK_FETCH_ALBUM_EVENT);
								workHandler.sendEmptyMessage(WORK_FETCH_ALBUM_EVENT);
							} else if (currentSelectType == 2) {
								workHandler.removeMessages(WORK_FETCH_MV_EVENT);
								workHandler.sendEmptyMessage(WORK_FETCH_MV_EVENT);
							} else if (currentSelectType == 3) {
								workHandler.removeMessages(WORK_FETCH_SIMILAR_EVENT);
								workHandler.obtainMessage(WORK_FETCH_SIMILAR_EVENT).sendToTarget();

								workHandler.removeMessages(WORK_FETCH_STAR_INTERVIEW_EVENT);
								workHandler.obtainMessage(WORK_FETCH_STAR_INTERVIEW_EVENT).sendToTarget();
							}

							showSongList();
						}
					}
				});

		errorTextView = (TextView) getView().findViewById(R.id.hint_txt);
		emptyTextView = (TextView) getView().findViewById(R.id.hint_empty_txt);
		songListView = (ListView) findViewById(android.R.id.list);
		songListView.setDividerHeight(0);
		albumListView = (ListView) findViewById(R.id.singer_detail_album);
		albumListView.setDividerHeight(0);
		mvListView = (ListView) findViewById(R.id.singer_detail_mv);
		mvListView.setDividerHeight(0);
		similarListView = (ListView) findViewById(R.id.singer_detail_similar_singer);

		scrollLayout = (KGScrollRelateLayout) getView().findViewById(R.id.main_scroll_layout);
		adjustLimitHeight();
		tabIndicator = (TabPageIndicator) scrollLayout.findViewById(R.id.singer_detail_tab_indicator);

		initTabs();

		// These four broadcasts feed actionReceiver; it is unregistered in onDestroyView.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.music.listchanged");
		filter.addAction("com.zaltatro.android.music.changeto_stopstate");
		filter.addAction("com.zaltatro.android.action.local_audio_change");
		filter.addAction("android.intent.action.cloudmusic.success");
		registerReceiver(actionReceiver, filter);

		// initBottomBar must run before showSongList, which hides editBottomBar.
		initBottomBar();
		showSongList();

		statisticsHelper = new SongRequestor(this, this, sourcePath);

		initViews(getView());
		viewCreated = true;

		// Without a network, the song tab on its first page shows the failure layout with its
		// retry button instead of starting requests.
		if (!checkNetworkAvailable()) {
			if (currentSelectType == 0 && songPage == 0) {
				showLoadingView();
			}
		} else {
			// On a fresh start currentSelectType is already 0, so switchTab(0) does nothing; the
			// first song page is requested by checkLoadMore once UI_INFO_EVENT arrives.
			if (searchOnly) {
				getTitleDelegate().setTitle(searchKeyword);
				workHandler.sendEmptyMessage(SingerDetailFragment.WORK_SEARCH_INFO_EVENT);
				switchTab(Integer.MIN_VALUE);
			} else {
				workHandler.sendEmptyMessage(SingerDetailFragment.WORK_INFO_EVENT);
				switchTab(0);
			}


			// A tap on the title scrolls the current tab's list back to its first row. This
			// listener is only set when a network was available at creation.
			getTitleDelegate().setOnBackClickListener(new TitleBackListener.OnBackClickListener() {
				@Override
				public void onBackClick(View v) {
					if (currentSelectType == 0) {
						if (null != songListView && songListView.getCount() > 0) {
							songListView.setSelection(0);
						}
					} else if (currentSelectType == 1) {
						if (null != albumListView && albumListView.getCount() > 0) {
							albumListView.setSelection(0);
						}
					} else if (currentSelectType == 2) {
						if (null != mvListView && mvListView.getCount() > 0) {
							mvListView.setSelection(0);
						}
					} else if (currentSelectType == 3) {
						if (null != similarListView && similarListView.getCount() > 0) {
							similarListView.setSelection(0);
						}
					}
				}
			});
		}
	}

	/**
	 * 初始化脚标
	 */
	@SuppressLint("NewApi")
	@TargetApi(value = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void initBottomBar() {
		// Finds the floating bar inside scrollLayout and wires its sort, edit and play-all
		// controls. Play-all is bound to the play-mode delegate when one exists; otherwise
		// headerClickListener handles it and posts WORK_PLAY_BTN_ALL.
		floatCommonBar = scrollLayout.findViewById(R.id.list_bottom_layout);
		floatCommonBar.setBackgroundResource(R.drawable.singer_detail_bottom_box);
		editBottomBar = floatCommonBar.findViewById(R.id.sort_edit_panel);
		ImageView sort_play_iv = (ImageView) editBottomBar.findViewById(R.id.normal_play_song_btn);
		editBottomBar.findViewById(R.id.song_count).setVisibility(View.GONE);

		playModeButton = editBottomBar.findViewById(R.id.normal_play_song_playall_container);
		sortButton = scrollLayout.findViewById(R.id.sort_select_button);
		sortTextView = (TextView) scrollLayout.findViewById(R.id.sort_select_text);
		sortButton.setVisibility(View.VISIBLE);
		initSortPopup();
		sortButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sortPopup != null) {
					sortPopup.showForType(sortButton, sortType);
				}
			}
		});

		sort_play_iv.setBackgroundResource(R.drawable.mini_player_to_playing_state_bg);
		TextView mFloatCommonBarAllPlayTxt = (TextView) editBottomBar.findViewById(R.id.normal_play_song_playall_tv);
		mFloatCommonBarAllPlayTxt.setText(getContext().getString(R.string.common_list_empty_play));

		editModeButton = editBottomBar.findViewById(R.id.normal_edit_list_container);
		editModeButton.setOnClickListener(headerClickListener);

		allEditPanel = floatCommonBar.findViewById(R.id.all_edit_panel);
		allEditPanel.setOnClickListener(headerClickListener);
		allEditPanel.setVisibility(View.GONE);

		if (getPlayModeDelegate() != null) {
			getPlayModeDelegate().bindPlayAllView(playModeButton, getSourcePath());
		} else {
			playModeButton.setOnClickListener(headerClickListener);
		}

	}


	private void initSortPopup() {
		sortPopup = new ModeSelectPopup(getContext(), sortCallback);
		sortPopup.setArrowView((ImageView) findViewById(R.id.sort_select_arrow));
		ModeSelectPopup.fixScrollListenerLeak(sortPopup);
	}

	/**
	 * Current tab: 0 songs, 1 albums, 2 MV, 3 similar singers and detail, and Integer.MIN_VALUE
	 * while a search-mode singer is still being resolved. Result handlers check it so a late
	 * answer does not redraw a tab the user has left.
	 */
	private int currentSelectType = 0;

	/**
	 * Swaps the song list to the cache of the chosen sort. Type 2 reads songCache and any other
	 * type reads songCacheAlt, matching where UI_SONG_EVENT stores pages for the current sortType.
	 * With an empty cache it shows the in-progress layout and fetches that sort's next page,
	 * songPage + 1, which the caller has already swapped.
	 */
	private void showSortedSongs(int type) {
		songAdapter.clearData();
		songAdapter.notifyDataSetChanged();
		if (type == 2) {
			if (songCache != null && songCache.size() > 0) {
				songAdapter.setData(songCache);
				songAdapter.notifyDataSetChanged();
				return;
			}
		} else if (songCacheAlt != null && songCacheAlt.size() > 0) {
			songAdapter.setData(songCacheAlt);
			songAdapter.notifyDataSetChanged();
			return;
		}
		showSongList();
		workHandler.removeMessages(WORK_FETCH_SONG_EVENT);
		workHandler.sendEmptyMessage(WORK_FETCH_SONG_EVENT);
	}

	/**
	 * Exchanges songPage and alternatePage by adding and subtracting, so each sort keeps its own
	 * count of fetched pages. For example, songPage 3 and alternatePage 1 give alternatePage 4,
	 * then songPage 4 - 3 = 1, then alternatePage 4 - 1 = 3.
	 */
	private void swapPageCounts() {
		alternatePage += songPage;
		songPage = alternatePage - songPage;
		alternatePage -= songPage;
	}

	/**
	 * From KitKat on, the header's collapse limit is the dimension minus the status bar height; on
	 * earlier versions no limit is set here.
	 */
	private void adjustLimitHeight() {
		if (NetworkUtils.getSdkVersion() >= Build.VERSION_CODES.KITKAT) {
			scrollLayout.setLimitHeight(getResources().getDimensionPixelSize(R.dimen.singer_detail_top_min_translate_trans_height) - NetworkUtils.getStatusBarHeight(getContext()));
		}
	}

	/**
	 * The tab order fixes the indices used everywhere: 0 songs, 1 albums, 2 MV, 3 similar singers.
	 * onTabSelected passes the index straight to switchTab.
	 */
	private void initTabs() {
		ArrayList<String> list = new ArrayList<>();
		StringBuilder songTab = new StringBuilder(getContext().getString(R.string.singer_detail_singer_song));
		StringBuilder albumTab = new StringBuilder(getContext().getString(R.string.singer_detail_singer_album));
		StringBuilder mvTab = new StringBuilder(getContext().getString(R.string.singer_detail_singer_mv));
		String similarSingerTab = getContext().getString(R.string.singer_detail_similar_singer_btn);

		list.add(songTab.toString());
		list.add(albumTab.toString());
		list.add(mvTab.toString());
		list.add(similarSingerTab);
		tabIndicator.setTabWithStringList(list);
		tabIndicator.setOnTabSelectedListener(this);
	}

	/**
	 * Makes the title bar opaque and visible once the header has scrolled away; hideTitleBar below
	 * hides it and gives it its backdrop drawable while the photo shows.
	 */
	private void showTitleBar() {
		getTitleDelegate().setTitleBarOpaque(true);
		getTitleDelegate().setTitleVisible(true);
	}

	private void hideTitleBar() {
		getTitleDelegate().setTitleBackground(R.drawable.singer_detail_titlebar_bg);
		getTitleDelegate().setTitleVisible(false);
	}

	/**
	 * Undoes what onActivityCreated set up: the receiver, SongRequestor's receiver, adapter
	 * bitmaps and the image loader. The popup is dismissed, and its field cleared, only when it is
	 * showing. The handlers are kept; their weak references and isAlive checks drop late messages.
	 */
	@Override
	public void onDestroyView() {
		unregisterReceiver(actionReceiver);
		if (statisticsHelper != null) {
			statisticsHelper.unregisterMetaReceiver();
		}

		if (albumAdapter != null) {
			albumAdapter.recycle();
		}

		if (mvAdapter != null) {
			mvAdapter.recycle();
		}

		if (similarAdapter != null) {
			similarAdapter.pauseLoading();
		}

		if (imageLoader != null) {
			imageLoader.pause();
			imageLoader.release();
		}

		if (sortPopup != null) {
			if (sortPopup.isShowing()) {
				sortPopup.dismiss();
				sortPopup = null;
			}
		}
		super.onDestroyView();
	}

	private void setupDelegates() {
		// Delegates are enabled one by one and only then handed to initDelegates, so every
		// listener below is in place when the delegates start.
		enablePlayModeDelegate();
		enableTitleDelegate(null);
		getTitleDelegate().setBackButtonVisible(false);
		enableListDelegate(new ListDelegate.ListItemListener() {
			@Override
			public void onItemSelected(int position) {
			}

			@Override
			public void onListItemClick(ListView l, View v, int position, long id) {
				// The tap goes through the offline check when any one of these holds: no network,
				// offline environment, or traffic protection switched on. Only then does it matter
				// whether the song can play from a cache file or a download.
				boolean isAvalidNetSetting = NetworkUtils.isNetworkAvailable(getApplicationContext());
				boolean isOnLine = EnvManager.isOnline();
				boolean canOpen = CommonSettings.getInstance().isTrafficProtected();
				if (!isAvalidNetSetting || !isOnLine || canOpen) {
					// List positions count header rows, so subtracting them gives the adapter
					// index. For example, one header and a tap at position 4 give index 3. Footer
					// taps give an index at or past the count and are skipped.
					int tempPos = position - l.getHeaderViewsCount();
					if (tempPos < songAdapter.getCount()) {
						KGSong song = songAdapter.getItem(tempPos);
						// Tapping the song that is already playing pauses it before any network
						// check.
						if (PlaybackServiceUtil.comparePlaySongAndInputSong(song) && PlaybackServiceUtil.isPlaying()) {
							PlaybackServiceUtil.pause();
							return;
						}

						boolean isDownload = false;
						if (song != null) {
							isDownload = song.isDownloaded();
						}
						SongQuality quality = DeviceUtils.getPlayQuality(getApplicationContext());
						if (KGSongDao.getDownloadFileCacheType(song, quality) == -1 && !isDownload) {
							// 本地没有缓存文件也不是下载文件时才进行播放提示
							if (!isAvalidNetSetting) {
								showToast(R.string.checknetwork_msg_unavailable);
								return;
							} else if (!isOnLine) {
								NetworkUtils.showOfflineDialog(getContext());
								return;
							} else if (NetworkUtils.isWifiOnlyMode(getContext())) {
								NetworkUtils.showWifiOnlyDialog(getContext(), "继续播放");
								return;
							}
						}
					}
				}

				// Same header adjustment as above; rows at or past count, such as the footer,
				// reach neither the playback code nor the trace.
				position = position - l.getHeaderViewsCount();
				final int i = position;
				int count = songAdapter.getCount();
				KGSong song = null;
				if (position < count) {
					song = songAdapter.getItem(position);
					notifyDataSetChanged(songAdapter);
					// Tapping the song already loaded in the player toggles pause and play instead
					// of restarting it.
					if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
						if (PlaybackServiceUtil.isPlaying()) {
							PlaybackServiceUtil.pause();

						} else {
							PlaybackServiceUtil.play();

						}
						playingIndex = position;
					} else {
						if (playingIndex == position && PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
							View view = l.getChildAt(position
									- l.getFirstVisiblePosition()
									+ l.getHeaderViewsCount());
							if (view == null) {
								view = v;
							}
							SongAnimHelper.startPlayAnim(getApplicationContext(), view, new SongAnimHelper.AnimEndCallback() {

								@Override
								public void onAnimEnd() {
									PlaybackServiceUtil.play();
								}
							});
						} else {
							// The progress marker moves from the last tapped row to this one.
							// lastClickedIndex is an adapter index, turned into a child index.
							View lastView = getListDelegate().getListView().getChildAt(
									lastClickedIndex - l.getFirstVisiblePosition() + l.getHeaderViewsCount());
							// Rows scrolled out of view return null from getChildAt and keep no
							// marker to clear.
							if (lastView != null && lastView.findViewById(android.R.id.progress) != null) {
								lastView.findViewById(android.R.id.progress).setVisibility(View.INVISIBLE);
							}
							if (v.findViewById(android.R.id.progress) != null) {
								v.findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
							}
							lastClickedIndex = position;
							final int playPosition = position;
							if (song != null) {
								View view = l.getChildAt(position
										- l.getFirstVisiblePosition()
										+ l.getHeaderViewsCount());
								if (view == null) {
									view = v;
								}
								// Playback starts only when the animation ends. The whole adapter
								// array is passed, so next and previous follow this list, and
								// playPosition is captured as final for the callback.
								SongAnimHelper.startPlayAnim(getApplicationContext(), view, new SongAnimHelper.AnimEndCallback() {

									@Override
									public void onAnimEnd() {
										KGSong[] songs = SingerDetailFragment.this.songAdapter.getSongArray();
										if (songs != null && songs.length > 0) {
											KGSong[] netPlaySongs = new KGSong[1];
											netPlaySongs[0] = songs[playPosition];
											// The trace key is built from the chosen song's hash
											// and source, with an empty middle part.
											String key = PlaySongKeys.buildKey(netPlaySongs[0].getHashValue(), "", netPlaySongs[0].getSource());
											BackgroundServiceUtil.tracePlayNow(key);
											PlaybackServiceUtil.playAll(SingerDetailFragment.this.getContext(), songs,
													playPosition, -3L, getPagePath());
										}
									}
								});
								playingIndex = i;
							}

						}
					}

					BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.LIST_ITEM_PLAY.withSourcePath(getSourcePath())));
				}
			}

			@Override
			public void onMenuItemClick(MenuItem item, int position, View contextMenu) {
				// position is used as an adapter index directly here, with no header subtraction,
				// unlike onListItemClick.
				TraceTask.traceMenuClick(item.getItemId(), getApplicationContext(), getSourcePath());

				final View view = contextMenu;
				int id = item.getItemId();
				if (id == R.id.btn_addto_fav) {
					KGSong addsong = songAdapter.getItem(position);
					// The tag passed here is what the cloud-success branch of actionReceiver
					// compares with this class's simple name.
					DeviceUtils.addToCloud(getContext(), addsong, -1L, "SingerDetailFragment");
				} else if (id == R.id.btn_share) {
					if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
						showToast(R.string.checknetwork_msg_unavailable);
					} else if (!EnvManager.isOnline()) {
						NetworkUtils.showOfflineDialog(getContext());
					} else {
						KGSong kgsong = songAdapter.getItem(position);
						ShareSong shareSong = new ShareSong();
						shareSong.displayName = kgsong.getDisplayName();
						shareSong.songName = kgsong.getSongName();
						shareSong.singerName = kgsong.getSingerName();
						shareSong.hash = kgsong.getHashValue();
						shareSong.hash320 = kgsong.getHash320();
						shareSong.sqHash = kgsong.getSqHash();
						shareSong.albumId = StringUtils.parseLong(kgsong.getAlbumId());
						ShareUtils.share(getContext(), shareSong);
					}
				} else if (id == R.id.btn_download || id == R.id.btn_320_download) {
					KGSong song = songAdapter.getItem(position);
					if (song != null) {
						String saveDir = CommonConstants.getFullPath("/kugou/down_c/default/");
						downloadMusicWithSelector(song, saveDir);
					}
				} else if (id == R.id.btn_adpter_to_playing) {
					// The row is queued and inserted after the add animation. clickHandler drains
					// every queued position at once, so taps made during one animation are
					// inserted together and the list is then emptied.
					pendingInsertPositions.add(position);
					SongAnimHelper.startAddAnim(getApplicationContext(), view,
							new SongAnimHelper.AnimEndCallback() {

								@Override
								public void onAnimEnd() {
									clickHandler.sendEmptyMessage(1);
								}
							});
				} else if (id == R.id.btn_adpter_play_next) {
					PlaybackServiceUtil.insertPlay(getApplicationContext(), songAdapter.getItem(position), true, getPagePath());
				} else if (id == R.id.btn_mv) {
					MvPlaybackHelper mvOperator = new MvPlaybackHelper(SingerDetailFragment.this);
					mvOperator.playSongs(songAdapter.getSongList(), getSourcePath() + "/MV", position, 2);
				} else if (id == R.id.btn_download_ring) {
					DeviceUtils.setAsRingtone(songAdapter.getItem(position).toKGMusic(), SingerDetailFragment.this);
				} else if (id == R.id.btn_download_dynamic_ring) {
					DeviceUtils.setAsRingtone(songAdapter.getItem(position).toKGMusic(), SingerDetailFragment.this);
				} else if (id == R.id.btn_download_accompany) {
					// Accompaniment follows the same network, offline and wifi-only checks as the
					// play button before launching.
					if (!NetworkUtils.isNetworkAvailable(getActivity())) {
						showToast(R.string.checknetwork_msg_unavailable);
					} else if (!EnvManager.isOnline()) {
						NetworkUtils.showOfflineDialog(getActivity());
					} else if (NetworkUtils.isWifiOnlyMode(getActivity())) {
						NetworkUtils.showWifiOnlyDialog(getActivity(), "继续下载");
					} else {
						KGSong selectedSong = songAdapter.getItem(position);
						if (selectedSong != null) {
							AccompanimentLauncher.launch(selectedSong.getSongName(), selectedSong.getSingerName(), selectedSong.getHashValue(), getActivity(), "ktv_ting_yueku_singer_gorecord");
						}
					}
				}

			}

			@Override
			public boolean onItemLongClick(int position) {
				return true;
			}
		});

		enableEditModeDelegate(new EditModeDelegate.EditModeListener() {
			@Override
			public void onTitleChanged(String titleText) {

			}

			@Override
			public void onSelectAllChanged(boolean checked) {

			}

			@Override
			public void onEditModeExit() {
				// On leaving edit mode the selection panel goes away, and the normal bottom bar
				// comes back only on the song tab, the one tab that has it.
				if (allEditPanel != null) {
					allEditPanel.setVisibility(View.GONE);
				}
				if (editBottomBar != null && currentSelectType == 0) {
					editBottomBar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onEditModeEnter() {
			}
		});
		enableSongSourceDelegate();
		initDelegates();
	}

	/**
	 * The in-progress state: contentLayout visible, error, empty text and bottom bar hidden, and
	 * all four lists invisible. Each show*View hides contentLayout again once data is in.
	 */
	private void showSongList() {
		emptyTextView.setVisibility(View.GONE);
		errorTextView.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		scrollLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		editBottomBar.setVisibility(View.GONE);
		songListView.setVisibility(View.INVISIBLE);
		mvListView.setVisibility(View.INVISIBLE);
		albumListView.setVisibility(View.INVISIBLE);
		similarListView.setVisibility(View.INVISIBLE);
	}

	/**
	 * The failure state: loadingLayout, which holds the retry button wired in onActivityCreated,
	 * is shown and content and lists are hidden. Failed fetches in ResultHandler end here.
	 */
	private void showLoadingView() {
		emptyTextView.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		editBottomBar.setVisibility(View.GONE);
		songListView.setVisibility(View.INVISIBLE);
		mvListView.setVisibility(View.INVISIBLE);
		albumListView.setVisibility(View.INVISIBLE);
		similarListView.setVisibility(View.INVISIBLE);
	}

	private void showSongView() {
		LogUtil.error("KESTREL", "showMainView() currentSelectType == " + currentSelectType);
		// Acts only while the song tab is current and singerInfo exists, so results for a tab the
		// user has left do not change the screen.
		if (currentSelectType == 0 && singerInfo != null) {
			contentLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			mvListView.setVisibility(View.INVISIBLE);
			albumListView.setVisibility(View.INVISIBLE);
			similarListView.setVisibility(View.INVISIBLE);
			// When every song is in, the continuation footer is swapped for the count footer,
			// added as not selectable. For example, with songCount 45 and 45 rows the count footer
			// appears. Checking getFooterViewsCount keeps the swap from running twice.
			if (singerInfo.songCount <= songAdapter.getCount()) {
				if (songListView.getFooterViewsCount() > 0) {
					getListDelegate().removeFooterView(listHeaderView);
					getListDelegate().removeFooterView(updateSongCountHeader());
					getListDelegate().getListView().addFooterView(updateSongCountHeader(), null, false);
				}
			}

			// The title bar follows the header scroll offset read here: below scrollThreshold it
			// stays hidden, at or past it it shows. setListViewPositon tells scrollLayout which
			// list now scrolls with the header.
			if (singerInfo.songCount == 0) {
				emptyTextView.setVisibility(View.VISIBLE);
				emptyTextView.setText("找不到单曲哦");
				songListView.setVisibility(View.GONE);
				int y = scrollLayout.getScrollY();
				scrollLayout.setListViewPositon(songListView);
				LogUtil.debug("Scroll", "setListViewPositon");
				if (y < scrollThreshold) {
					hideTitleBar();
				} else {
					showTitleBar();
				}
			} else {
				emptyTextView.setVisibility(View.GONE);
				songListView.setVisibility(View.VISIBLE);
				int y = scrollLayout.getScrollY();
				scrollLayout.setListViewPositon(songListView);
				LogUtil.debug("Scroll", "setListViewPositon");
				if (y < scrollThreshold) {
					hideTitleBar();
				} else {
					showTitleBar();
				}
				// The bottom bar stays hidden in edit mode because allEditPanel takes its place.
				if (!getEditModeDelegate().isEditMode()) {
					editBottomBar.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	private void showAlbumView() {
		LogUtil.error("KESTREL", "showAlbumGridView() currentSelectType == " + currentSelectType);
		// Album tab only. Image loading is paused for the similar and MV adapters and resumed for
		// albums, so only the visible list downloads covers.
		if (currentSelectType == 1 && singerInfo != null) {
			contentLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			songListView.setVisibility(View.INVISIBLE);
			editBottomBar.setVisibility(View.GONE);
			mvListView.setVisibility(View.INVISIBLE);
			similarListView.setVisibility(View.INVISIBLE);
			if (similarAdapter != null) {
				similarAdapter.pauseLoading();
			}

			if (albumAdapter != null) {
				albumAdapter.resumeLoading();
				albumAdapter.notifyDataSetChanged();
			}
			if (mvAdapter != null) {
				mvAdapter.pauseLoading();
			}

			// The continuation footer is dropped once the adapter holds albumCount items; the
			// work-thread guard uses the same comparison to stop paging.
			if (singerInfo.albumCount <= albumAdapter.getDataSize()) {
				albumListView.removeFooterView(listHeaderView);
			}

			if (singerInfo.albumCount == 0) {
				emptyTextView.setVisibility(View.VISIBLE);
				emptyTextView.setText("找不到专辑哦");
				albumListView.setVisibility(View.GONE);
				int y = scrollLayout.getScrollY();
				scrollLayout.setListViewPositon(albumListView);
				LogUtil.debug("Scroll", "setListViewPositon");
				if (y < scrollThreshold) {
					hideTitleBar();
				} else {
					showTitleBar();
				}
			} else {
				emptyTextView.setVisibility(View.GONE);
				albumListView.setVisibility(View.VISIBLE);
				int y = scrollLayout.getScrollY();
				scrollLayout.setListViewPositon(albumListView);
				LogUtil.debug("Scroll", "setListViewPositon");
				if (y < scrollThreshold) {
					hideTitleBar();
				} else {
					showTitleBar();
				}
			}

		}
	}

	private void showMvView() {
		LogUtil.error("KESTREL", "showMVGridView() currentSelectType == " + currentSelectType);
		// MV tab counterpart of showAlbumView, with mvCount and getDataCount deciding when the
		// footer goes.
		if (currentSelectType == 2 && singerInfo != null) {
			contentLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			songListView.setVisibility(View.INVISIBLE);
			editBottomBar.setVisibility(View.GONE);
			albumListView.setVisibility(View.INVISIBLE);
			similarListView.setVisibility(View.INVISIBLE);
			if (similarAdapter != null) {
				similarAdapter.pauseLoading();
			}

			if (albumAdapter != null) {
				albumAdapter.pauseLoading();
			}

			if (mvAdapter != null) {
				mvAdapter.resumeLoading();
				mvAdapter.notifyDataSetChanged();
			}

			// mvCount may have been clamped in UI_MV_EVENT, which is what lets this footer go when
			// the server total overstates the list.
			if (singerInfo.mvCount <= mvAdapter.getDataCount()) {
				mvListView.removeFooterView(listHeaderView);
			}

			if (singerInfo.mvCount == 0) {
				emptyTextView.setVisibility(View.VISIBLE);
				emptyTextView.setText("找不到MV哦");
				mvListView.setVisibility(View.GONE);
				int y = scrollLayout.getScrollY();
				scrollLayout.setListViewPositon(mvListView);
				LogUtil.debug("Scroll", "setListViewPositon");
				if (y < scrollThreshold) {
					hideTitleBar();
				} else {
					showTitleBar();
				}
			} else {
				emptyTextView.setVisibility(View.GONE);
				mvListView.setVisibility(View.VISIBLE);
				int y = scrollLayout.getScrollY();
				scrollLayout.setListViewPositon(mvListView);
				LogUtil.debug("Scroll", "setListViewPositon");
				if (y < scrollThreshold) {
					hideTitleBar();
				} else {
					showTitleBar();
				}
			}

		}
	}

	/**
	 * Type 1 waits for the similar-singer result and type 2 for the interview result.
	 * UI_GOT_STAR_INTERVIEW calls it with 1, so the detail view is drawn from that handler only
	 * when the similar-singer result has already landed.
	 */
	private synchronized void showViewIfLoaded(int type) {
		if ((type == 1 && similarLoaded) || ((type == 2
				&& starInterviewLoaded))) {
			showSimilarSingerView2();
		}
	}

	private void showSimilarSingerView2() {
		LogUtil.error("KESTREL", "showSimilarSingerView() currentSelectType == " + currentSelectType);
		// Unlike the other tabs, this needs no singerInfo, and it decides emptiness from the
		// adapter count rather than a server count.
		if (currentSelectType == 3) {
			contentLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			songListView.setVisibility(View.INVISIBLE);
			editBottomBar.setVisibility(View.GONE);
			albumListView.setVisibility(View.INVISIBLE);
			mvListView.setVisibility(View.INVISIBLE);
			if (similarAdapter != null) {
				similarAdapter.notifyDataSetChanged();
			}

			if (albumAdapter != null) {
				albumAdapter.pauseLoading();
			}

			if (mvAdapter != null) {
				mvAdapter.pauseLoading();
			}

			if (similarAdapter.getCount() == 0) {
				emptyTextView.setVisibility(View.VISIBLE);
				emptyTextView.setText("找不到歌手详情哦");
				similarListView.setVisibility(View.GONE);
				int y = scrollLayout.getScrollY();
				scrollLayout.setListViewPositon(similarListView);
				LogUtil.debug("Scroll", "setListViewPositon");
				if (y < scrollThreshold) {
					hideTitleBar();
				} else {
					showTitleBar();
				}
			} else {
				emptyTextView.setVisibility(View.GONE);
				similarListView.setVisibility(View.VISIBLE);
				int y = scrollLayout.getScrollY();
				scrollLayout.setListViewPositon(similarListView);
				LogUtil.debug("Scroll", "setListViewPositon");
				if (y < scrollThreshold) {
					hideTitleBar();
				} else {
					showTitleBar();
				}
			}
		}
	}

	/**
	 * 创建列表的空header view <br>
	 */
	private View createEmptyHeaderView() {
		// One instance of this view becomes the continuation footer for several lists in
		// initViews.
		View view = inflater.inflate(R.layout.list_header_layout_empty_view, null);
		TextView hintText = (TextView) view.findViewById(R.id.mv_list_footer_text);
		hintText.setText(R.string.common_list_empty_hint_text);
		return view;
	}

	@Override
	public void onClick(View v) {
		switchTab(v.getId());
	}

	private void switchTab(int viewid) {
		// Does nothing when the tab is already current. Otherwise it makes sure the singer info is
		// requested, then shows cached data for the chosen tab or the in-progress layout with one
		// queued fetch. Albums, MV and similar first leave edit mode, since only songs can be
		// edited.
		if (currentSelectType != viewid) {
			if (!dataLoaded) {
				workHandler.removeMessages(WORK_INFO_EVENT);
				workHandler.sendEmptyMessage(WORK_INFO_EVENT);
			}

			TraceTask.traceTabSelected(viewid, sourcePath);

			// Song tab, also reached with Integer.MIN_VALUE in search mode. Songs already in the
			// adapter are shown at once; otherwise the outcome depends on search mode.
			if (viewid == 0 || viewid == Integer.MIN_VALUE) {
				if (songAdapter != null && songAdapter.getCount() > 0) {
					setCurrentType(viewid);
					showSongView();
				} else if (!searchOnly) {
					// Outside search mode with an empty adapter, a songCount of 0 goes to
					// showSongView, which shows the empty message; any other count starts a fetch.
					if (singerInfo.songCount == 0 ||
							(songAdapter.getCount() > 0 && songAdapter.getCount() <= singerInfo.songCount)) {
						setCurrentType(viewid);
						showSongView();
					} else {
						setCurrentType(viewid);
						if (!checkNetworkAvailable()) {
							if (songPage == 0) {
								showLoadingView();
							}
						} else {
							showSongList();
							workHandler.removeMessages(WORK_FETCH_SONG_EVENT);
							workHandler.sendEmptyMessage(WORK_FETCH_SONG_EVENT);
						}
					}
				} else {
					// In search mode with nothing loaded, songs are fetched only after a reload;
					// before the singer is resolved just the in-progress layout shows.
					if (needsReload) {
						setCurrentType(viewid);
						if (!checkNetworkAvailable()) {
							if (currentSelectType == 0 && songPage == 0) {
								showLoadingView();
							}
						} else {
							showSongList();
							workHandler.removeMessages(WORK_FETCH_SONG_EVENT);
							workHandler.sendEmptyMessage(WORK_FETCH_SONG_EVENT);
						}
					} else {
						setCurrentType(viewid);
						showSongList();
					}
				}
			} else if (viewid == 1) {
				getEditModeDelegate().exitEditMode();
				setCurrentType(viewid);
				// albumLoaded is set by the first album answer, success or not, so later visits
				// redraw instead of fetching; more pages come through checkLoadMore.
				if (!albumLoaded) {
					if (!checkNetworkAvailable()) {
						showLoadingView();
					} else {
						showSongList();
						workHandler.removeMessages(WORK_FETCH_ALBUM_EVENT);
						workHandler.sendEmptyMessage(WORK_FETCH_ALBUM_EVENT);
					}
				} else {
					showAlbumView();
				}
			} else if (viewid == 2) {
				getEditModeDelegate().exitEditMode();
				setCurrentType(viewid);
				if (!mvLoaded) {
					if (!checkNetworkAvailable()) {
						showLoadingView();
					} else {
						showSongList();
						workHandler.removeMessages(WORK_FETCH_MV_EVENT);
						workHandler.sendEmptyMessage(WORK_FETCH_MV_EVENT);
					}
				} else {
					showMvView();
				}
			} else if (viewid == 3) {
				getEditModeDelegate().exitEditMode();
				setCurrentType(viewid);
				// Only the similar-singer flag is checked; the interview list is fetched together
				// with it on the first visit.
				if (similarLoaded) {
					showSimilarSingerView2();
				} else {
					if (!checkNetworkAvailable()) {
						showLoadingView();
					} else {
						showSongList();
						workHandler.removeMessages(WORK_FETCH_SIMILAR_EVENT);
						workHandler.obtainMessage(WORK_FETCH_SIMILAR_EVENT).sendToTarget();

						workHandler.removeMessages(WORK_FETCH_STAR_INTERVIEW_EVENT);
						workHandler.obtainMessage(WORK_FETCH_STAR_INTERVIEW_EVENT).sendToTarget();
					}
				}
			}
		}
	}

	private void setCurrentType(int viewid) {
		currentSelectType = viewid;
	}


	private void checkLoadMore()
	{
		if (!checkNetworkAvailable()) {
			if (currentSelectType == 0 && songPage == 0) {
				showLoadingView();
			}
		}
		if (currentSelectType == 0 && !songLoading) {
			workHandler.removeMessages(WORK_FETCH_SONG_EVENT);
			workHandler.sendEmptyMessage(WORK_FETCH_SONG_EVENT);
		} else if (currentSelectType == 2 && !mvLoading) {
			workHandler.removeMessages(WORK_FETCH_MV_EVENT);
			workHandler.sendEmptyMessage(WORK_FETCH_MV_EVENT);
		} else if (currentSelectType == 1 && !albumLoading) {
			workHandler.removeMessages(WORK_FETCH_ALBUM_EVENT);
			workHandler.sendEmptyMessage(WORK_FETCH_ALBUM_EVENT);
		}
	}

	private void showErrorView() {
		// Used only when the singer search fails: it hides the whole scroll layout and makes the
		// title bar opaque.
		getTitleDelegate().setTitleBarOpaque(true);
		errorTextView.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		editBottomBar.setVisibility(View.GONE);
		songListView.setVisibility(View.GONE);
		mvListView.setVisibility(View.GONE);
		albumListView.setVisibility(View.GONE);
		scrollLayout.setVisibility(View.GONE);
	}

	/**
	 * Work codes go to WorkHandler and UI codes to ResultHandler. A number such as 9 or 6 can
	 * appear in both groups because each handler only reads its own queue; within one group every
	 * code is distinct.
	 */
	private static final int WORK_GET_SINGER_INFO_EVENT = 9;

	private static final int MSG_UI_SHOW_RADIO_EVENT = 9;

	private static final int UI_LOADING_EVENT = 8;

	private static final int UI_SEARCH_ERROR_EVENT = 6;

	private static final int WORK_INFO_EVENT = 4;

	private static final int WORK_SEARCH_INFO_EVENT = 6;

	private static final int WORK_FETCH_SONG_EVENT = 1;

	private static final int WORK_FETCH_ALBUM_EVENT = 2;

	private static final int WORK_FETCH_MV_EVENT = 3;

	private static final int WORK_FETCH_SIMILAR_EVENT = 10;

	private static final int WORK_FETCH_STAR_INTERVIEW_EVENT = 11;

	private static final int WORK_BLUR_IMAGE_EVENT = 12;

	private static final int WORK_GOT_LOCAL_SONGS = 16;


	private static final int UI_SONG_EVENT = 1;

	private static final int UI_SIMILAR_EVENT = 10;

	private static final int UI_ALBUM_EVENT = 2;

	private static final int UI_MV_EVENT = 3;

	private static final int UI_SEARCH_INFO_EVENT = 5;

	private static final int UI_SHOW_SONG_VIEW_EVENT = 11;

	private static final int UI_IMAGE_EVENT = 14;

	private static final int UI_FINISH_LOAD_IMAGE_EVENT = 15;

	private static final int UI_REFRESH_SONGS_EVENT = 12;

	private static final int UI_INFO_EVENT = 4;

	private static final int UI_GOT_STAR_INTERVIEW = 13;

	private static final int UI_DECODE_IMAGE_EVENT = 16;

	/**
	 * Built with no looper, so it runs on the thread that created it in onActivityCreated, and
	 * every view change happens here. The weak reference and isAlive check drop results that
	 * arrive after the fragment is gone.
	 */
	static class ResultHandler extends Handler
	{

		private WeakReference<SingerDetailFragment> fragmentRef;

		public ResultHandler(SingerDetailFragment baseFragment)
		{
			fragmentRef = new WeakReference<SingerDetailFragment>(baseFragment);
		}

		@Override
		public void handleMessage(Message msg)
		{
			SingerDetailFragment fragment = fragmentRef.get();
			if (fragment != null && fragment.isAlive()) {
				switch (msg.what) {
					case MSG_UI_SHOW_RADIO_EVENT: {
						fragment.playSingerChannel();
						break;
					}
					case UI_SIMILAR_EVENT: {
						SingerApi.SingerAlbumsResult similarSingerResponse = (SingerApi.SingerAlbumsResult) msg.obj;
						// Both flags change before success is checked, so a failed answer also
						// counts as loaded and switchTab(3) will not fetch again; the retry button
						// will.
						fragment.similarLoading = false;
						fragment.similarLoaded = true;
						if (similarSingerResponse != null && similarSingerResponse.isSuccess) {
							// The intro and name are copied from singerInfo only if the info
							// result has not filled singerCacheData yet, so the adapter's single
							// detail row always has text.
							if (TextUtils.isEmpty(fragment.singerCacheData.intro)) {
								fragment.singerCacheData.intro = fragment.singerInfo.intro;
								fragment.singerCacheData.singerName = fragment.singerInfo.singerName;
							}

							fragment.singerCacheData.similarSingers = similarSingerResponse.albums;
							fragment.similarAdapter.notifyDataSetChanged();
							fragment.logStatistic(1, 8, 2);

						} else {
							fragment.showLoadingView();
							fragment.logStatistic(0, 8, 2);
						}
						break;
					}
					case UI_SONG_EVENT: {
						if (fragment.singerInfo != null) {
							SingerApi.SingerSongsResult result = (SingerApi.SingerSongsResult) msg.obj;
							fragment.songLoading = false;
							if (result != null && result.isSuccess && result.songs != null) {
								// The server total replaces songCount, so paging stops at the
								// current total even if it differs from the parcelled count.
								if (result.total != fragment.singerInfo.songCount) {
									fragment.singerInfo.songCount = result.total;
								}
								fragment.songPage++;
								// Each page goes into the cache for the sort it was fetched with;
								// showSortedSongs reads the same split when the sort changes.
								if (fragment.sortType == 2) {
									fragment.songCache.addAll(result.songs);
								} else {
									fragment.songCacheAlt.addAll(result.songs);
								}
								fragment.songAdapter.addData(result.songs);
								fragment.songAdapter.notifyDataSetChanged();
								if (!fragment.imageLoaded) {
									fragment.scheduleBigImageLoad();
								}
								fragment.showSongView();
								fragment.logStatistic(1, 8, 1);
							} else {
								fragment.showLoadingView();
								fragment.logStatistic(0, 8, 1);
							}
						}
						break;
					}
					case UI_INFO_EVENT: {
						// The counts, name and intro are refreshed from the server. An image URL
						// already present, for example from the parcel, is kept and filled in only
						// when missing.
						if (fragment.singerInfo == null) {
							fragment.singerInfo = new SingerInfo();
						}
						SingerApi.SingerInfoResult result = (SingerApi.SingerInfoResult) msg.obj;
						if (result != null && result.isSuccess) {
							fragment.singerInfo.intro = result.singerInfo.intro;
							fragment.singerCacheData.intro = result.singerInfo.intro;
							fragment.singerCacheData.singerName = result.singerInfo.singerName;
							fragment.similarAdapter.notifyDataSetChanged();
							if (fragment.singerInfo.songCount != result.singerInfo.songCount) {
								fragment.singerInfo.songCount = result.singerInfo.songCount;
							}

							if (fragment.singerInfo.albumCount != result.singerInfo.albumCount) {
								fragment.singerInfo.albumCount = result.singerInfo.albumCount;
							}

							if (fragment.singerInfo.mvCount != result.singerInfo.mvCount) {
								fragment.singerInfo.mvCount = result.singerInfo.mvCount;
							}

							if (TextUtils.isEmpty(fragment.singerInfo.imgUrl) && !TextUtils.isEmpty(result.singerInfo.imgUrl)) {
								fragment.singerInfo.imgUrl = result.singerInfo.imgUrl;
							}

							fragment.singerInfo.singerName = result.singerInfo.singerName;
							fragment.getTitleDelegate().setTitle(fragment.singerInfo.singerName);
							if (!fragment.imageLoaded) {
								fragment.scheduleBigImageLoad();
							}
							// dataLoaded now lets WORK_FETCH_SONG_EVENT compare against a real
							// songCount, and checkLoadMore then requests the current tab's first
							// page.
							fragment.dataLoaded = true;
							fragment.albumAdapter.setSingerInfo(fragment.singerInfo);
							fragment.logStatistic(1, 7, 2);
							fragment.checkLoadMore();
						} else {
							fragment.logStatistic(0, 7, 2);
						}
						break;
					}
					case UI_SEARCH_INFO_EVENT: {
						SingerApi.SingerInfoResult result = (SingerApi.SingerInfoResult) msg.obj;
						// A resolved search fills every field of singerInfo, creating it if
						// needed, and leaves search mode.
						if (result != null && result.isSuccess) {
							if (fragment.singerInfo == null) {
								fragment.singerInfo = new SingerInfo();
							}
							fragment.singerInfo.singerId = result.singerInfo.singerId;
							fragment.singerCacheData.intro = result.singerInfo.intro;
							fragment.singerCacheData.singerName = result.singerInfo.singerName;
							fragment.albumAdapter.setSingerInfo(fragment.singerInfo);
							fragment.singerInfo.singerName = result.singerInfo.singerName;
							fragment.singerInfo.intro = result.singerInfo.intro;
							fragment.singerInfo.imgUrl = result.singerInfo.imgUrl;
							fragment.singerInfo.songCount = result.singerInfo.songCount;
							fragment.singerInfo.albumCount = result.singerInfo.albumCount;
							fragment.singerInfo.mvCount = result.singerInfo.mvCount;
							fragment.searchOnly = false;
							fragment.dataLoaded = true;
							fragment.scheduleBigImageLoad();
							fragment.getTitleDelegate().setTitle(fragment.singerInfo.singerName);
							// songLoading is reset and the adapter cleared before switchTab(0).
							// currentSelectType is still Integer.MIN_VALUE, so the switch goes
							// ahead and fetches the first page.
							fragment.songLoading = false;
							if (fragment.songAdapter != null) {
								fragment.songAdapter.clearData();
							}
							fragment.switchTab(0);
							fragment.logStatistic(1, 9, 2);
						} else {
							// The error view appears only while still in search mode, so a failed
							// lookup never replaces data already on screen.
							if (fragment.searchOnly) {
								fragment.showErrorView();
							}
							fragment.logStatistic(0, 9, 2);
						}
						break;
					}
					case UI_SEARCH_ERROR_EVENT: {
						fragment.showErrorView();
						break;
					}

					case UI_ALBUM_EVENT: {
						// albumLoaded is set before success is checked, so a failed first answer
						// shows the failure layout and later visits rely on the retry button.
						if (fragment.singerInfo != null) {
							SingerApi.SingerAlbumResult result = (SingerApi.SingerAlbumResult) msg.obj;
							fragment.albumLoading = false;
							fragment.albumLoaded = true;
							if (result != null && result.isSuccess) {
								fragment.albumLoaded = true;
								if (result.total != fragment.singerInfo.albumCount) {
									fragment.singerInfo.albumCount = result.total;
								}

								fragment.albumPage++;
								fragment.albumAdapter.addData(result.albums);
								fragment.albumAdapter.notifyDataSetChanged();
								fragment.showAlbumView();

								fragment.logStatistic(1, 8, 2);
							} else {
								fragment.showLoadingView();
								fragment.logStatistic(0, 8, 2);
							}
						}
						break;
					}

					case UI_MV_EVENT: {
						if (fragment.singerInfo != null) {
							SingerApi.SingerItemsResult result = (SingerApi.SingerItemsResult) msg.obj;
							fragment.mvLoading = false;
							if (result != null && result.isSuccess) {
								fragment.mvLoaded = true;
								fragment.mvPage++;
								fragment.mvAdapter.addData(result.singers);
								fragment.mvAdapter.notifyDataSetChanged();

								if (result.total != fragment.singerInfo.mvCount) {
									fragment.singerInfo.mvCount = result.total;
								}
								// A page shorter than 20 or a null list marks the last page:
								// mvCount is clamped to what the adapter holds, so the work guard
								// stops fetching and showMvView drops the footer. For example, a
								// total of 50 with pages of 20 and 13 gives mvCount 33.
								if ((result.singers != null && result.singers.size() < 20) || result.singers == null) {
									fragment.singerInfo.mvCount = fragment.mvAdapter.getDataCount();
								}

								fragment.showMvView();
								fragment.logStatistic(1, 8, 2);
							} else {
								fragment.showLoadingView();
								fragment.logStatistic(0, 8, 2);
							}
						}

						break;
					}

					case UI_SHOW_SONG_VIEW_EVENT: {
						fragment.showSongView();
						break;
					}

					case UI_GOT_STAR_INTERVIEW: {
						SingerApi.SingerRankResult starInterviewResp = (SingerApi.SingerRankResult) msg.obj;
						fragment.starInterviewLoading = false;
						fragment.starInterviewLoaded = true;

						// Only a code of 1 is taken as success.
						if (starInterviewResp != null && starInterviewResp.code == 1) {
							fragment.singerCacheData.interviews = starInterviewResp.items;

							// The similar adapter gets a one-element array holding the shared
							// singerCacheData. Later handlers change that same object, so a
							// notifyDataSetChanged is enough to show their updates.
							if (fragment.similarAdapter.getDatas().size() == 0) {
								fragment.similarAdapter.setData(new SingerDetail[]{fragment.singerCacheData});
								fragment.similarAdapter.notifyDataSetChanged();
							}

							fragment.showViewIfLoaded(1);
						} else {
							fragment.showLoadingView();
						}
						break;
					}
					case UI_IMAGE_EVENT: {
						// Image steps check singerInfo because they read its imgUrl; a search that
						// has not resolved leaves them idle.
						if (fragment.singerInfo != null) {
							fragment.loadBigSingerImage();
						}
						break;
					}
					case UI_FINISH_LOAD_IMAGE_EVENT: {
						if (fragment.singerInfo != null) {
							fragment.loadSmallSingerImage();
						}
						break;
					}
					case UI_REFRESH_SONGS_EVENT: {
						fragment.songAdapter.notifyDataSetChanged();
						break;
					}
					case UI_DECODE_IMAGE_EVENT: {
						// A blurred bitmap from processBlurBitmap replaces the photo and the small
						// photo stays visible behind it; a recycled bitmap is skipped.
						try {
							Bitmap bitmap = (Bitmap) msg.obj;
							fragment.backgroundImageView.setVisibility(View.VISIBLE);
							if (bitmap != null && !bitmap.isRecycled()) {
								fragment.singerImageView.setImageBitmap(bitmap);
							}
						} catch (OutOfMemoryError e) {
							// 内存不足时保留原图
						}
						break;
					}
					case UI_LOADING_EVENT: {
						fragment.showLoadingView();
						break;
					}
					default:
						break;
				}
			}
		}
	}

	/**
	 * Runs on the looper returned by getWorkLooper, so the blocking SingerApi calls stay off the
	 * UI thread. Results always go back through uiHandler, never straight to views.
	 */
	static class WorkHandler extends Handler
	{

		private WeakReference<SingerDetailFragment> fragmentRef;

		public WorkHandler(SingerDetailFragment baseFragment, Looper looper)
		{
			super(looper);
			fragmentRef = new WeakReference<SingerDetailFragment>(baseFragment);
		}

		@Override
		public void handleMessage(Message msg)
		{
			SingerDetailFragment fragment = fragmentRef.get();
			if (fragment != null && fragment.isAlive()) {
				switch (msg.what) {
					case WORK_GET_SINGER_INFO_EVENT: {
						// The radio message is posted whether or not the name fetch worked;
						// playSingerChannel uses whatever name singerInfo holds by then.
						fragment.fetchSingerName();
						fragment.uiHandler.obtainMessage(MSG_UI_SHOW_RADIO_EVENT).sendToTarget();
						break;
					}

					case WORK_FETCH_SIMILAR_EVENT: {
						if (!fragment.similarLoading && fragment.singerInfo != null) {
							// similarLoading is set before the call and cleared only on an
							// exception here or by UI_SIMILAR_EVENT, so one request is in flight
							// at a time.
							fragment.similarLoading = true;
							try {
								SingerApi.SingerAlbumsResult similarSingers = SingerApi.fetchSingerCategories(fragment.getContext(), fragment.singerInfo.singerId);
								fragment.uiHandler.obtainMessage(UI_SIMILAR_EVENT, similarSingers).sendToTarget();
							} catch (Exception e) {
								fragment.similarLoading = false;
								fragment.uiHandler.sendEmptyMessage(UI_LOADING_EVENT);
								fragment.logStatistic(0, 8, 2);
								e.printStackTrace();
							}
						}
						break;
					}
					case WORK_FETCH_SONG_EVENT: {
						// The next page is fetched only if none is in flight and either the info
						// has not arrived, so the count is still unknown, or fewer songs are
						// listed than songCount. For example, songCount 45 with 40 listed fetches
						// page songPage + 1, while 45 listed fetches nothing.
						if (!fragment.songLoading && fragment.singerInfo != null && fragment.songAdapter != null
								&& (!fragment.dataLoaded || fragment.singerInfo.songCount > fragment.songAdapter.getCount())
								&& !fragment.songLoading) {
							fragment.songLoading = true;
							try {
								// The source type changes when the caller set
								// statis_from_search_key; the sort type is sent with the request,
								// so each sort pages on its own.
								String sourceType = "2";
								if (fragment.getArguments() != null && fragment.getArguments().getBoolean("statis_from_search_key")) {
									sourceType = "7";
								}
								SingerApi.SingerSongsResult result = SingerApi.fetchSingerSongs(fragment.getContext(), fragment.singerInfo.singerId, fragment.singerInfo.singerName,
										fragment.songPage + 1, fragment.getSourcePath() + "/单曲", sourceType, fragment.sortType);

								// Called after the fetch and before the result is posted, on this
								// work thread.
								fragment.waitForFragmentFirstStart();

								fragment.uiHandler.obtainMessage(UI_SONG_EVENT, result).sendToTarget();
							} catch (Exception e) {
								fragment.songLoading = false;
								e.printStackTrace();
								fragment.uiHandler.sendEmptyMessage(UI_LOADING_EVENT);
								fragment.logStatistic(0, 8, 1);
							}
						}
						break;
					}
					case WORK_FETCH_ALBUM_EVENT: {
						// The first album request always goes out; later ones only while the
						// adapter holds fewer items than albumCount.
						if (!fragment.albumLoading && fragment.singerInfo != null && (fragment.albumAdapter == null || !fragment.albumLoaded
								|| fragment.singerInfo.albumCount > fragment.albumAdapter.getDataSize()))
						{
							fragment.albumLoading = true;
							try {
								SingerApi.SingerAlbumResult result = SingerApi.fetchSingerAlbums(fragment.singerInfo.singerId, fragment.albumPage + 1);
								fragment.uiHandler.obtainMessage(UI_ALBUM_EVENT, result).sendToTarget();
							} catch (Exception e) {
								fragment.albumLoading = false;
								e.printStackTrace();
								fragment.uiHandler.sendEmptyMessage(UI_LOADING_EVENT);
								fragment.logStatistic(0, 8, 2);
							}
						}
						break;
					}
					case WORK_FETCH_MV_EVENT: {
						if (!fragment.mvLoading && fragment.singerInfo != null && (fragment.mvAdapter == null
								|| !fragment.mvLoaded || fragment.singerInfo.mvCount > fragment.mvAdapter.getDataCount())) {
							fragment.mvLoading = true;
							try {
								SingerApi.SingerItemsResult result = SingerApi.fetchSingerItems(fragment.singerInfo.singerId, fragment.singerInfo.singerName, fragment.mvPage + 1);
								fragment.uiHandler.obtainMessage(UI_MV_EVENT, result).sendToTarget();
							} catch (Exception e) {
								fragment.mvLoading = false;
								e.printStackTrace();
								fragment.uiHandler.sendEmptyMessage(UI_LOADING_EVENT);
								fragment.logStatistic(0, 8, 2);
							}
						}
						break;
					}
					case WORK_FETCH_STAR_INTERVIEW_EVENT: {
						if (!fragment.starInterviewLoading && fragment.singerInfo != null) {
							fragment.starInterviewLoading = true;
							try {
								SingerApi.SingerRankResult starInterview = SingerApi.fetchSingerByName(fragment.singerInfo.singerName);
								// Any interview result still queued is removed, so only the newest
								// one reaches the UI.
								fragment.uiHandler.removeMessages(UI_GOT_STAR_INTERVIEW);
								fragment.uiHandler.obtainMessage(UI_GOT_STAR_INTERVIEW, starInterview).sendToTarget();
							} catch (Exception e) {
								fragment.starInterviewLoading = false;
								fragment.uiHandler.sendEmptyMessage(UI_LOADING_EVENT);
								e.printStackTrace();
							}
						}

						break;
					}
					case WORK_BLUR_IMAGE_EVENT: {
						// The blur runs here because scaling and blurring a bitmap would otherwise
						// block the UI thread.
						Bitmap bitmap = (Bitmap) msg.obj;
						fragment.processBlurBitmap(bitmap);
						break;
					}
					case WORK_GOT_LOCAL_SONGS: {
						// Local-file marks are set on the adapter's songs off the UI thread, then
						// a UI message redraws the list.
						ScanUtil.setupLocalMarkByNetSong(fragment.songAdapter.getDatas());
						fragment.uiHandler.sendEmptyMessage(UI_REFRESH_SONGS_EVENT);
						break;
					}

					case WORK_INFO_EVENT: {
						// Only a positive singer id is looked up; search mode resolves the id
						// through WORK_SEARCH_INFO_EVENT instead.
						if (fragment.singerInfo != null && fragment.singerInfo.singerId > 0) {
							try {
								SingerApi.SingerInfoResult result = SingerApi.fetchSingerInfo(fragment.singerInfo.singerId);
								fragment.uiHandler.obtainMessage(UI_INFO_EVENT, result).sendToTarget();

							} catch (Exception e) {
								e.printStackTrace();
								fragment.logStatistic(0, 7, 2);
							}
						}
						break;
					}

					case WORK_PLAY_BTN_ALL: {
						// Plays songsToPlay, captured by headerClickListener on the UI thread,
						// from its first song.
						PlaybackServiceUtil.playAllWithCycle(fragment.getApplicationContext(), fragment.songsToPlay, 0, -3L,
								fragment.getPagePath());
						break;
					}

					case WORK_SEARCH_INFO_EVENT: {
						try {
							SingerApi.SingerInfoResult result;
							// The sentinel chooses lookup by keyword; any real id is looked up
							// directly. An exception turns into UI_SEARCH_ERROR_EVENT and the
							// error view.
							if (fragment.singerId == Integer.MIN_VALUE) {
								result = SingerApi.fetchSingerInfoByName(fragment.searchKeyword);
							} else {
								result = SingerApi.fetchSingerInfo(fragment.singerId);
							}
							fragment.uiHandler.obtainMessage(UI_SEARCH_INFO_EVENT, result).sendToTarget();
						} catch (Exception e) {
							fragment.logStatistic(0, 9, 2);
							e.printStackTrace();
							fragment.uiHandler.obtainMessage(UI_SEARCH_ERROR_EVENT).sendToTarget();
						}
						break;
					}
					default:
						break;
				}
			}
		}
	}


	/**
	 * Pages fetched for the current sort; alternatePage holds the count for the other sort, and
	 * swapPageCounts exchanges the two.
	 */
	private int songPage = 0;

	private int alternatePage = 0;

	private int albumPage = 0;

	private int mvPage = 0;

	private ResultHandler uiHandler = null;

	private WorkHandler workHandler = null;

	/**
	 * In-flight flags are set on the work thread and cleared either there on an exception or on
	 * the UI thread when the result is handled.
	 */
	private boolean songLoading = false;

	private boolean mvLoading = false;

	private boolean albumLoading = false;

	private boolean similarLoading = false;

	private boolean similarLoaded = false;

	private boolean starInterviewLoading = false;

	private boolean starInterviewLoaded = false;

	private LayoutInflater inflater = null;

	/**
	 * Adapter index of the row last started from this list, or -1 before any tap.
	 */
	private int playingIndex = -1;

	/**
	 * Adapter index of the row showing the progress marker, cleared when another row is tapped.
	 */
	private int lastClickedIndex = 0;

	/**
	 * Integer.MIN_VALUE means no id was supplied.
	 */
	private int singerId = Integer.MIN_VALUE;

	private boolean dialogShowing = false;

	/**
	 * True once the singer info has arrived, from either the info or the search path; until then
	 * song paging ignores songCount.
	 */
	private boolean dataLoaded = false;

	private boolean albumLoaded = false;

	private boolean mvLoaded = false;

	private boolean singerDetailFetched = false;
	/**内容列表的需要重新刷新*/
	public boolean needsReload = false;


	/**
	 * Song pages fetched under SORTTYPE_FAVORT; songCacheAlt below holds the pages of the other
	 * sort. Both are cleared by reload.
	 */
	private List<KGSong> songCache = new ArrayList<KGSong>(0);

	private List<KGSong> songCacheAlt = new ArrayList<KGSong>(0);

	/**
	 * Adapter indices waiting to be queued; filled on the UI thread and drained by clickHandler.
	 */
	private List<Integer> pendingInsertPositions = new ArrayList<Integer>();

	private View listHeaderView;

	private View resultHeaderView = null;

	private boolean searchOnly;

	private String searchKeyword;

	private PullDownHeadListView.OnPullListener pullDownListener;

	private SingerInfo singerInfo;

	private LinearLayout contentLayout;

	private LinearLayout loadingLayout;

	private TextView errorTextView;

	private TextView emptyTextView;

	private ListView songListView;

	private ListView albumListView;

	private ListView mvListView;

	private ListView similarListView;

	private ImageView singerInfoButton;

	private View playSingerButton;

	private KGImageView singerImageView;

	private ImageView backgroundImageView;

	private BillSongAdapter songAdapter;

	private SingerAlbumAdapter albumAdapter;

	private MvAdapter mvAdapter;

	private SingerDetailAdapter similarAdapter;

	private View songHeaderView;

	private View albumHeaderView;

	private View mvHeaderView;

	private View similarHeaderView;

	private int headerImageHeight;

	private int scrollThreshold;

	private KGScrollRelateLayout scrollLayout;

	private boolean viewCreated = false;

	private KGScrollHeadListener songScrollListener;

	private KGScrollHeadListener albumScrollListener;

	private KGScrollHeadListener mvScrollListener;

	private KGScrollHeadListener similarScrollListener;

	private TabPageIndicator tabIndicator;

	private View editModeButton;

	private View playModeButton;

	private View sortButton;

	private View floatCommonBar;

	private View editBottomBar;

	private View allEditPanel;

	/**
	 * Written by headerClickListener on the UI thread and read by the work thread in
	 * WORK_PLAY_BTN_ALL.
	 */
	private KGSong songsToPlay[];

	private String sourcePath;

	private String singerPath = "";

	/**
	 * Set by either image listener once a bitmap arrives; until then each new song page or info
	 * result asks for the big photo again.
	 */
	private boolean imageLoaded = false;

	private String imageUrl = "";

	private ImageLoader imageLoader;

	private SongRequestor statisticsHelper;

	/**
	 * The one detail row of the similar list; filled in parts by the info, search, similar and
	 * interview results.
	 */
	private SingerDetail singerCacheData;

	private TextView sortTextView;

	private static final int SORTTYPE_TIME = 1;
	private static final int SORTTYPE_FAVORT = 2;

	/**
	 * Starts as SORTTYPE_FAVORT, so the first pages fill songCache.
	 */
	private int sortType = SORTTYPE_FAVORT;

	private ModeSelectPopup sortPopup;

	private ModeSelectPopup.OnModeSelectListener sortCallback = new ModeSelectPopup.OnModeSelectListener() {
		// Does nothing without a network or when the chosen sort is already active. Otherwise the
		// page counts are swapped before sortType changes, so showSortedSongs fetches the new sort
		// from its own next page.
		@Override
		public void onSelected(int type) {
			if (checkNetworkAvailable()) {
				switch (type) {
					case SORTTYPE_TIME: {
						if (sortType != SORTTYPE_TIME) {
							BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.SINGER_SONG_SORT_BY_TIME));
							swapPageCounts();
							sortType = type;
							showSortedSongs(SORTTYPE_TIME);
							sortTextView.setText(R.string.sort_type_time);
						}

						break;
					}
					case SORTTYPE_FAVORT: {
						if (sortType != SORTTYPE_FAVORT) {
							swapPageCounts();
							sortType = type;
							showSortedSongs(SORTTYPE_FAVORT);
							sortTextView.setText(R.string.sort_type_hot);
						}

						break;
					}
				}

			}
		}
	};

	/**
	 * Adds title-bar switching and end-of-list loading on top of KGScrollHeadListener's header
	 * scrolling.
	 */
	private class ScrollListener extends KGScrollHeadListener {
		public ScrollListener(KGScrollRelateLayout scrollLayout, ImageLoader listImageLoader) {
			super(scrollLayout);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Past the first row the title bar always shows. On the first row it shows only when
			// scrollLayout has scrolled beyond scrollThreshold; otherwise it stays hidden over the
			// photo.
			super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			if (firstVisibleItem > 0) {
				showTitleBar();
			} else {
				if (SingerDetailFragment.this.scrollLayout.getScrollY() < scrollThreshold) {
					View v = view.getChildAt(0);
					if (v != null && v.getTop() < -scrollThreshold) {
						if (scrollThreshold != 0
								&& SingerDetailFragment.this.scrollLayout.getScrollY() >= scrollThreshold) {
							showTitleBar();
						} else {
							hideTitleBar();
						}
					} else {
						hideTitleBar();
					}
				} else {
					showTitleBar();
				}
			}

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			super.onScrollStateChanged(view, scrollState);
			// getCount includes header and footer rows, so this fires when the last row, usually
			// the footer, is visible. For example, 1 header, 20 items and 1 footer give a count of
			// 22, and a last visible position of 21 triggers loading.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
					|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (view.getLastVisiblePosition() >= view.getCount() - 1) {
					checkLoadMore();
				}
			}
		}
	}

	@Override
	public void onTabSelected(int position)
	{
		switchTab(position);
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
		// Only the MV tab acts here; similar-singer taps arrive through the SingerDetailListener
		// callbacks instead.
		switch (currentSelectType) {
			case 2:
				BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.SINGER_MV_CLICK.withSourcePath(sourcePath)));
				SingerSongItem selectSMV = mvAdapter.getItem(position - mvListView.getHeaderViewsCount());
				if (selectSMV != null) {
					int playPos = 0;
					ArrayList<MV> mvList = new ArrayList<MV>();
					// The whole MV list is rebuilt for the player, so next and previous work, and
					// the start index is found by matching the tapped item's hash. If several
					// items share a hash, the last one wins.
					for (int i = 0; i < mvAdapter.getDatas().size(); i++) {
						SingerSongItem smv = mvAdapter.getDatas().get(i);
						MV playMv = new MV(getSourcePath() + "/MV");
						playMv.setMvName(smv.title);
						playMv.setSingerName(smv.subtitle);
						playMv.setMvHash(smv.mvHash);
						playMv.setImageUrl(smv.imageUrl);
						playMv.setSourcePath(getSourcePath() + "/MV");
						if (selectSMV.mvHash.equals(playMv.getMvHash())) {
							playPos = i;
						}
						mvList.add(playMv);
					}

					String mvSourceTitle = "";
					if (getTitleDelegate() != null) {
						// The identifier is used as the source title only when a title delegate
						// exists; otherwise it stays empty.
						mvSourceTitle = getIdentifier();
					}
					MvPlaybackHelper mvOperator = new MvPlaybackHelper(this);
					mvOperator.playMvListFromList(mvList, getSourcePath() + "/MV", playPos, mvSourceTitle, -1);
				}

				break;
			default:
				break;
		}

	}

	private View.OnClickListener headerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Handles edit mode and play-all for the bottom bar, tracing the click first.
			int id = v.getId();
			EasyTraceTasks.traceClick(v.getId(), getContext(), getSourcePath());

			if (id == R.id.normal_edit_list_container) {
				turnToEditMode();
			} else if (id == R.id.normal_play_song_playall_container) {

				songsToPlay = songAdapter.getSongArray();
				// An empty song array shows a hint. Otherwise one WORK_PLAY_BTN_ALL is queued,
				// with older pending ones removed, and the work thread plays the captured array.
				if (songsToPlay != null && songsToPlay.length == 0) {
					showToast(R.string.empty_list_hint);
					return;
				} else {
					workHandler.removeMessages(SingerDetailFragment.WORK_PLAY_BTN_ALL);
					workHandler.sendEmptyMessage(SingerDetailFragment.WORK_PLAY_BTN_ALL);
				}
			}
		}
	};

	private static final int WORK_PLAY_BTN_ALL = 5;

	/**
	 * Built in a field initializer, so it uses the looper of the thread that constructs the
	 * fragment. Message 1 inserts every queued position into the play queue and then empties the
	 * queue.
	 */
	private Handler clickHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1: {
					for (Integer position : pendingInsertPositions) {
						PlaybackServiceUtil.insertPlay(getApplicationContext(), songAdapter
								.getItem(position), false, getPagePath());
					}
					pendingInsertPositions.clear();

					break;
				}
				default:
					break;
			}
		}

	};

	private void openSinger(SingerAlbumItem singer) {
		// Names that are empty, equal to the no-artist text or ending with the unknown text are
		// refused. A valid name opens a new instance in search mode, keyed only by singer_search.
		String arrname = singer.getName();
		if (!TextUtils.isEmpty(arrname)
				&& !arrname.equals(getString(R.string.mv_info_no_artist))
				&& !arrname.endsWith(getString(R.string.unknown))) {
			if (checkNetworkAvailable()) {
				Bundle bundle = new Bundle();
				bundle.putString("title_key", arrname);
				bundle.putString("singer_search", arrname);
				bundle.putBoolean("flag_new_instance", true);
				startFragment(SingerDetailFragment.class, bundle);
			}
		} else {
			showToast(R.string.unknown_author);
		}
	}

	private boolean checkNetworkAvailable() {
		// No network shows a toast and returns false. With a network but offline mode on, the
		// offline dialog is shown and false is returned.
		boolean canConnect = true;
		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			showToast(R.string.checknetwork_msg_unavailable);
			canConnect = false;
		}

		if (canConnect && NetworkUtils.isOfflineMode(getContext())) {
			if (!NetworkUtils.isNetworkAvailable(getContext())) {
			} else {
				NetworkUtils.showOfflineDialog(getActivity());
				canConnect = false;
			}
		}
		return canConnect;
	}

	public void turnToEditMode() {
		// Edit mode replaces the bottom bar with the selection panel and hands the song adapter
		// and list to the edit delegate; singerInfo must be set once songs exist.
		if (songAdapter != null && songAdapter.getCount() > 0) {
			editBottomBar.setVisibility(View.GONE);
			allEditPanel.setVisibility(View.VISIBLE);
			getEditModeDelegate().setEditType(4);
			getEditModeDelegate().setTitle(singerInfo.singerName);
			getEditModeDelegate().setSourcePath(getSourcePath());
			getEditModeDelegate().enterEditMode(songAdapter, getListDelegate().getListView());
		} else {
			showToast(R.string.singer_no_song_to_edit);
		}
	}

	/**
	 * 组织图片url
	 */
	private String buildImageUrl(String imgurl, boolean isSmall) {
		// Small images replace {size} in the template with 120, so a template ending in {size}.jpg
		// ends in 120.jpg; big ones come from NetworkUtils. The result is also stored in imageUrl,
		// which the info dialog and error log read. An empty template gives an empty URL.
		String resultUrl = "";
		if (!TextUtils.isEmpty(imgurl)) {
			if (isSmall) {
				resultUrl = imgurl.replace("{size}", "120");
			} else {
				resultUrl = NetworkUtils.getSizedImageUrl(getContext(), imgurl, 1, true);
			}
		}
		imageUrl = resultUrl;
		return resultUrl;
	}

	public void loadBigSingerImage() {
		// A default picture is shown when the loader returns no bitmap at once; bigImageListener
		// replaces it when the download lands.
		String requestUrl = buildImageUrl(singerInfo.imgUrl, false);
		ImageLoader.ImageContainer container = imageLoader.get(requestUrl, bigImageListener);
		Bitmap b = container.getBitmap();
		if (b == null) {
			singerImageView.setImageResource(R.drawable.singer_default);
		}
	}

	private void loadSmallSingerImage() {
		// Fallback after the big photo fails: the 120 size version goes to smallImageListener,
		// which starts the blur.
		String requestUrl = buildImageUrl(singerInfo.imgUrl, true);
		imageLoader.get(requestUrl, smallImageListener);
	}

	private ImageLoader.ImageListener bigImageListener = new ImageLoader.ImageListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// On failure of the big photo, a single UI_FINISH_LOAD_IMAGE_EVENT is queued to try
			// the small one.
			LogUtil.debug(SingerDetailFragment.TAG, "loadBigSingerImage error" + imageUrl);
			uiHandler.removeMessages(UI_FINISH_LOAD_IMAGE_EVENT);
			uiHandler.sendEmptyMessage(UI_FINISH_LOAD_IMAGE_EVENT);
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			// A null bitmap counts as no answer; a real one hides the blurred background and fills
			// the photo.
			if (response.getBitmap() == null) {
				return;
			}
			imageLoaded = true;
			backgroundImageView.setVisibility(View.GONE);
			singerImageView.setImageBitmap(response.getBitmap());
		}
	};

	private ImageLoader.ImageListener smallImageListener = new ImageLoader.ImageListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			// The small photo is shown as the background at once and also sent to the work thread
			// for blurring; older blur requests are removed first.
			if (response.getBitmap() == null) {
				return;
			}
			imageLoaded = true;
			backgroundImageView.setVisibility(View.VISIBLE);
			backgroundImageView.setImageBitmap(response.getBitmap());
			workHandler.removeMessages(WORK_BLUR_IMAGE_EVENT);
			workHandler.obtainMessage(WORK_BLUR_IMAGE_EVENT, response.getBitmap()).sendToTarget();
		}

	};

	private synchronized void processBlurBitmap(Bitmap defaultBmp) {
		// Runs on the work thread and is synchronized, so two blur requests never overlap. The
		// bitmap is scaled to an eighth per side before blurring, for example 120 by 120 becomes
		// 15 by 15. An image under 8 px on a side scales to 0 and throws, which the catch absorbs.
		if (defaultBmp == null || defaultBmp.isRecycled() || BitmapUtil.isEmptyBitmap(defaultBmp)) {
			return;
		}
		try {
			Bitmap b = Bitmap.createScaledBitmap(defaultBmp, defaultBmp.getWidth() / 8, defaultBmp.getHeight() / 8, true);
			Bitmap bitmap = BlurUtils.fastBlur(getContext(), b, 3);
			uiHandler.removeMessages(UI_DECODE_IMAGE_EVENT);
			uiHandler.obtainMessage(UI_DECODE_IMAGE_EVENT, bitmap).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	private void scheduleBigImageLoad() {
		// Removing the pending message first keeps one photo request queued however many results
		// ask for it.
		uiHandler.removeMessages(UI_IMAGE_EVENT);
		uiHandler.sendEmptyMessage(UI_IMAGE_EVENT);
	}

	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		// The tab bar follows skin color changes; before onActivityCreated there is no tab bar and
		// nothing is updated.
		if (tabIndicator != null) {
			tabIndicator.updateSkin(getActivity());
		}
	}

	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Playlist changes redraw the list. A stop broadcast with both hash and extension
			// updates the adapter's playing row first. Local audio changes re-mark local songs on
			// the work thread.
			if ("com.zaltatro.android.music.listchanged".equals(action)) {
				notifyDataSetChanged(songAdapter);
			} else if ("com.zaltatro.android.music.changeto_stopstate".equals(action)) {
				final String hash = intent.getStringExtra("currentplayhashvalue");
				final String extname = intent.getStringExtra("currentplayextname");
				if (hash != null && extname != null && songAdapter != null) {
					songAdapter.setPlayInfo(hash, extname);
				}
				notifyDataSetChanged(songAdapter);
			} else if ("com.zaltatro.android.action.local_audio_change".equals(action)) {
				workHandler.sendEmptyMessage(WORK_GOT_LOCAL_SONGS);
			} else if ("android.intent.action.cloudmusic.success".equals(action)) {
				final String callBackKey = intent.getStringExtra("android.intent.action.cloudmusic.success.tag");
				final Boolean success = intent.getBooleanExtra("android.intent.action.cloudmusic.success.flag", false);
				// Only cloud successes tagged with this class's simple name, as sent by the
				// favourite menu item, are traced.
				if (SingerDetailFragment.class.getSimpleName().equals(callBackKey) && success) {
					BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.CLOUD_MUSIC_SUCCESS));
				}
			}
		}
	};

	private void logStatistic(int state, int para, int condition) {
		// Builds one realtime statistics event from the state, function id and condition given by
		// the caller. Network details from SingerApi are added when present, and any exception
		// while reading them is ignored.
		StatisticsData data = new StatisticsData();
		data.setFunctionId(para);
		data.setState(state);
		data.setPageId(22);
		data.setSourceType(3);
		if (SingerApi.getNetworkInfo() != null) {
			try {
				data.setServerIp(SingerApi.getNetworkInfo().getServerIp());
				data.setRequestUrl(SingerApi.getNetworkInfo().getUrl());
				data.setNetworkType(SingerApi.getNetworkInfo().getNetType());
				data.setErrorCode(SingerApi.getNetworkInfo().getErrorCode());
			} catch (Exception e) {
			}
		}
		data.setCondition(condition);
		StatisticsManager.postEvent(new RealtimeStatisticsEvent(getApplicationContext(), data));
	}

	@Override
	public void onGetSongDataComplete(KGSong[] songOriginals) {

	}

	@Override
	public void onGetRadioSongDataComplete(KGSong[] songOriginals, int fmId, int fmType) {
		// A null array reports a fetch failure and an empty one a radio with no songs. Otherwise
		// the first song is kept as channel history and the whole array plays as a channel.
		if (songOriginals == null) {
			showToast("获取歌手电台数据失败");
		} else if (songOriginals.length == 0) {
			showToast("该歌手电台中没有歌曲");
		} else {
			EnvManager.setChannelSongsHistory(new KGSong[]{songOriginals[0]});
			PlaybackServiceUtil.playChannelMusic(getContext(), songOriginals, -4L, getPagePath() + ",91");
		}

	}

	@Override
	public void onInterviewClick(ArrayList<InterviewItem> datas, InterviewItem starInterview) {
		showStarInterview(datas, starInterview);
	}

	@Override
	public void onSimilarSingerClick(SingerAlbumItem singer) {
		openSinger(singer);
	}

	private void showStarInterview(ArrayList<InterviewItem> datas, InterviewItem starInterview) {
		// Wraps the interview's jump parameters in an extra object and launches it as a JSON
		// string; a JSON error is printed and the launch still goes ahead with whatever was built.
		JSONObject json = new JSONObject();
		JSONObject extra = new JSONObject();
		try {
			extra.put("kanchangid", 1005);
			extra.put("kanchangparams", starInterview.jumpParams);
			json.put("extra", extra);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String jsonStr = json.toString();

		AccompanimentLauncher.launch(getContext(), jsonStr);
	}

}
