/*
 * Shows one singer's detail page with song, album, MV and similar-singer tabs under a collapsing
 * header image. The singer comes either as a SingerInfo in the arguments or from a keyword or id
 * search. Blocking SingerApi calls run in WorkHandler on the work looper and post each result by
 * message code to UiHandler, which updates adapters, page counters and loaded flags and then calls
 * the matching show*View method. switchTab, the list scroll listeners and the retry button send
 * those requests, each guarded by its loading flag. Setup runs in onViewCreated then
 * onActivityCreated, and teardown in onDestroyView.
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
import com.zaltatro.android.app.splash.JumpUtils;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.EditModeDelegate;
import com.zaltatro.android.common.delegate.ListDelegate;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.utils.AnimUtils;
import com.zaltatro.android.common.utils.MenuUtils;
import com.zaltatro.android.common.utils.MusicUtils;
import com.zaltatro.android.common.widget.KGScrollHeadListener;
import com.zaltatro.android.common.widget.KGScrollRelateLayout;
import com.zaltatro.android.common.widget.PullDownHeadListView;
import com.zaltatro.android.mv.MVPlayOperator;
import com.zaltatro.android.netmusic.bills.adapter.MvAdapter;
import com.zaltatro.android.netmusic.bills.adapter.SingerAlbumAdapter;
import com.zaltatro.android.netmusic.bills.adapter.SingerDetailAdapter;
import com.zaltatro.android.netmusic.bills.adapter.SongListAdapter;
import com.zaltatro.android.netmusic.bills.classfication.SingerInfoDialog;
import com.zaltatro.common.base.BlurUtils;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.framework.database.KGSongDao;
import com.zaltatro.framework.netmusic.bills.entity.SingerDetail;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.netmusic.bills.entity.StarInterview;
import com.zaltatro.framework.netmusic.bills.entity.TextInfo;
import com.zaltatro.framework.netmusic.bills.request.SingerApi;
import com.zaltatro.framework.netmusic.requestor.NetSongRequestor;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.PlaySongKeys;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.common.ShareUtils;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;
import com.zaltatro.framework.statistics.realtime.RealtimeStatTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SingerDetailFragment extends DelegateFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, TitleBackListener.OnShareClickListener,
		SingerDetailAdapter.OnItemActionListener, TabPageIndicator.OnTabSelectedListener,
		NetSongRequestor.Callback {
	private static String TAG = "SingerDetailFragment";
	private KGScrollRelateLayout scrollLayout;
	private KGScrollHeadListener songScrollListener;
	private KGScrollHeadListener mvScrollListener;
	private KGScrollHeadListener albumScrollListener;
	private KGScrollHeadListener similarScrollListener;
	private View songHeaderView;
	private View albumHeaderView;
	private View mvHeaderView;
	private View similarHeaderView;
	private View bottomBar;
	private View floatCommonBar;
	private View editButton;
	private View playAllButton;
	/**
	 * Snapshot of the song adapter's array taken by the play-all click; WorkHandler case 5 later
	 * plays it on the work looper, starting at index 0.
	 */
	private KGSong[] selectedSongs;
	/**
	 * True while the singer must first be found by keyword or id; UiHandler case 5 clears it once
	 * a search succeeds.
	 */
	private boolean searchMode;
	private String searchKeyword;
	/**
	 * Scroll offset in pixels at which the title switches between its normal look and the floating
	 * look; compared against the scroll layout's scrollY.
	 */
	private int scrollThreshold;
	private TextView errorTipView;
	private View floatBar;
	private TextView emptyTipText;
	private SortPopup sortPopup;
	private View sortButton;
	private TextView sortLabel;
	private PullDownHeadListView.OnPullDownListener pullDownListener;
	/**
	 * Resting height of the header image, read from resources; the pull-down listener adds the
	 * pull distance to it.
	 */
	private int headImageHeight;
	private ImageView favButton;
	private View radioButton;
	private TabPageIndicator tabIndicator;
	private String sourcePath;
	/**
	 * Radio requester; its results come back through onGetRadioSongDataComplete.
	 */
	private NetSongRequestor sourceTracker;
	/**
	 * Filled from the info, search, similar-singer and interview responses; it is also added as
	 * the head entry of the similar-singers adapter.
	 */
	private SingerShareInfo shareInfo;
	private ImageLoader imageLoader;
	private SingerInfo singerInfo;
	private LinearLayout mainLayout;
	private LinearLayout errorLayout;
	/**
	 * Selected tab: one of the TAB_ values, or Integer.MIN_VALUE while a search is pending. The
	 * constructor leaves it unset, so it starts at 0, the song tab.
	 */
	private int currentType;
	private KGImageView singerImage;
	private ImageView singerImageMask;
	private ListView songList;
	private ListView albumList;
	private ListView mvList;
	private ListView similarList;
	private SongListAdapter songAdapter;
	private SingerAlbumAdapter albumAdapter;
	private MvAdapter mvAdapter;
	private SingerDetailAdapter similarAdapter;
	/**
	 * Pages loaded so far for each list. Requests ask for the count plus one, so the first request
	 * is page 1, and reload resets all three to 0.
	 */
	private int songPage;
	private int albumPage;
	private int mvPage;
	private UiHandler uiHandler;
	private WorkHandler workHandler;
	/**
	 * Set on the work looper when a request starts and cleared by the matching UiHandler case or
	 * exception path; WorkHandler and loadMoreIfNeeded send no new request of that kind while it
	 * is true.
	 */
	private boolean songLoading;
	private boolean mvLoading;
	private boolean albumLoading;
	private boolean similarLoading;
	/**
	 * similarLoaded and starInterviewLoaded are set when their responses arrive;
	 * showSimilarIfReady checks the other request's flag, so whichever response comes second shows
	 * the tab.
	 */
	private boolean similarLoaded;
	private boolean starInterviewLoading;
	private boolean starInterviewLoaded;
	private LayoutInflater inflater;
	/**
	 * Adapter index (headers excluded) of the song last started or toggled from this list; -1
	 * means none yet.
	 */
	private int playingIndex;
	/**
	 * Row of the last clicked song whose progress indicator was made visible, so the next click
	 * can hide it.
	 */
	private int lastClickIndex;
	/**
	 * Integer.MIN_VALUE means no id search; any other value read from singer_id_search makes the
	 * search look the singer up by id instead of keyword.
	 */
	private int singerIdSearch;
	/**
	 * Keeps a second info dialog from opening while one is shown; the dialog's dismiss listener
	 * resets it.
	 */
	private boolean dialogShowing;
	/**
	 * True once a singer info response succeeded; while false, switchTab and the retry button
	 * request the info again.
	 */
	private boolean infoLoaded;
	private boolean albumsLoaded;
	private boolean mvsLoaded;
	private View listHeaderView;
	/**
	 * Set at the end of onActivityCreated; onNewBundle ignores new arguments until then, because
	 * reload needs the views and handlers.
	 */
	private boolean fragmentReady;
	/**
	 * Set by reload; in search mode it lets switchTab fetch songs instead of only showing the
	 * loading state.
	 */
	public boolean reloading;
	/**
	 * Adapter positions queued by the play-next menu item; insertHandler drains and clears them
	 * after the animation ends.
	 */
	private List<Integer> pendingInsertPositions;
	private boolean singerNameLoaded;
	/**
	 * 2 selects the hot order cached in hotSongs, 1 the time order cached in timeSongs; the song
	 * request passes the value along.
	 */
	private int sortType;
	private List<KGSong> hotSongs;
	private List<KGSong> timeSongs;
	/**
	 * Page count of the sort order not currently shown; swapSongPages exchanges it with songPage.
	 */
	private int swapTempValue;
	/**
	 * Lazily created loading footers, one per tab index 0 to 3, so add and remove calls always see
	 * the same view instance.
	 */
	View[] footerViews;

	private final int TAB_SONG;
	private final int TAB_ALBUM;
	private final int TAB_MV;
	private final int TAB_SIMILAR;

	/**
	 * The TAB_ values are instance constants matching the tab label order built in setupTabs,
	 * since onTabSelected passes the tab position straight to switchTab.
	 */
	public SingerDetailFragment() {
		TAB_SONG = 0;
		TAB_ALBUM = 1;
		TAB_MV = 2;
		TAB_SIMILAR = 3;

		songPage = 0;
		albumPage = 0;
		mvPage = 0;
		uiHandler = null;
		workHandler = null;
		songLoading = false;
		mvLoading = false;
		albumLoading = false;
		similarLoading = false;
		similarLoaded = false;
		starInterviewLoading = false;
		starInterviewLoaded = false;
		inflater = null;
		playingIndex = -1;
		lastClickIndex = 0;
		// Sentinel for no id search; onViewCreated and reload compare against the same value
		// written as -2147483648.
		singerIdSearch = Integer.MIN_VALUE;
		dialogShowing = false;
		infoLoaded = false;
		albumsLoaded = false;
		mvsLoaded = false;
		listHeaderView = null;
		fragmentReady = false;
		reloading = false;
		pendingInsertPositions = new ArrayList<Integer>();
		singerNameLoaded = false;
		// Starts in hot order, so the first loaded pages go into hotSongs.
		sortType = 2;
		hotSongs = new ArrayList<KGSong>(0);
		timeSongs = new ArrayList<KGSong>(0);
		swapTempValue = 0;
		footerViews = new View[4];
	}

	public int getThisPage() {
		return 25;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(2130904699, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The delegates must exist before the list delegate's list view is used below and before
		// onActivityCreated wires titles and footers.
		setupDelegates();
		this.imageLoader = new ImageLoader(getContext(), CommonConstants.SINGER_IMAGE_DIR);
		reloading = false;
		singerInfo = (SingerInfo) getArguments().getParcelable("singer_info");
		searchKeyword = getArguments().getString("singer_search");
		shareInfo = new SingerShareInfo();
		// Opened from the play bar, the caller's key_identifier is extended with a fixed segment,
		// starting from an empty string when none was given; opened from song recognition, it is
		// replaced outright.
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
			singerIdSearch = getArguments().getInt("singer_id_search");
		}
		// Search mode needs no SingerInfo plus a lookup key: a non-empty keyword or an id other
		// than the sentinel. When a SingerInfo is present, the search arguments are ignored.
		if ((singerInfo == null)
				&& ((!TextUtils.isEmpty(searchKeyword)) || (singerIdSearch != -2147483648))) {
			searchMode = true;
		}
		// Clears any adapter before initListViews installs the song adapter.
		getListDelegate().getListView().setAdapter(null);
		inflater = LayoutInflater.from(getContext());
		BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(),
				EasyTraceIds.ENTER_SINGER_DETAIL));
	}

	/**
	 * While stopped, image loading is paused for albums and MVs and cancelled for similar singers;
	 * onFragmentRestart undoes this.
	 */
	@Override
	public void onFragmentStop() {
		if (albumAdapter != null) {
			albumAdapter.pauseImageLoad();
		}
		if (mvAdapter != null) {
			mvAdapter.pauseImageLoad();
		}
		if (similarAdapter != null) {
			similarAdapter.cancelImageLoad();
		}
		super.onFragmentStop();
	}

	/**
	 * Every adapter is refreshed, but image loading resumes only for the tab on screen (1 albums,
	 * 2 MVs). The header image is requested again unless a search is still pending.
	 */
	@Override
	public void onFragmentRestart() {
		if (albumAdapter != null) {
			albumAdapter.notifyDataSetChanged();
			if (this.currentType == 1) {
				albumAdapter.resumeImageLoad();
			}
		}
		if (mvAdapter != null) {
			mvAdapter.notifyDataSetChanged();
			if (this.currentType == 2) {
				mvAdapter.resumeImageLoad();
			}
		}
		if (similarAdapter != null) {
			similarAdapter.notifyDataSetChanged();
		}
		if (!searchMode) {
			scheduleBigImage();
		}
		super.onFragmentRestart();
	}

	/**
	 * Returns the cached footer for a tab index, creating it on first use.
	 */
	private View getFooterView(int index) {
		View foot = footerViews[index];
		if (foot == null) {
			foot = createFooterView();
			footerViews[index] = foot;
		}
		return foot;
	}

	/**
	 * Builds adapters, header and footer views and click handlers for all four lists. It relies on
	 * scrollLayout, the list views and floatCommonBar, which onActivityCreated assigns before
	 * calling it.
	 */
	private void initListViews(View view) {
		sourcePath = getSourcePath();
		albumAdapter = new SingerAlbumAdapter(this);
		mvAdapter = new MvAdapter(this);
		similarAdapter = new SingerDetailAdapter(this, this);
		songAdapter = new SongListAdapter(this, false, null, getListDelegate()
				.getMenuCallback(), null, MenuUtils.createMenu(this));
		this.songAdapter.init();
		// Each list gets its own scroll listener on the shared scroll layout, so whichever list is
		// visible drives the title look and the load-more check.
		songScrollListener = new HeadScrollListener(scrollLayout, null);
		mvScrollListener = new HeadScrollListener(scrollLayout,
				mvAdapter.getImageLoader());
		albumScrollListener = new HeadScrollListener(scrollLayout,
				albumAdapter.getImageLoader());
		similarScrollListener = new HeadScrollListener(scrollLayout,
				similarAdapter.getImageLoader());

		favButton = (ImageView) scrollLayout
				.findViewById(R.id.singer_head_right);
		radioButton = scrollLayout.findViewById(R.id.singer_head_left);
		singerImage = (KGImageView) scrollLayout.findViewById(R.id.header_icon);
		singerImage.setDefaultImageResource(2130840502);
		singerImageMask = (ImageView) scrollLayout
				.findViewById(R.id.header_icon_mask);

		singerImageMask.setImageResource(2130840537);
		// Shared by the avatar and the right header button; only the traced event differs.
		View.OnClickListener singerInfoListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.singer_head_right) {
					BackgroundServiceUtil.trace(new EasyTraceTasks(
							getContext(), EasyTraceIds.CLICK_SINGER_INFO_BUTTON));
				} else {
					BackgroundServiceUtil.trace(new EasyTraceTasks(
							getContext(), EasyTraceIds.CLICK_SINGER_AVATAR));
				}

				// At most one dialog is open at a time, and it needs singer info and network. It
				// receives imageUrl, which holds whichever url buildImageUrl built last.
				if ((!dialogShowing) && (singerInfo != null)
						&& (NetworkUtils.isNetSettingAvailable(getContext()))) {
					dialogShowing = true;
					Bundle bundle = new Bundle();
					bundle.putString("singer", singerInfo.singerName);
					bundle.putString("description", singerInfo.intro);
					bundle.putString("imageurl", imageUrl);
					bundle.putString("path", imagePath);
					bundle.putInt("type", SingerInfoDialog.TYPE_SINGER_INFO);
					SingerInfoDialog dialog = new SingerInfoDialog(
							SingerDetailFragment.this, bundle,
							getSourcePath(), imageLoader);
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
		singerImage.setOnClickListener(singerInfoListener);
		favButton.setOnClickListener(singerInfoListener);
		radioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.debug(TAG, "clicked");
				BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(),
						EasyTraceIds.CLICK_SINGER_RADIO));
				// Checks run in order and stop at the first hit: offline mode, no network, then
				// mobile network, where a dialog is shown instead of starting the radio. Only on
				// another network with a known singer name is work code 9 sent, which fetches the
				// name and then starts the radio.
				if (!EnvManager.isOnline()) {
					NetworkUtils.showOfflineDialog(getApplicationContext());
				} else if (!NetworkUtils.isNetSettingAvailable(getApplicationContext())) {
					KGCommonApplication.showMsg(getString(R.string.no_network));
				} else if (NetworkUtils.isMobileNetwork(getApplicationContext())) {
					NetworkUtils.showMobileNetDialog(getApplicationContext(), "继续播放");
				} else if ((singerInfo != null)
						&& (!TextUtils.isEmpty(singerInfo.singerName))) {
					workHandler.sendEmptyMessage(9);
				} else {
					showToast("未获取到歌手信息");
				}
			}
		});
		// Added to the song list later as a non-selectable footer showing the song total, once
		// every song is loaded.
		listHeaderView = getContext().getLayoutInflater().inflate(2130904531,
				null);
		songHeaderView = inflater.inflate(2130904703, null);
		mvHeaderView = inflater.inflate(2130904698, null);
		albumHeaderView = inflater.inflate(2130904698, null);
		similarHeaderView = inflater.inflate(2130904698, null);

		songList.addHeaderView(songHeaderView);
		songList.setOnScrollListener(songScrollListener);
		getListDelegate().addFooterView(getFooterView(TAB_SONG));
		getListDelegate().setAdapter(songAdapter);

		albumList.addHeaderView(albumHeaderView);
		albumList.setOnScrollListener(albumScrollListener);
		albumList.setAdapter(this.albumAdapter);
		mvList.addHeaderView(mvHeaderView);
		mvList.setOnScrollListener(mvScrollListener);
		mvList.setAdapter(this.mvAdapter);
		mvList.setOnItemClickListener(this);
		similarList.addHeaderView(similarHeaderView);
		similarList.setOnScrollListener(similarScrollListener);
		similarList.setAdapter(similarAdapter);
		similarList.setOnItemClickListener(this);

		// The album and MV lists start with a loading footer that showAlbumView and showMvView
		// remove once everything is loaded. The similar list's footer is removed at once; that tab
		// loads in one pair of requests and loadMoreIfNeeded never pages it.
		getListDelegate().addFooterView(albumList, getFooterView(TAB_ALBUM));
		getListDelegate().addFooterView(mvList, getFooterView(TAB_MV));
		getListDelegate().addFooterView(similarList, getFooterView(TAB_SIMILAR));

		getListDelegate().removeFooterView(similarList, getFooterView(TAB_SIMILAR));

		headImageHeight = getResources().getDimensionPixelSize(2131297198);
		scrollThreshold = getResources().getDimensionPixelSize(2131297200);
		// Stretches the header image by the pull distance h; with a resting height of 300 px and h
		// = 40 the image becomes 340 px tall.
		pullDownListener = new PullDownHeadListView.OnPullDownListener() {
			public void onPullDown(int w, int h) {
				ViewGroup.LayoutParams l = singerImage.getLayoutParams();
				l.height = (headImageHeight + h);
				singerImage.setLayoutParams(l);
				singerImage.invalidate();
			}
		};
		showLoadingView();
	}

	/**
	 * Called from UiHandler case 9 after fetchSingerName ran on the work looper; the channel songs
	 * arrive in onGetRadioSongDataComplete.
	 */
	private void startSingerRadio() {
		if (singerInfo != null) {
			String tmpSource = "歌手内页歌手电台";
			this.sourceTracker.setSource(tmpSource);
			this.sourceTracker.setSingerName(this.singerInfo.singerName);
			this.sourceTracker.requestRadio(this.radioButton, -1, 3, 101);
		}
	}

	/**
	 * Blocking network call, run only from WorkHandler case 9. The flag is set even when the
	 * request throws, so the lookup is tried once per fragment and later radio clicks reuse the
	 * current name.
	 */
	private void fetchSingerName() {
		if ((!singerNameLoaded) && (singerInfo != null)) {
			try {
				SingerApi.SingerInfoResponse entity = SingerApi.getSingerInfo(singerInfo.singerId);
				singerInfo.singerName = entity.singer.singerName;
			} catch (Exception e) {
				e.printStackTrace();
			}
			singerNameLoaded = true;
		}
	}

	/**
	 * Fills the total-count label only when the adapter has songs; an empty adapter leaves the
	 * earlier text. The same view instance is returned to both remove and add calls.
	 */
	private View getSongListHeader() {
		if (this.songAdapter.getCount() > 0) {
			TextView listSizeTextView = (TextView) listHeaderView
					.findViewById(R.id.singer_song_header_size);
			listSizeTextView
					.setText("共有" + this.songAdapter.getCount() + "首歌曲");
		}
		return this.listHeaderView;
	}

	/**
	 * Resets the page for new arguments: clears adapters and both sort caches, zeroes page
	 * counters and loaded flags, and selects the song tab. All values are then read from
	 * getArguments(), parsed the same way as in onViewCreated.
	 */
	private void reload(Bundle bundle) {
		showLoadingView();
		if (albumAdapter != null) {
			albumAdapter.clear();
		}
		if (mvAdapter != null) {
			mvAdapter.clear();
			mvAdapter.notifyDataSetChanged();
		}
		if (songAdapter != null) {
			songAdapter.clear();
			songAdapter.notifyDataSetChanged();
		}
		if (this.similarAdapter != null) {
			this.similarAdapter.clear();
			this.similarAdapter.notifyDataSetChanged();
		}
		if (this.hotSongs != null)
			this.hotSongs.clear();
		if (this.timeSongs != null) {
			this.timeSongs.clear();
		}
		if (this.imageLoader != null) {
			this.imageLoader.c();
			this.imageLoader.f();
			this.imageLoader.b();
		}
		// swapTempValue is zeroed too, so the other sort order also starts again from page 0.
		this.songPage = 0;
		this.swapTempValue = 0;
		this.albumPage = 0;
		this.mvPage = 0;
		this.infoLoaded = false;
		this.imageLoaded = false;
		this.similarLoaded = false;
		this.mvsLoaded = false;
		this.albumsLoaded = false;
		tabIndicator.setCurrentItem(TAB_SONG);
		this.reloading = true;
		this.singerInfo = ((SingerInfo) getArguments().getParcelable(
				"singer_info"));
		this.searchKeyword = getArguments().getString("singer_search");
		// Removes the loading footer and the count footer, then re-adds only the loading footer,
		// so the list ends with a loading row until showSongView finds every song loaded.
		this.getListDelegate().removeFooterView(getFooterView(0));
		this.getListDelegate().removeFooterView(getSongListHeader());
		this.getListDelegate().addFooterView(getFooterView(0));
		if (getArguments().getBoolean("from_play_bar")) {
			String prevKey = getArguments().getString("key_identifier");
			if (TextUtils.isEmpty(prevKey))
				prevKey = "";
			getArguments().putString("key_identifier", prevKey + "/歌手头像");
		} else if (getArguments().getBoolean("from_music_identify")) {
			getArguments().putString("key_identifier", "/听歌识曲/歌曲信息");
		}
		if (getArguments().containsKey("singer_id_search"))
			this.singerIdSearch = getArguments().getInt("singer_id_search");
		if ((this.singerInfo == null)
				&& ((!TextUtils.isEmpty(this.searchKeyword)) || (this.singerIdSearch != -2147483648)))
			this.searchMode = true;
		// Same start path as onActivityCreated: a search goes out as work code 6 with the tab set
		// to the pending value; otherwise the info request goes out and the song tab is chosen.
		if (this.searchMode) {
			getTitleDelegate().setTitle(this.searchKeyword);
			this.workHandler.sendEmptyMessage(6);
			switchTab(Integer.MIN_VALUE);
		} else {
			this.workHandler.sendEmptyMessage(4);
			switchTab(TAB_SONG);
		}
	}

	@Override
	public void onNewBundle(Bundle arguments) {
		if (fragmentReady) {
			reload(arguments);
			super.onNewBundle(arguments);
		}
	}

	/**
	 * Order matters: the handlers come first because later steps send to them, the views are
	 * looked up before setupSortPopupBar and initListViews use them, and setupSortPopupBar must
	 * precede the first showLoadingView, which hides floatCommonBar that it assigns.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		uiHandler = new UiHandler(this);
		workHandler = new WorkHandler(this, getWorkLooper());
		showTitleNormal();
		getTitleDelegate().setTitle(getArguments().getString("title_key"));
		getTitleDelegate().setOnShareClickListener(this);
		mainLayout = (LinearLayout) getView().findViewById(R.id.main_listview);
		errorLayout = (LinearLayout) getView().findViewById(
				R.id.nodata_viewgroup);
		errorLayout.findViewById(R.id.net_error).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Retry re-requests the info if it never loaded, plus the visible tab's
						// data; for the similar tab both similar singers and interviews are
						// requested again. removeMessages before each send leaves at most one
						// queued request per code from this path.
						if (isConnectable()) {
							if (!infoLoaded) {
								workHandler.removeMessages(4);
								workHandler.sendEmptyMessage(4);
							}
							if (currentType == TAB_SONG) {
								workHandler.removeMessages(1);
								workHandler.sendEmptyMessage(1);
							} else if (currentType == TAB_ALBUM) {
								workHandler.removeMessages(2);
								workHandler.sendEmptyMessage(2);
							} else if (currentType == TAB_MV) {
								workHandler.removeMessages(3);
								workHandler.sendEmptyMessage(3);
							} else if (currentType == TAB_SIMILAR) {
								workHandler.removeMessages(10);
								workHandler.obtainMessage(10).sendToTarget();
								workHandler.removeMessages(11);
								workHandler.obtainMessage(11).sendToTarget();
							}
							showLoadingView();
						}
					}
				});
		errorTipView = ((TextView) getView().findViewById(
				R.id.error_tip_msg_view));
		emptyTipText = ((TextView) getView().findViewById(R.id.singer_detail_empty_view));
		songList = ((ListView) findViewById(android.R.id.list));
		songList.setDividerHeight(0);
		albumList = ((ListView) findViewById(R.id.singer_detail_listview_2));
		albumList.setDividerHeight(0);
		mvList = ((ListView) findViewById(R.id.singer_detail_listview_3));
		mvList.setDividerHeight(0);
		similarList = ((ListView) findViewById(R.id.singer_detail_listview_4));

		scrollLayout = ((KGScrollRelateLayout) getView().findViewById(
				R.id.scroll_layout));
		setupLimitHeight();
		tabIndicator = ((TabPageIndicator) scrollLayout
				.findViewById(R.id.kg_singer_indicator));
		setupTabs();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.music.listchanged");
		filter.addAction("com.zaltatro.android.music.changeto_stopstate");
		filter.addAction("com.zaltatro.android.action.local_audio_change");
		filter.addAction("android.intent.action.cloudmusic.success");
		// Unregistered in onDestroyView.
		registerReceiver(playStateReceiver, filter);
		setupSortPopupBar();
		showLoadingView();
		sourceTracker = new NetSongRequestor(this, this, getSourcePath());
		initListViews(getView());
		fragmentReady = true;

		// Without a connection, only an empty song tab switches to the error view; isConnectable
		// has already shown its own toast or dialog.
		if (!isConnectable()) {
			if ((this.currentType == TAB_SONG) && (this.songPage == 0))
				showNetErrorView();
		} else {
			if (this.searchMode) {
				getTitleDelegate().setTitle(this.searchKeyword);
				this.workHandler.sendEmptyMessage(6);
				// Integer.MIN_VALUE differs from 0, so the switchTab(0) in UiHandler case 5 is not
				// skipped by switchTab's equality check.
				switchTab(Integer.MIN_VALUE);
			} else {
				this.workHandler.sendEmptyMessage(4);
				// currentType starts at 0, so on first creation this call returns at once; the
				// first song page is requested by loadMoreIfNeeded when the info response reaches
				// UiHandler case 4.
				switchTab(TAB_SONG);
			}

			// Tapping the title scrolls the visible tab's list back to its first row when it has
			// rows.
			getTitleDelegate()
					.setOnTitleClickListener(new TitleBackListener.OnTitleClickListener() {
						public void onTitleClick(View v) {
							if (currentType == TAB_SONG) {
								if ((songList != null)
										&& (songList.getCount() > 0))
									songList.setSelection(0);
							} else if (currentType == TAB_ALBUM) {
								if ((albumList != null)
										&& (albumList.getCount() > 0))
									albumList.setSelection(0);
							} else if (currentType == TAB_MV) {
								if ((mvList != null) && (mvList.getCount() > 0))
									mvList.setSelection(0);
							} else if (currentType == TAB_SIMILAR) {
								if ((similarList != null)
										&& (similarList.getCount() > 0))
									similarList.setSelection(0);
							}
						}
					});
		}
	}

	/**
	 * Built with the no-argument constructor, so it uses the looper of the thread that creates the
	 * fragment. Message 1 inserts every queued position as a next-to-play song and clears the
	 * queue, so several quick menu taps are inserted together.
	 */
	private Handler insertHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				for (Integer position : pendingInsertPositions) {
					PlaybackServiceUtil.insertPlay(getApplicationContext(),
							(KGSong) songAdapter.getItem(position.intValue()), false,
							getPagePath());
				}
				pendingInsertPositions.clear();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The first id is the one editButton is looked up by, so that click enters edit mode. Play all
	 * snapshots the songs; an empty array gives a toast, anything else is played on the work
	 * looper through code 5.
	 */
	private View.OnClickListener actionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			EasyTraceTasks.traceClick(v.getId(), getContext(), getSourcePath());
			if (id == 2131362579) {
				turnToEditMode();
			} else if (id == R.id.allplay) {
				selectedSongs = songAdapter.getSongsArray();
				if ((selectedSongs != null) && (selectedSongs.length == 0)) {
					showToast(2131429532);
				} else {
					workHandler.removeMessages(5);
					workHandler.sendEmptyMessage(5);
				}
			}
		}
	};

	/**
	 * A list change or stop state redraws the song rows, the stop state first marking the song
	 * given by hash and extension. A local audio change goes to the work looper as code 16 to
	 * re-mark local songs. A cloud-music success is traced only when its tag equals this
	 * fragment's name and its flag is true.
	 */
	private BroadcastReceiver playStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.zaltatro.android.music.listchanged".equals(action)) {
				notifyDataSetChanged(songAdapter);
			} else if ("com.zaltatro.android.music.changeto_stopstate"
					.equals(action)) {
				String hash = intent.getStringExtra("currentplayhashvalue");
				String ext = intent.getStringExtra("currentplayextname");
				if ((hash != null) && (ext != null) && (songAdapter != null)) {
					songAdapter.updatePlayingSong(hash, ext);
				}
				notifyDataSetChanged(songAdapter);
			} else if ("com.zaltatro.android.action.local_audio_change"
					.equals(action)) {
				workHandler.sendEmptyMessage(16);
			} else if ("android.intent.action.cloudmusic.success"
					.equals(action)) {
				String callBackKey = intent
						.getStringExtra("android.intent.action.cloudmusic.success.tag");
				Boolean success = Boolean
						.valueOf(intent
								.getBooleanExtra(
										"android.intent.action.cloudmusic.success.flag",
										false));
				if (("SingerDetailFragment".equals(callBackKey))
						&& (success.booleanValue())) {
					BackgroundServiceUtil.trace(new EasyTraceTasks(
							getContext(), EasyTraceIds.CLOUD_MUSIC_SUCCESS));
				}
			}
		}
	};

	/**
	 * Wires the floating bar above the song list: sort button, play-all and edit buttons, and the
	 * edit bar, which starts hidden. Play all is bound through the play-mode delegate when one
	 * exists, otherwise actionClickListener handles it.
	 */
	@SuppressLint({ "NewApi" })
	@TargetApi(14)
	private void setupSortPopupBar() {
		this.floatBar = this.scrollLayout.findViewById(R.id.kg_singer_floatbar);
		this.floatBar.setBackgroundResource(2130837667);
		this.floatCommonBar = this.floatBar
				.findViewById(R.id.common_action_bar);
		// 8 is View.GONE; the manage button stays hidden in this bar.
		this.floatCommonBar.findViewById(R.id.manage).setVisibility(8);
		this.playAllButton = this.floatCommonBar.findViewById(R.id.allplay);
		this.sortButton = this.scrollLayout
				.findViewById(R.id.common_sort_layout);
		this.sortLabel = ((TextView) this.scrollLayout
				.findViewById(R.id.common_sort_button));
		this.sortButton.setVisibility(View.VISIBLE);
		setupSortPopup();
		this.sortButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sortPopup != null)
					sortPopup.showAt(SingerDetailFragment.this.sortButton,
							SingerDetailFragment.this.sortType);
			}
		});
		((ImageView) this.floatCommonBar.findViewById(R.id.img))
				.setBackgroundResource(2130842354);
		TextView mFloatCommonBarAllPlayTxt = (TextView) this.floatCommonBar
				.findViewById(R.id.txt);
		mFloatCommonBarAllPlayTxt.setText(getContext().getString(
				R.string.kg_act_play_all));
		this.editButton = this.floatCommonBar.findViewById(2131362579);
		this.editButton.setOnClickListener(actionClickListener);
		this.bottomBar = this.floatBar.findViewById(R.id.edit_action_bar);
		this.bottomBar.setOnClickListener(actionClickListener);
		this.bottomBar.setVisibility(View.GONE);

		if (getPlayModeDelegate() != null)
			getPlayModeDelegate().bindPlayAllButton(this.playAllButton,
					getSourcePath());
		else
			this.playAllButton.setOnClickListener(actionClickListener);
	}

	private void setupSortPopup() {
		this.sortPopup = new SortPopup(getContext(), this.sortListener);
		sortPopup.setSortIcon((ImageView) findViewById(R.id.common_sort_btn));
		SortPopup.init(sortPopup);
	}

	/**
	 * Ignores the choice without a connection or when that order is already active. Otherwise the
	 * page counts are swapped before sortType changes, and refreshSongs shows the new order's
	 * cache or fetches its next page.
	 */
	private SortPopup.SortListener sortListener = new SortPopup.SortListener() {
		@Override
		public void onSortChanged(int type) {
			if (isConnectable())
				switch (type) {
				case 1:
					if (SingerDetailFragment.this.sortType != 1) {
						BackgroundServiceUtil.trace(new EasyTraceTasks(
								getContext(), EasyTraceIds.CLICK_SORT_BY_TIME));
						// Example: with 3 hot pages loaded and swapTempValue 0, switching to time
						// order leaves songPage 0 and swapTempValue 3, so the first time-order
						// request asks for page 1; switching back restores songPage 3 and shows
						// hotSongs from the cache.
						swapSongPages();
						SingerDetailFragment.this.sortType = type;
						SingerDetailFragment.this.refreshSongs(1);
						SingerDetailFragment.this.sortLabel
								.setText(R.string.common_bill_sort_desc);
					}
					break;
				case 2:
					if (SingerDetailFragment.this.sortType != 2) {
						swapSongPages();
						SingerDetailFragment.this.sortType = type;
						SingerDetailFragment.this.refreshSongs(2);
						SingerDetailFragment.this.sortLabel
								.setText(R.string.common_bill_sort_asc);
					}
					break;
				default:
					break;
				}
		}
	};

	/**
	 * Clears the adapter, then refills it from the cache for the requested order (2 hot, otherwise
	 * time). Only an empty cache shows the loading view and sends a song request, whose result
	 * UiHandler case 1 adds to the cache of the current sortType.
	 */
	private void refreshSongs(int type) {
		songAdapter.clear();
		songAdapter.notifyDataSetChanged();
		if (type == 2) {
			if ((hotSongs != null) && (hotSongs.size() > 0)) {
				songAdapter.setData(hotSongs);
				songAdapter.notifyDataSetChanged();
				return;
			}
		} else {
			if ((timeSongs != null) && (timeSongs.size() > 0)) {
				songAdapter.setData(timeSongs);
				songAdapter.notifyDataSetChanged();
				return;
			}
		}
		showLoadingView();
		workHandler.removeMessages(1);
		workHandler.sendEmptyMessage(1);
	}

	// Swaps the loaded page counts of the two sort orders without a temporary variable.
	private void swapSongPages() {
		// Example: songPage 3 and swapTempValue 1 become swapTempValue 4, then songPage 1, then
		// swapTempValue 3.
		swapTempValue += songPage;
		songPage = (swapTempValue - songPage);
		swapTempValue -= songPage;
	}

	/**
	 * From SDK 19 on, the scroll layout's limit height is the action bar height minus the status
	 * bar height, for example 144 - 72 = 72 px; on older versions it is not set here.
	 */
	private void setupLimitHeight() {
		if (NetworkUtils.getSdkVersion() >= 19) {
			this.scrollLayout.setLimitHeight(getResources()
					.getDimensionPixelSize(R.dimen.action_bar_height)
					- NetworkUtils.getStatusBarHeight(getContext()));
		}
	}

	/**
	 * The label order must match TAB_SONG to TAB_SIMILAR (0 to 3), because onTabSelected hands the
	 * position to switchTab as a tab type.
	 */
	private void setupTabs() {
		ArrayList<String> list = new ArrayList<String>();
		StringBuilder songTab = new StringBuilder(getContext().getString(
				R.string.singer_detail_songtab));
		StringBuilder albumTab = new StringBuilder(getContext().getString(
				R.string.singer_detail_albumtab));
		StringBuilder mvTab = new StringBuilder(getContext().getString(
				R.string.singer_detail_mvtab));
		String similarSingerTab = getContext().getString(
				R.string.singer_similar_tab);

		list.add(songTab.toString());
		list.add(albumTab.toString());
		list.add(mvTab.toString());
		list.add(similarSingerTab);
		this.tabIndicator.setTabWithStringList(list);
		this.tabIndicator.setOnTabSelectedListener(this);
	}

	/**
	 * Clears the title background and lets the title float over the header; used once the header
	 * has scrolled at least scrollThreshold.
	 */
	private void showTitleTop() {
		getTitleDelegate().clearBackground();
		getTitleDelegate().setFloating(true);
	}

	/**
	 * Restores the title background and turns floating off; used while the scroll is below
	 * scrollThreshold.
	 */
	private void showTitleNormal() {
		getTitleDelegate().setTitleBackground(2130837991);
		getTitleDelegate().setFloating(false);
	}

	/**
	 * The receiver is unregistered first, so no broadcast posts to workHandler afterwards. Then
	 * image loads and the popup are stopped, queued UI messages dropped and the work looper quit,
	 * after which WorkHandler handles nothing more.
	 */
	@Override
	public void onDestroyView() {
		unregisterReceiver(this.playStateReceiver);
		if (albumAdapter != null)
			albumAdapter.release();
		if (mvAdapter != null)
			mvAdapter.release();
		if (similarAdapter != null)
			similarAdapter.cancelImageLoad();
		if (imageLoader != null) {
			imageLoader.c();
			imageLoader.f();
		}
		if ((sortPopup != null) && (sortPopup.isShowing())) {
			sortPopup.dismiss();
			sortPopup = null;
		}
		if (sourceTracker != null) {
			sourceTracker.release();
		}
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
		}
		releaseHandler(this.workHandler);
		super.onDestroyView();
	}

	/**
	 * Drops pending messages and quits the handler's looper; a quit looper cannot run again, so
	 * the handler is unusable afterwards.
	 */
	public void releaseHandler(WorkHandler handler) {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			if (handler.getLooper() != null) {
				handler.getLooper().quit();
			}
		}
	}

	/**
	 * Enables the play-mode, title, list, edit-mode and song-source delegates, then initDelegates;
	 * onViewCreated calls this first because the list delegate is used right after.
	 */
	private void setupDelegates() {
		enablePlayModeDelegate();
		enableTitleDelegate(null);
		getTitleDelegate().setLogoVisible(false);
		enableListDelegate(new ListDelegate.Callback() {
			@Override
			public void onItemSelected(int position) {
			}

			public void onListItemClick(ListView l, View v, int position, long id) {
				boolean isAvalidNetSetting = NetworkUtils.isNetSettingAvailable(getApplicationContext());
				boolean isOnLine = EnvManager.isOnline();
				boolean canOpen = CommonSettings.getInstance().isTrafficProtected();

				// Runs only without network settings, in offline mode or with traffic protection
				// on. Tapping the song that is playing pauses it; a song neither cached in the
				// chosen quality nor downloaded stops at the first matching prompt: no network,
				// offline, or mobile network. All other cases fall through to normal playback.
				if (!isAvalidNetSetting || !isOnLine || canOpen) {
					int tempPos = position - l.getHeaderViewsCount();
					if (tempPos < songAdapter.getCount()) {
						KGSong song = (KGSong) songAdapter.getItem(tempPos);
						if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)
								&& PlaybackServiceUtil.isPlaying()) {
							PlaybackServiceUtil.pause();
							return;
						}
						boolean isDownload = false;
						if (song != null) {
							isDownload = song.isDownloaded();
						}
						SongQuality quality = MusicUtils
								.getPlayQuality(getApplicationContext());
						// not a local file and not downloaded before
						if ((KGSongDao.getDownloadFileCacheType(song, quality) == -1)
								&& (!isDownload)) {
							if (!isAvalidNetSetting) {
								showToast(R.string.no_network);
								return;
							}

							if (!isOnLine) {
								NetworkUtils.showOfflineDialog(getContext());
								return;
							}

							if (NetworkUtils.isMobileNetwork(getContext())) {
								NetworkUtils.showMobileNetDialog(getContext(), "继续播放");
								return;
							}
						}
					}
				}
				// List positions include header rows; subtracting the header count gives the
				// adapter index, and taps past the last song, such as on footers, are ignored.
				int i1 = position - l.getHeaderViewsCount();
				int count = songAdapter.getCount();
				if (i1 < count) {
					final KGSong song = (KGSong) songAdapter.getItem(i1);
					notifyDataSetChanged(songAdapter);
					// Tapping the current song toggles between pause and play.
					if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
						if (PlaybackServiceUtil.isPlaying()) {
							PlaybackServiceUtil.pause();
						} else {
							PlaybackServiceUtil.play();
						}
						playingIndex = i1;
					} else if (playingIndex == i1
							&& PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
						View view = l.getChildAt(i1
								- l.getFirstVisiblePosition()
								+ l.getHeaderViewsCount());
						if (view == null) {
							view = v;
						}
						AnimUtils.startPlayAnimation(
								getApplicationContext(),
								view, new AnimUtils.Callback() {
									public void onFinish() {
										PlaybackServiceUtil.play();
									}
								});
					} else {
						// The child for adapter index i sits at i - first visible position +
						// header count; for i = 5, first visible 2 and one header that is child 4.
						// The previous row's progress indicator is hidden and this row's shown.
						View lastView = getListDelegate().getListView().getChildAt(
								lastClickIndex - l.getFirstVisiblePosition()
										+ l.getHeaderViewsCount());
						if ((lastView != null)
								&& (lastView.findViewById(android.R.id.progress) != null)) {
							lastView.findViewById(android.R.id.progress)
									.setVisibility(View.INVISIBLE);
						}
						if (v.findViewById(android.R.id.progress) != null) {
							v.findViewById(android.R.id.progress)
									.setVisibility(View.VISIBLE);
						}
						lastClickIndex = i1;
						final int playPosition = i1;
						if (song != null) {
							View view = l.getChildAt(i1
									- l.getFirstVisiblePosition()
									+ l.getHeaderViewsCount());
							if (view == null) {
								view = v;
							}
							AnimUtils.startPlayAnimation(
									getApplicationContext(), view,
											new AnimUtils.Callback() {
												// The array is read when the animation ends, and the
												// whole list is queued so playback continues from
												// the tapped song.
												public void onFinish() {
													KGSong[] songs = songAdapter.getSongsArray();
													if ((songs != null)
															&& (songs.length > 0)) {
														KGSong[] netPlaySongs = { songs[playPosition] };

														String key = PlaySongKeys
																.buildKey(netPlaySongs[0]
																		.getHashValue(),
																		"",
																		netPlaySongs[0]
																				.getExtName());

														BackgroundServiceUtil
																.tracePlayNow(key);

														PlaybackServiceUtil.playAll(
																getContext(), songs, playPosition, -3L, getPagePath());
													}
												}
											});
							playingIndex = i1;
						}
					}

					BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(), EasyTraceIds.PLAY_SONG.withSource(getSourcePath())));
				}
			}

			// position is used directly as an adapter index. By menu id: add to playlist, share,
			// download with selector, queue as next via insertHandler, play now, open song detail,
			// open song comments, play the song's MV, or open KTV recording after the same network
			// checks as playback.
			public void onMenuItemClick(MenuItem item, int position, View view) {
				EasyTraceTasks
						.traceMenuClick(item.getItemId(), getApplicationContext(),
								getSourcePath());
				int id = item.getItemId();
				if (id == R.id.musicmore_tonextplay) {
					KGSong addsong = (KGSong)songAdapter.getItem(position);
					MusicUtils.addToPlaylist(getContext(), addsong, -1L, "SingerDetailFragment");
				} else if (id == R.id.musicmore_share) {
					if (!NetworkUtils.isNetSettingAvailable(getApplicationContext())) {
						showToast(R.string.no_network);
					} else if (!EnvManager.isOnline()) {
						NetworkUtils.showOfflineDialog(getContext());
					} else {
						KGSong kgsong = (KGSong) songAdapter
								.getItem(position);
						ShareSong shareSong = new ShareSong();
						shareSong.trackName = kgsong.getTrackName();
						shareSong.displayName = kgsong.getDisplayName();
						shareSong.albumId = kgsong.getAlbumId();
						shareSong.singerName = kgsong.getSingerName();
						shareSong.hash = kgsong.getHashValue();
						shareSong.size = kgsong.getSize();
						shareSong.bitrate = kgsong.getBitrate();
						shareSong.duration = kgsong.getDuration();
						shareSong.mixId = kgsong.getMixId();
						ShareUtils.share(getContext(), shareSong);
					}
				} else if ((id == R.id.musicmore_listen_ring) || (id == R.id.musicmore_listen_live)) {
					KGSong song = (KGSong) songAdapter.getItem(position);
					if (song != null) {
						String saveDir = CommonConstants.getFullPath("/kugou/down_c/default/");
						downloadMusicWithSelector(song, saveDir);
					}
				} else if (id == R.id.musicmore_to_djcollect) {
					// The position is queued before the animation starts, so several quick taps
					// are all inserted when insertHandler handles message 1.
					pendingInsertPositions.add(Integer.valueOf(position));
					AnimUtils.startNextPlayAnimation(getApplicationContext(), view,
							new AnimUtils.Callback() {
								public void onFinish() {
									insertHandler.sendEmptyMessage(1);
								}
							});
				} else if (id == R.id.musicmore_play) {
					PlaybackServiceUtil.insertPlay(getApplicationContext(),	(KGSong) songAdapter.getItem(position), true, getPagePath());
				} else if (id == R.id.musicmore_addto_localmusic) {
					MusicUtils.openSongDetail((KGMusic) ((KGSong) songAdapter.getItem(position)).toKGMusic(), (DelegateFragment) SingerDetailFragment.this);
				} else if (id == R.id.musicmore_remove) {
					MusicUtils.openSongComment((KGMusic) ((KGSong) songAdapter.getItem(position)).toKGMusic(), (DelegateFragment) SingerDetailFragment.this);
				} else if (id == R.id.musicmore_Play_MV) {
					MVPlayOperator mvOperator = new MVPlayOperator(SingerDetailFragment.this);
					mvOperator.playSongMv(songAdapter.getData(), getSourcePath() + "/MV", position,
							2);
				} else if (id == R.id.musicmore_go_KTV_sing) {
					if (!NetworkUtils.isNetSettingAvailable(getActivity())) {
						showToast(R.string.no_network);
						return;
					}

					if (!EnvManager.isOnline()) {
						NetworkUtils.showOfflineDialog(getActivity());
						return;
					}

					if (NetworkUtils.isMobileNetwork(getActivity())) {
						NetworkUtils.showMobileNetDialog(getActivity(), "继续下载");
						return;
					}
					KGSong selectedSong = (KGSong) songAdapter.getItem(position);
					if (selectedSong != null) {
						JumpUtils.startKtvRecord(
								selectedSong.getDisplayName(), selectedSong.getSingerName(),
								selectedSong.getHashValue(), getActivity(), "ktv_ting_yueku_singer_gorecord");
					}
				}
			}

			public boolean isMenuEnabled(int position) {
				return true;
			}
		});
		enableEditModeDelegate(new EditModeDelegate.Callback() {
			public void onTitleChanged(String titleText) {
			}

			public void onSelectionChanged() {
			}

			public void onCheckAll(boolean checked) {
			}

			// Leaving edit mode hides the edit bar and brings the play-all bar back only on the
			// song tab, since the other tabs keep it hidden.
			public void onExitEditMode() {
				if (bottomBar != null) {
					bottomBar.setVisibility(View.GONE);
				}
				if ((floatCommonBar != null) && (currentType == TAB_SONG)) {
					floatCommonBar.setVisibility(View.VISIBLE);
				}
			}
		});
		enableSongSourceDelegate();
		initDelegates();
	}

	/**
	 * Loading state: main layout and scroll layout visible, each list invisible but still laid
	 * out, error views, empty text and floating bar hidden. It touches floatCommonBar and all four
	 * lists, so it can only run after setupSortPopupBar and the list lookups.
	 */
	private void showLoadingView() {
		this.emptyTipText.setVisibility(View.GONE);
		this.errorTipView.setVisibility(View.GONE);
		this.mainLayout.setVisibility(View.VISIBLE);
		this.scrollLayout.setVisibility(View.VISIBLE);
		this.errorLayout.setVisibility(View.GONE);
		this.floatCommonBar.setVisibility(View.GONE);

		this.songList.setVisibility(View.INVISIBLE);
		this.mvList.setVisibility(View.INVISIBLE);
		this.albumList.setVisibility(View.INVISIBLE);
		this.similarList.setVisibility(View.INVISIBLE);
	}

	/**
	 * Error state: the error layout replaces the main layout and every list is invisible; its
	 * retry button is wired in onActivityCreated.
	 */
	private void showNetErrorView() {
		this.emptyTipText.setVisibility(View.GONE);
		this.mainLayout.setVisibility(View.GONE);
		this.errorLayout.setVisibility(View.VISIBLE);
		this.floatCommonBar.setVisibility(View.GONE);

		this.songList.setVisibility(View.INVISIBLE);
		this.mvList.setVisibility(View.INVISIBLE);
		this.albumList.setVisibility(View.INVISIBLE);
		this.similarList.setVisibility(View.INVISIBLE);
	}

	/**
	 * Acts only on the song tab with singer info present, so during a pending search, when
	 * currentType is Integer.MIN_VALUE, it does nothing. It hides the main layout and the other
	 * lists, then shows the songs or the empty text.
	 */
	private void showSongView() {
		LogUtil.error("ROWAN", "showMainView() currentSelectType == " + this.currentType);
		if ((this.currentType == TAB_SONG) && (singerInfo != null)) {
			this.mainLayout.setVisibility(View.GONE);
			this.errorLayout.setVisibility(View.GONE);
			mvList.setVisibility(View.INVISIBLE);
			albumList.setVisibility(View.INVISIBLE);
			similarList.setVisibility(View.INVISIBLE);

			// Once the adapter holds at least songCount songs, the loading footer is replaced by
			// the total-count footer, added as not selectable. Example: songCount 30 with 30 songs
			// loaded swaps the footers.
			if ((singerInfo.songCount <= songAdapter.getCount())
					&& (songList.getFooterViewsCount() > 0)) {
				getListDelegate().removeFooterView(getFooterView(0));
				getListDelegate().removeFooterView(getSongListHeader());
				getListDelegate().addFooterView(getSongListHeader(), null, false);
			}
			if (singerInfo.songCount == 0) {
				this.emptyTipText.setVisibility(View.VISIBLE);
				this.emptyTipText.setText("找不到单曲哦");
				this.songList.setVisibility(View.GONE);
				// The scroll offset is read before the layout is told which list to follow, and
				// that value picks the title look against scrollThreshold.
				int y1 = this.scrollLayout.getScrollY();
				this.scrollLayout.setListViewPositon(songList);
				LogUtil.debug("Scroll", "setListViewPositon");
				if (y1 < this.scrollThreshold)
					showTitleNormal();
				else
					showTitleTop();
			} else {
				this.emptyTipText.setVisibility(View.GONE);
				this.songList.setVisibility(View.VISIBLE);
				int y1 = this.scrollLayout.getScrollY();
				this.scrollLayout.setListViewPositon(songList);
				LogUtil.debug("Scroll", "setListViewPositon");
				if (y1 < this.scrollThreshold)
					showTitleNormal();
				else
					showTitleTop();
				// The play-all bar stays hidden in edit mode, where the edit bar takes its place.
				if (!getEditModeDelegate().isEditMode())
					this.floatCommonBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Shows the album list and makes its adapter the only one loading images. The loading footer
	 * goes once albumCount is reached, and a count of 0 shows the empty text instead of the list.
	 */
	private void showAlbumView() {
		LogUtil.error("ROWAN",
				"showAlbumGridView() currentSelectType == " + this.currentType);
		if ((this.currentType == TAB_ALBUM) && (singerInfo != null)) {
			this.mainLayout.setVisibility(View.GONE);
			this.errorLayout.setVisibility(View.GONE);
			songList.setVisibility(View.INVISIBLE);
			floatCommonBar.setVisibility(View.GONE);
			mvList.setVisibility(View.INVISIBLE);
			similarList.setVisibility(View.INVISIBLE);

			if (similarAdapter != null)
				similarAdapter.pauseImageLoad();

			if (albumAdapter != null) {
				albumAdapter.resumeImageLoad();
				albumAdapter.notifyDataSetChanged();
			}
			if (mvAdapter != null) {
				mvAdapter.pauseImageLoad();
			}
			// Unlike the song list, the album list only loses its loading footer; no count footer
			// is added.
			if (singerInfo.albumCount <= albumAdapter.getAlbumCount()) {
				getListDelegate().removeFooterView(albumList, getFooterView(TAB_ALBUM));
			}
			if (singerInfo.albumCount == 0) {
				this.emptyTipText.setVisibility(View.VISIBLE);
				this.emptyTipText.setText("找不到专辑哦");
				albumList.setVisibility(View.GONE);
				int y1 = scrollLayout.getScrollY();
				scrollLayout.setListViewPositon(albumList);
				LogUtil.debug("Scroll", "setListViewPositon");
				if (y1 < scrollThreshold) {
					showTitleNormal();
				} else {
					showTitleTop();
				}
			} else {
				emptyTipText.setVisibility(View.GONE);
				albumList.setVisibility(View.VISIBLE);
				int y1 = scrollLayout.getScrollY();
				scrollLayout.setListViewPositon(albumList);
				LogUtil.debug("Scroll", "setListViewPositon");
				if (y1 < scrollThreshold) {
					showTitleNormal();
				} else {
					showTitleTop();
				}
			}
		}
	}

	/**
	 * Same pattern as showAlbumView for MVs; after a short page UiHandler case 3 lowers mvCount to
	 * the loaded count, which is what removes the footer here.
	 */
	private void showMvView() {
		LogUtil.error("ROWAN", "showMVGridView() currentSelectType == " + this.currentType);
		if ((this.currentType == TAB_MV) && (singerInfo != null)) {
			this.mainLayout.setVisibility(View.GONE);
			this.errorLayout.setVisibility(View.GONE);
			this.songList.setVisibility(View.INVISIBLE);
			this.floatCommonBar.setVisibility(View.GONE);
			this.albumList.setVisibility(View.INVISIBLE);
			this.similarList.setVisibility(View.INVISIBLE);
			if (similarAdapter != null)
				similarAdapter.pauseImageLoad();
			if (albumAdapter != null)
				albumAdapter.pauseImageLoad();

			if (this.mvAdapter != null) {
				mvAdapter.resumeImageLoad();
				mvAdapter.notifyDataSetChanged();
			}
			if (this.singerInfo.mvCount <= this.mvAdapter.getMvCount()) {
				getListDelegate().removeFooterView(this.mvList, getFooterView(TAB_MV));
			}
			if (this.singerInfo.mvCount == 0) {
				this.emptyTipText.setVisibility(View.VISIBLE);
				this.emptyTipText.setText("找不到MV哦");
				this.mvList.setVisibility(View.GONE);
				int y1 = this.scrollLayout.getScrollY();
				this.scrollLayout.setListViewPositon(this.mvList);
				LogUtil.debug("Scroll", "setListViewPositon");
				if (y1 < this.scrollThreshold)
					showTitleNormal();
				else
					showTitleTop();
			} else {
				this.emptyTipText.setVisibility(View.GONE);
				this.mvList.setVisibility(View.VISIBLE);
				int y1 = this.scrollLayout.getScrollY();
				this.scrollLayout.setListViewPositon(this.mvList);
				LogUtil.debug("Scroll", "setListViewPositon");
				if (y1 < this.scrollThreshold)
					showTitleNormal();
				else
					showTitleTop();
			}
		}
	}

	/**
	 * Called with 2 from the similar-singer response and 1 from the interview response; each
	 * checks the other request's flag, so whichever arrives second shows the tab. Synchronized on
	 * the fragment.
	 */
	private synchronized void showSimilarIfReady(int type) {
		if (((type == 1) && (this.similarLoaded))
				|| ((type == 2) && (this.starInterviewLoaded))) {
			showSimilarView();
		}
	}

	/**
	 * The empty text appears only when the adapter has no entries at all, counting the head entry
	 * added from the interview response.
	 */
	private void showSimilarView() {
		LogUtil.error("ROWAN",
				"showSimilarSingerView() currentSelectType == "
						+ this.currentType);
		if (this.currentType == TAB_SIMILAR) {
			this.mainLayout.setVisibility(View.GONE);
			this.errorLayout.setVisibility(View.GONE);
			this.songList.setVisibility(View.INVISIBLE);
			this.floatCommonBar.setVisibility(View.GONE);
			this.albumList.setVisibility(View.INVISIBLE);
			this.mvList.setVisibility(View.INVISIBLE);

			if (similarAdapter != null) {
				similarAdapter.notifyDataSetChanged();
			}
			if (albumAdapter != null) {
				albumAdapter.pauseImageLoad();
			}
			if (mvAdapter != null) {
				mvAdapter.pauseImageLoad();
			}

			if (this.similarAdapter.getCount() == 0) {
				this.emptyTipText.setVisibility(View.VISIBLE);
				this.emptyTipText.setText("找不到歌手详情哦");
				this.similarList.setVisibility(View.GONE);
				int y1 = this.scrollLayout.getScrollY();
				this.scrollLayout.setListViewPositon(this.similarList);
				LogUtil.debug("Scroll", "setListViewPositon");
				if (y1 < this.scrollThreshold)
					showTitleNormal();
				else
					showTitleTop();
			} else {
				this.emptyTipText.setVisibility(View.GONE);
				this.similarList.setVisibility(View.VISIBLE);
				int y1 = this.scrollLayout.getScrollY();
				this.scrollLayout.setListViewPositon(this.similarList);
				LogUtil.debug("Scroll", "setListViewPositon");
				if (y1 < this.scrollThreshold)
					showTitleNormal();
				else
					showTitleTop();
			}
		}
	}

	/**
	 * Loading footer with the common loading text; getFooterView caches one per tab.
	 */
	private View createFooterView() {
		View view = inflater.inflate(2130904417, null);
		((TextView) view.findViewById(R.id.singer_detail_footview))
				.setText(R.string.common_loading);
		return view;
	}

	@Override
	public void onClick(View v) {
		switchTab(v.getId());
	}

	/**
	 * Does nothing when the requested type is already current. Otherwise it retries the singer
	 * info if it never loaded, then shows a tab whose data is present or sends its request behind
	 * the loading view, falling back to the error view without a connection. The non-song tabs
	 * leave edit mode first, since edit mode works on the song list.
	 */
	private void switchTab(int viewid) {
		if (this.currentType != viewid) {
			if (!infoLoaded) {
				workHandler.removeMessages(4);
				workHandler.sendEmptyMessage(4);
			}
			EasyTraceTasks.traceTabClick(viewid, this.sourcePath);

			if ((viewid == Integer.MIN_VALUE)
					|| (viewid == TAB_SONG)) {

				if ((this.songAdapter != null) && (this.songAdapter.getCount() > 0)) {
					setCurrentType(viewid);
					showSongView();
				}
				else if (!searchMode) {
					// A fetch is needed when the singer has songs and the adapter is empty or
					// holds more than songCount. With songCount 0 the else branch runs
					// showSongView, which shows the empty text.
					if ((this.singerInfo.songCount != 0)
							&& ((this.songAdapter.getCount() <= 0) || (this.songAdapter
									.getCount() > this.singerInfo.songCount))) {
							setCurrentType(viewid);
							if (!isConnectable()) {
								if (this.songPage == 0)
									showNetErrorView();
							} else {
								showLoadingView();
								this.workHandler.removeMessages(1);
								this.workHandler.sendEmptyMessage(1);
							}
					} else {
						setCurrentType(viewid);
						showSongView();
					}
				} else if (reloading) {
					// In search mode songs are fetched only after a reload; otherwise the loading
					// view stays until UiHandler case 5 switches to the found singer.
					setCurrentType(viewid);
					if (!isConnectable()) {
						if ((currentType == TAB_SONG) && (songPage == 0))
							showNetErrorView();
					} else {
						showLoadingView();
						this.workHandler.removeMessages(1);
						this.workHandler.sendEmptyMessage(1);
					}
				} else {
					setCurrentType(viewid);
					showLoadingView();
				}
			} else if (viewid == TAB_ALBUM) {
				this.getEditModeDelegate().exitEditMode();
				setCurrentType(viewid);
				if (!albumsLoaded) {
					if (!isConnectable()) {
						showNetErrorView();
					} else {
						showLoadingView();
						workHandler.removeMessages(2);
						workHandler.sendEmptyMessage(2);
					}
				} else
					showAlbumView();
			} else if (viewid == TAB_MV) {
				this.getEditModeDelegate().exitEditMode();
				setCurrentType(viewid);
				if (!mvsLoaded) {
					if (!isConnectable()) {
						showNetErrorView();
					} else {
						showLoadingView();
						workHandler.removeMessages(3);
						workHandler.sendEmptyMessage(3);
					}
				} else
					showMvView();
			} else if (viewid == TAB_SIMILAR) {
				this.getEditModeDelegate().exitEditMode();
				setCurrentType(viewid);
				// Similar data comes from two requests, codes 10 and 11, whose results
				// showSimilarIfReady joins.
				if (similarLoaded) {
					showSimilarView();
				} else if (!isConnectable()) {
					showNetErrorView();
				} else {
					showLoadingView();
					workHandler.removeMessages(10);
					workHandler.obtainMessage(10).sendToTarget();
					workHandler.removeMessages(11);
					workHandler.obtainMessage(11).sendToTarget();
				}

			}
		}
	}

	private void setCurrentType(int viewid) {
		currentType = viewid;
	}

	/**
	 * Sharing needs network and a singer with songs. Building the small avatar url also overwrites
	 * imageUrl, which the info dialog reads.
	 */
	@Override
	public void onShareClick(View v) {
		if ((isNetworkReady()) && (singerInfo != null) && (singerInfo.songCount != 0)) {
			String mImageUrl = buildImageUrl(singerInfo.imageUrl, true);
			ShareUtils.shareSingerList(getActivity(),
					String.valueOf(singerInfo.singerId), shareInfo.singerName, imagePath,
					mImageUrl);
		}
	}

	/**
	 * True only when network settings are available and the app is online; otherwise a toast or
	 * the offline dialog is shown and false returned.
	 */
	private boolean isNetworkReady() {
		boolean z = false;
		if (!NetworkUtils.isNetSettingAvailable(getApplicationContext())) {
			showToast(2131427525);
		} else if (!EnvManager.isOnline()) {
			NetworkUtils.showOfflineDialog(getContext());
		} else {
			z = true;
		}
		return z;
	}

	/**
	 * Requests the next page for the visible song, MV or album tab unless one is already loading;
	 * the similar tab is never paged. The WorkHandler cases skip the request when everything is
	 * already loaded.
	 */
	private void loadMoreIfNeeded() {
		// The error view is shown only for an empty song tab; the request below is still sent.
		if ((!isConnectable()) && (this.currentType == TAB_SONG)
				&& (this.songPage == 0))
			showNetErrorView();
		if ((this.currentType == TAB_SONG) && (!this.songLoading)) {
			this.workHandler.removeMessages(1);
			this.workHandler.sendEmptyMessage(1);
		} else if ((this.currentType == TAB_MV) && (!this.mvLoading)) {
			this.workHandler.removeMessages(3);
			this.workHandler.sendEmptyMessage(3);
		} else if ((this.currentType == TAB_ALBUM) && (!this.albumLoading)) {
			this.workHandler.removeMessages(2);
			this.workHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Final state for a failed search: only the error tip stays visible, the scroll layout and
	 * lists are gone and the title loses its background.
	 */
	private void showNotFound() {
		getTitleDelegate().clearBackground();
		this.errorTipView.setVisibility(View.VISIBLE);
		this.mainLayout.setVisibility(View.GONE);
		this.errorLayout.setVisibility(View.GONE);
		this.floatCommonBar.setVisibility(View.GONE);

		this.songList.setVisibility(View.GONE);
		this.mvList.setVisibility(View.GONE);
		this.albumList.setVisibility(View.GONE);
		this.scrollLayout.setVisibility(View.GONE);
	}

	/**
	 * Edit mode needs songs; it swaps the play-all bar for the edit bar and hands the song adapter
	 * and list to the delegate, with the singer name as playlist name.
	 */
	public void turnToEditMode() {
		if ((this.songAdapter != null) && (this.songAdapter.getCount() > 0)) {
			this.floatCommonBar.setVisibility(View.GONE);
			this.bottomBar.setVisibility(View.VISIBLE);
			this.getEditModeDelegate().setEditType(4);
			this.getEditModeDelegate().setPlaylistName(this.singerInfo.singerName);
			this.getEditModeDelegate().setSourcePath(getSourcePath());
			this.getEditModeDelegate().enterEditMode(
					this.songAdapter,
					this.getListDelegate().getListView());
		} else {
			showToast(R.string.common_toast_song_num_0);
		}
	}

	private String imagePath = "";
	/**
	 * Set by either image listener and cleared by reload; while false, song and info responses
	 * schedule the big header image again.
	 */
	private boolean imageLoaded = false;
	private String imageUrl = "";

	/**
	 * An empty or null url gives an empty string, which also replaces the stored imageUrl.
	 */
	private String buildImageUrl(String imgurl, boolean isSmall) {
		String resultUrl = "";
		if (!TextUtils.isEmpty(imgurl)) {
			if (isSmall) {
				// Replaces the "{size}" placeholder with 120 for the small avatar. The large image
				// is sized by NetworkUtils. The result is also stored in imageUrl for the info
				// dialog.
				resultUrl = imgurl.replace("{size}", "120");
			} else {
				resultUrl = NetworkUtils.getSizedImageUrl(getContext(), imgurl, 1,
						true);
			}
		}
		imageUrl = resultUrl;
		return resultUrl;
	}

	/**
	 * On failure the small avatar is requested through UiHandler code 15 instead; on success the
	 * mask is hidden (8 is View.GONE) and the big bitmap shown.
	 */
	private ImageLoader.ImageListener bigImageListener = new ImageLoader.ImageListener() {
		public void onErrorResponse(VolleyError error) {
			LogUtil.debug(TAG,
					"loadBigSingerImage error" + imageUrl);
			if ((uiHandler != null) && (isAlive())) {
				uiHandler.removeMessages(15);
				uiHandler.sendEmptyMessage(15);
			}
		}

		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			imageLoaded = true;
			singerImageMask.setVisibility(8);
			singerImage.setImageBitmap(response.getBitmap());
		}
	};
	/**
	 * Fallback path: the small avatar is shown in the mask view (0 is View.VISIBLE) and its bitmap
	 * goes to the work looper as code 12 to be blurred for the header background; errors are
	 * ignored.
	 */
	private ImageLoader.ImageListener avatarListener = new ImageLoader.ImageListener() {
		public void onErrorResponse(VolleyError error) {
		}

		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			imageLoaded = true;
			singerImageMask.setVisibility(0);
			singerImageMask.setImageBitmap(response.getBitmap());
			workHandler.removeMessages(12);
			workHandler.obtainMessage(12, response.getBitmap()).sendToTarget();
		}
	};

	/**
	 * Builds the large url from singerInfo.imageUrl and passes it with bigImageListener to
	 * imageLoader.a; when the returned container holds no bitmap yet, the default header image is
	 * shown meanwhile. UiHandler case 14 calls it only when singerInfo is set.
	 */
	public void loadBigSingerImage() {
		String requestUrl = buildImageUrl(singerInfo.imageUrl, false);
		ImageLoader.ImageContainer container = imageLoader.a(requestUrl,
				bigImageListener);
		Bitmap b = container.getBitmap();

		if (b == null) {
			singerImage.setImageResource(2130840502);
		}
	}

	private void loadSmallSingerImage() {
		String requestUrl = buildImageUrl(singerInfo.imageUrl, true);
		imageLoader.a(requestUrl, avatarListener);
	}

	/**
	 * Runs on the work looper. Null, recycled or blank bitmaps and a dead fragment are skipped;
	 * otherwise the bitmap is scaled to one eighth (480x480 becomes 60x60), blurred and posted as
	 * UiHandler code 16. Out-of-memory errors are caught, so a failed blur leaves the avatar as it
	 * is.
	 */
	private synchronized void blurBackground(Bitmap defaultBmp) {
		if ((defaultBmp != null) && (!defaultBmp.isRecycled())
				&& (!BitmapUtil.isBlank(defaultBmp)) && (uiHandler != null)
				&& (isAlive())) {
			try {
				Bitmap b1 = Bitmap.createScaledBitmap(defaultBmp,
						defaultBmp.getWidth() / 8, defaultBmp.getHeight() / 8,
						true);
				Bitmap bitmap = BlurUtils.blur(getContext(), b1, 3);
				uiHandler.removeMessages(16);
				uiHandler.obtainMessage(16, bitmap).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError ome) {
				ome.printStackTrace();
			}
		}
	}

	/**
	 * Any queued code 14 is removed before a new one is sent, so repeated calls load the big image
	 * once.
	 */
	private void scheduleBigImage() {
		if ((uiHandler != null) && (isAlive())) {
			uiHandler.removeMessages(14);
			uiHandler.sendEmptyMessage(14);
		}
	}

	/**
	 * The indicator is null until onActivityCreated, hence the check.
	 */
	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		if (tabIndicator != null) {
			tabIndicator.updateSkin(getActivity());
		}
	}

	/**
	 * In every call here state is 1 for success and 0 for failure, para is 7 for singer info, 8
	 * for list data and 9 for searches, and condition is 1 for songs and 2 otherwise. Timing data
	 * from the last SingerApi request is attached when present, and any exception while reading it
	 * is ignored.
	 */
	private void reportStat(int state, int para, int condition) {
		StatisticsData data = new StatisticsData();
		data.setParam(para);
		data.setState(state);
		data.setType(22);
		data.setSource(3);
		if (SingerApi.getLastStatInfo() != null) {
			try {
				data.setUrl(SingerApi.getLastStatInfo().getUrl());
				data.setServerIp(SingerApi.getLastStatInfo().getServerIp());
				data.setStartTime(SingerApi.getLastStatInfo().getStartTime());
				data.setCostTime(SingerApi.getLastStatInfo().getCostTime());
			} catch (Exception localException) {
			}
		}
		data.setCondition(condition);
		StatisticsManager
				.dispatch(new RealtimeStatTask(getApplicationContext(), data));
	}

	@Override
	public void onTabSelected(int position) {
		switchTab(position);
	}

	/**
	 * Only the MV tab is handled; taps on the similar list also reach this method but fall to the
	 * default case.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
		switch (this.currentType) {
		case 2:
			BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(), EasyTraceIds.CLICK_SINGER_MV.withSource(sourcePath)));
			TextInfo selectSMV = (TextInfo) mvAdapter.getItem(position
					- mvList.getHeaderViewsCount());
			if (selectSMV != null) {
				int playPos = 0;
				ArrayList<MV> mvList = new ArrayList<MV>();
				// Every adapter entry is rebuilt as an MV, and the start index is the entry whose
				// hash matches the tapped one; if several match, the last wins.
				for (int i1 = 0; i1 < mvAdapter.getData().size(); i1++) {
					TextInfo smv = (TextInfo) mvAdapter
							.getData().get(i1);
					MV playMv = new MV(getSourcePath() + "/MV");
					playMv.setMvName(smv.mvName);
					playMv.setSingerName(smv.singerName);
					playMv.setMvHash(smv.mvHash);
					playMv.setImageUrl(smv.imageUrl);
					playMv.setSourcePath(getSourcePath() + "/MV");
					if (selectSMV.mvHash.equals(playMv.getMvHash())) {
						playPos = i1;
					}
					mvList.add(playMv);
				}

				String mvSourceTitle = "";
				if (getTitleDelegate() != null) {
					mvSourceTitle = getIdentifier();
				}

				MVPlayOperator mvOperator = new MVPlayOperator(this);
				mvOperator.playMvList(mvList, getSourcePath() + "/MV", playPos,
						mvSourceTitle, -1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Empty names, the various-singers label and names ending with the chorus label get a toast.
	 * Otherwise a fragment is started with singer_search and no singer_info, so its onViewCreated
	 * puts it in search mode by name.
	 */
	private void openSingerDetail(SingerDetail singer) {
		String singerName = singer.getSingerName();
		if ((!TextUtils.isEmpty(singerName))
				&& (!singerName.equals(getString(R.string.kg_various_singer)))
				&& (!singerName.endsWith(getString(R.string.kg_net_chorus)))) {
			if (isConnectable()) {
				Bundle bundle = new Bundle();
				bundle.putString("title_key", singerName);
				bundle.putString("singer_search", singerName);
				bundle.putBoolean("flag_new_instance", true);
				startFragment(SingerDetailFragment.class, bundle);
			}
		} else
			showToast(R.string.net_chorus_failed);
	}

	/**
	 * Returns false with a no-network toast when network settings are unavailable, or with the
	 * offline dialog when offline mode is on.
	 */
	private boolean isConnectable() {
		boolean canConnect = true;
		if (!NetworkUtils.isNetSettingAvailable(getContext())) {
			showToast(R.string.no_network);
			canConnect = false;
		}
		if ((canConnect) && (NetworkUtils.isOfflineMode(getContext()))
				&& (NetworkUtils.isNetSettingAvailable(getContext()))) {
			NetworkUtils.showOfflineDialog(getActivity());
			canConnect = false;
		}
		return canConnect;
	}

	@Override
	public void onGetSongDataComplete(KGSong[] kgSons) {
	}

	/**
	 * null means the request failed and an empty array means the channel has no songs, each with
	 * its own toast. Otherwise the first song is recorded in the channel history and the whole
	 * array played.
	 */
	@Override
	public void onGetRadioSongDataComplete(KGSong[] kgSongs, int fmId, int fmType) {
		if (kgSongs == null)
			showToast("获取歌手电台数据失败");
		else if (kgSongs.length == 0) {
			showToast("该歌手电台中没有歌曲");
		} else {
			BackgroundServiceUtil.setChannelSongsHistory(new KGSong[] { kgSongs[0] });

			PlaybackServiceUtil.playChannelMusic(getContext(), kgSongs, -4L, getPagePath() + ",91");
		}
	}

	@Override
	public void onInterviewClick(ArrayList<StarInterview> datas,
			StarInterview starInterview) {
		launchStarInterview(datas, starInterview);
	}

	@Override
	public void onSimilarSingerClick(SingerDetail singer) {
		openSingerDetail(singer);
	}

	/**
	 * Wraps the interview's jump parameters as {"extra":{"kanchangid":1005,"kanchangparams":...}}
	 * and hands the string to JumpUtils; a JSON error leaves the object partly filled.
	 */
	private void launchStarInterview(ArrayList<StarInterview> datas, StarInterview starInterview) {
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
		JumpUtils.jumpByJson(getContext(), jsonStr);
	}

	/**
	 * Adds two checks to the shared header scroll behaviour: the title look, and a load-more
	 * request when scrolling stops with the last row visible.
	 */
	private class HeadScrollListener extends KGScrollHeadListener {
		public HeadScrollListener(KGScrollRelateLayout scrollLayout,
				ImageLoader listImageLoader) {
			super(scrollLayout);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			super.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
			// Floating title once the list has moved past its first row or the layout has scrolled
			// at least scrollThreshold; otherwise the normal title.
			if ((firstVisibleItem > 0)
					|| (scrollLayout.getScrollY() >= scrollThreshold)) {
				showTitleTop();
			} else {
				View v = view.getChildAt(0);
				if ((v == null)
						|| (v.getTop() >= -scrollThreshold)
						|| (scrollThreshold == 0)
						|| (scrollLayout.getScrollY() < scrollThreshold)) {
					showTitleNormal();
				} else {
					showTitleTop();
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			super.onScrollStateChanged(view, scrollState);
			// getCount includes header and footer rows, so the check fires when the loading footer
			// comes into view: 1 header, 20 songs and a footer make 22 rows, and last visible
			// position 21 calls loadMoreIfNeeded.
			if (((scrollState == SCROLL_STATE_FLING) || (scrollState == SCROLL_STATE_IDLE))
					&& (view.getLastVisiblePosition() >= view.getCount() - 1)) {
				loadMoreIfNeeded();
			}
		}
	}

	/**
	 * Created in onActivityCreated on the main thread and holding only a weak reference, so queued
	 * messages do not keep the fragment reachable and are dropped once it is gone or isAlive() is
	 * false. Each case applies one WorkHandler result; code 8 shows the error view and 6 the
	 * not-found view.
	 */
	static class UiHandler extends Handler {
		private WeakReference<SingerDetailFragment> fragmentRef;

		public UiHandler(SingerDetailFragment fragment) {
			fragmentRef = new WeakReference<SingerDetailFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			SingerDetailFragment fragment = (SingerDetailFragment) fragmentRef
					.get();
			if ((fragment == null) || (!fragment.isAlive())) {
				return;
			}
			switch (msg.what) {
			case 1:
				// 歌曲数据
				if (fragment.singerInfo != null) {
					SingerApi.SongListResponse result = (SingerApi.SongListResponse) msg.obj;

					fragment.songLoading = false;
					if ((result != null) && (result.success)
							&& (result.songs != null)) {
						// The server total replaces songCount, so the end-of-list checks in
						// showSongView and WorkHandler case 1 follow the latest total.
						if (result.total != fragment.singerInfo.songCount) {
							fragment.singerInfo.songCount = result.total;
						}
						fragment.songPage += 1;
						// Each page also goes into the cache of the current sort order, which
						// refreshSongs reuses when that order is chosen again.
						if (fragment.sortType == 2) {
							fragment.hotSongs.addAll(result.songs);
						} else {
							fragment.timeSongs.addAll(result.songs);
						}
						fragment.songAdapter.addData(result.songs);
						fragment.songAdapter.notifyDataSetChanged();
						if (!fragment.imageLoaded) {
							fragment.scheduleBigImage();
						}
						fragment.showSongView();
						fragment.reportStat(1, 8, 1);
					} else {
						fragment.showNetErrorView();
						fragment.reportStat(0, 8, 1);
					}
				}
				break;
			case 2:
				// 专辑数据
				if (fragment.singerInfo != null) {
					SingerApi.AlbumListResponse result = (SingerApi.AlbumListResponse) msg.obj;

					fragment.albumLoading = false;
					fragment.albumsLoaded = true;
					if ((result != null) && (result.success)) {
						fragment.albumsLoaded = true;
						if (result.total != fragment.singerInfo.albumCount) {
							fragment.singerInfo.albumCount = result.total;
						}
						fragment.albumPage += 1;
						fragment.albumAdapter.addData(result.albums);
						fragment.albumAdapter.notifyDataSetChanged();
						fragment.showAlbumView();
						fragment.reportStat(1, 8, 2);
					} else {
						fragment.showNetErrorView();
						fragment.reportStat(0, 8, 2);
					}
				}
				break;
			case 3:
				// mv数据
				if (fragment.singerInfo != null) {
					SingerApi.MvListResponse result = (SingerApi.MvListResponse) msg.obj;
					fragment.mvLoading = false;
					if ((result != null) && (result.success)) {
						fragment.mvsLoaded = true;
						fragment.mvPage += 1;
						fragment.mvAdapter.addData(result.mvs);
						fragment.mvAdapter.notifyDataSetChanged();
						if (result.total != fragment.singerInfo.mvCount) {
							fragment.singerInfo.mvCount = result.total;
						}
						// A page shorter than 20 items, or none, ends paging by lowering mvCount
						// to the loaded count. Example: 40 loaded plus a page of 12 gives mvCount
						// 52, so showMvView drops the footer and WorkHandler case 3 sends nothing
						// more.
						if (((result.mvs != null) && (result.mvs.size() < 20))
								|| (result.mvs == null)) {
							fragment.singerInfo.mvCount = fragment.mvAdapter.getMvCount();
						}
						fragment.showMvView();
						fragment.reportStat(1, 8, 2);
					} else {
						fragment.showNetErrorView();
						fragment.reportStat(0, 8, 2);
					}
				}
				break;
			case 4: {
				// A missing singerInfo is created so the fields below can be filled; an existing
				// imageUrl is kept and only an empty one is taken from the response.
				if (fragment.singerInfo == null) {
					fragment.singerInfo = new SingerInfo();
				}
				SingerApi.SingerInfoResponse result = (SingerApi.SingerInfoResponse) msg.obj;
				if ((result != null) && (result.success)) {
					fragment.singerInfo.intro = result.singer.intro;
					fragment.shareInfo.intro = result.singer.intro;
					fragment.shareInfo.singerName = result.singer.singerName;
					fragment.similarAdapter.notifyDataSetChanged();
					if (fragment.singerInfo.songCount != result.singer.songCount) {
						fragment.singerInfo.songCount = result.singer.songCount;
					}

					if (fragment.singerInfo.albumCount != result.singer.albumCount) {
						fragment.singerInfo.albumCount = result.singer.albumCount;
					}
					if (fragment.singerInfo.mvCount != result.singer.mvCount) {
						fragment.singerInfo.mvCount = result.singer.mvCount;
					}
					if ((TextUtils.isEmpty(fragment.singerInfo.imageUrl))
							&& (!TextUtils.isEmpty(result.singer.imageUrl))) {
						fragment.singerInfo.imageUrl = result.singer.imageUrl;
					}
					fragment.singerInfo.singerName = result.singer.singerName;
					fragment.getTitleDelegate().setTitle(fragment.singerInfo.singerName);
					if (!fragment.imageLoaded) {
						fragment.scheduleBigImage();
					}
					fragment.infoLoaded = true;
					fragment.albumAdapter.setSingerInfo(fragment.singerInfo);
					fragment.reportStat(1, 7, 2);
					// With infoLoaded now true, this sends the first page request for the visible
					// tab, which is how the song tab starts loading on first entry.
					fragment.loadMoreIfNeeded();
				} else {
					fragment.reportStat(0, 7, 2);
				}
				break;
			}
			case 5: {
				// Result of a keyword or id search: the found singer replaces every counted field,
				// search mode ends, and switchTab(0) leaves the pending type for the song tab. On
				// failure the not-found state appears only while still in search mode.
				SingerApi.SingerInfoResponse result = (SingerApi.SingerInfoResponse) msg.obj;
				if ((result != null) && (result.success)) {
					if (fragment.singerInfo == null) {
						fragment.singerInfo = new SingerInfo();
					}
					fragment.singerInfo.singerId = result.singer.singerId;
					fragment.shareInfo.intro = result.singer.intro;
					fragment.shareInfo.singerName = result.singer.singerName;
					fragment.albumAdapter.setSingerInfo(fragment.singerInfo);
					fragment.singerInfo.singerName = result.singer.singerName;
					fragment.singerInfo.intro = result.singer.intro;
					fragment.singerInfo.imageUrl = result.singer.imageUrl;
					fragment.singerInfo.songCount = result.singer.songCount;
					fragment.singerInfo.albumCount = result.singer.albumCount;
					fragment.singerInfo.mvCount = result.singer.mvCount;
					fragment.searchMode = false;
					fragment.infoLoaded = true;
					fragment.scheduleBigImage();
					fragment.getTitleDelegate().setTitle(fragment.singerInfo.singerName);
					// songLoading is reset and the adapter cleared, so the song branch of
					// switchTab sees no songs and requests page songPage + 1.
					fragment.songLoading = false;
					if (fragment.songAdapter != null) {
						fragment.songAdapter.clear();
					}
					fragment.switchTab(0);
					fragment.reportStat(1, 9, 2);
				} else {
					if (fragment.searchMode) {
						fragment.showNotFound();
					}
					fragment.reportStat(0, 9, 2);
				}
				break;
			}
			case 6:
				fragment.showNotFound();
				break;
			case 8:
				fragment.showNetErrorView();
				break;
			case 9:
				fragment.startSingerRadio();
				break;
			case 10: {
				SingerApi.SimilarSingerResponse similarSingerResponse = (SingerApi.SimilarSingerResponse) msg.obj;
				fragment.similarLoading = false;
				fragment.similarLoaded = true;
				if ((similarSingerResponse != null)
						&& (similarSingerResponse.success)) {
					// shareInfo falls back to singerInfo's intro and name when no info response
					// filled it first.
					if (TextUtils.isEmpty(fragment.shareInfo.intro)) {
						fragment.shareInfo.intro = fragment.singerInfo.intro;
						fragment.shareInfo.singerName = fragment.singerInfo.singerName;
					}
					fragment.shareInfo.similarSingers = similarSingerResponse.similarSingers;
					fragment.similarAdapter.notifyDataSetChanged();
					fragment.showSimilarIfReady(2);
					fragment.reportStat(1, 8, 2);
				} else {
					fragment.showNetErrorView();
					fragment.reportStat(0, 8, 2);
				}
				break;
			}
			case 11:
				fragment.showSongView();
				break;
			case 12:
				fragment.songAdapter.notifyDataSetChanged();
				break;
			case 13: {
				SingerApi.StarInterviewResponse starInterviewResp = (SingerApi.StarInterviewResponse) msg.obj;
				fragment.starInterviewLoading = false;
				fragment.starInterviewLoaded = true;
				// Interview data counts only with status 1. shareInfo becomes the adapter's head
				// entry only while the adapter is empty, so a repeated response does not add it
				// twice.
				if ((starInterviewResp != null) && (starInterviewResp.status == 1)) {
					fragment.shareInfo.interviews = starInterviewResp.interviews;
					if (fragment.similarAdapter.getData().size() == 0) {
						fragment.similarAdapter
								.addHeadInfo(fragment.shareInfo);
						fragment.similarAdapter
								.notifyDataSetChanged();
					}
					fragment.showSimilarIfReady(1);
				} else {
					fragment.showNetErrorView();
				}
				break;
			}
			case 14:
				if (fragment.singerInfo != null) {
					fragment.loadBigSingerImage();
				}
				break;
			case 15:
				if (fragment.singerInfo != null) {
					fragment.loadSmallSingerImage();
				}
				break;
			// The blurred avatar from blurBackground replaces the header image, with the avatar
			// itself kept visible in the mask view.
			case 16:
				try {
					Bitmap bitmap = (Bitmap) msg.obj;
					fragment.singerImageMask.setVisibility(0);
					if ((bitmap != null) && (!bitmap.isRecycled()))
						fragment.singerImage.setImageBitmap(bitmap);
				} catch (OutOfMemoryError e) {
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs on the looper from getWorkLooper and makes the blocking SingerApi calls, each guarded
	 * by its loading flag, then posts the result to UiHandler under the same code, except search
	 * (5, or 6 on failure) and interviews (13). List requests that throw clear their flag and send
	 * code 8.
	 */
	static class WorkHandler extends Handler {
		private WeakReference<SingerDetailFragment> fragmentRef;

		public WorkHandler(SingerDetailFragment fragment, Looper looper) {
			super(looper);
			fragmentRef = new WeakReference<SingerDetailFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			SingerDetailFragment fragment = (SingerDetailFragment) fragmentRef
					.get();
			if ((fragment == null) || (!fragment.isAlive())) {
				return;
			}
			switch (msg.what) {
			// Songs are fetched while info is still missing or while songCount exceeds the loaded
			// count; for example songCount 60 with 50 loaded asks for page songPage + 1.
			case 1:
				// 歌曲数据
				if ((!fragment.songLoading)
						&& (fragment.singerInfo != null)
						&& (fragment.songAdapter != null)
						&& ((!fragment.infoLoaded) || (fragment.singerInfo.songCount > fragment.songAdapter
								.getCount())) && (!fragment.songLoading)) {
					fragment.songLoading = true;
					try {
						// sourceType is "7" when the page was reached from search, otherwise "2".
						String sourceType = "2";
						if (fragment.getArguments() != null
								&& fragment.getArguments().getBoolean(
										"statis_from_search_key")) {
							sourceType = "7";
						}
						SingerApi.SongListResponse result = SingerApi
								.getSongList(fragment.getContext(),
										fragment.singerInfo.singerId,
										fragment.singerInfo.singerName,
										fragment.songPage + 1, fragment.getSourcePath() + "/单曲", sourceType, fragment.sortType);
						// waitForFragmentFirstStart is called before the result is posted to the
						// UI thread.
						fragment.waitForFragmentFirstStart();
						if ((fragment.uiHandler != null)
								&& (fragment.isAlive())) {
							fragment.uiHandler.obtainMessage(1, result)
									.sendToTarget();
						}
					} catch (Exception e) {
						fragment.songLoading = false;
						e.printStackTrace();
						if ((fragment.uiHandler != null)
								&& (fragment.isAlive())) {
							fragment.uiHandler.sendEmptyMessage(8);
							fragment.reportStat(0, 8, 1);
						}
					}
				}
				break;
			// Skipped while a request runs, without singer info, or when albums were already
			// loaded and albumCount is reached.
			case 2:
				// 专辑数据
				if ((fragment.albumLoading)
						|| (fragment.singerInfo == null)
						|| (fragment.albumAdapter != null)
						&& (fragment.albumsLoaded)
						&& (fragment.singerInfo != null)
						&& (fragment.singerInfo.albumCount <= fragment.albumAdapter
								.getAlbumCount()))
					break;
				fragment.albumLoading = true;
				try {
					SingerApi.AlbumListResponse result = SingerApi.getAlbumList(
							fragment.singerInfo.singerId, fragment.albumPage + 1);
					if ((fragment.uiHandler != null)
							&& (fragment.isAlive())) {
						fragment.uiHandler
								.obtainMessage(2, result)
								.sendToTarget();
					}
				} catch (Exception e) {
					fragment.albumLoading = false;
					e.printStackTrace();
					if ((fragment.uiHandler != null)
							&& (fragment.isAlive())) {
						fragment.uiHandler.sendEmptyMessage(8);
						fragment.reportStat(0, 8, 2);
					}
				}
				break;
			case 3:
				// mv数据
				if ((fragment.mvLoading)
						|| (fragment.singerInfo == null)
						|| (fragment.mvAdapter != null)
						&& (fragment.singerInfo != null)
						&& (fragment.mvsLoaded)
						&& (fragment.singerInfo.mvCount <= fragment.mvAdapter
								.getMvCount()))
					break;
				fragment.mvLoading = true;
				try {
					SingerApi.MvListResponse result = SingerApi.getMvList(
							fragment.singerInfo.singerId,
							fragment.singerInfo.singerName, fragment.mvPage + 1);
					if ((fragment.uiHandler != null)
							&& (fragment.isAlive())) {
						fragment.uiHandler.obtainMessage(3, result)
								.sendToTarget();
					}
				} catch (Exception e) {
					fragment.mvLoading = false;
					e.printStackTrace();
					if ((fragment.uiHandler != null)
							&& (fragment.isAlive())) {
						fragment.uiHandler.sendEmptyMessage(8);
						fragment.reportStat(0, 8, 2);
					}
				}
				break;

			// Only a positive singer id is looked up; otherwise nothing is posted and the info
			// stays unloaded.
			case 4:
				// 获取歌手信息
				if ((fragment.singerInfo != null) && (fragment.singerInfo.singerId > 0L))
					try {
						SingerApi.SingerInfoResponse result = SingerApi
								.getSingerInfo(fragment.singerInfo.singerId);

						if ((fragment.uiHandler != null)
								&& (fragment.isAlive())) {
							fragment.uiHandler.obtainMessage(4, result)
									.sendToTarget();
						}
					} catch (Exception e) {
						e.printStackTrace();
						fragment.reportStat(0, 7, 2);
					}
				break;
			// Plays the snapshot taken by the play-all click, starting at index 0.
			case 5:
				// 播放全部
				PlaybackServiceUtil.playAllWithCycle(
						fragment.getApplicationContext(),
						fragment.selectedSongs, 0, -3L, fragment.getPagePath());
				break;
			case 6:
				// 搜索歌手
				try {
					SingerApi.SingerInfoResponse result;
					// The sentinel selects a keyword search; any other id is looked up directly.
					if (fragment.singerIdSearch == Integer.MIN_VALUE) {
						result = SingerApi.searchSinger(fragment.searchKeyword);
					} else {
						result = SingerApi
								.getSingerInfo(fragment.singerIdSearch);
					}
					if ((fragment.uiHandler != null)
							&& (fragment.isAlive()))
						fragment.uiHandler.obtainMessage(5, result)
								.sendToTarget();
				} catch (Exception e) {
					fragment.reportStat(0, 9, 2);
					e.printStackTrace();
					if ((fragment.uiHandler != null)
							&& (fragment.isAlive())) {
						fragment.uiHandler.obtainMessage(6).sendToTarget();
					}
				}
				break;
			case 9:
				// The name lookup blocks here, then the radio is started on the UI thread through
				// code 9.
				fragment.fetchSingerName();
				if ((fragment.uiHandler != null) && (fragment.isAlive())) {
					fragment.uiHandler.obtainMessage(9).sendToTarget();
				}
				break;
			// A request already running or missing singer info ends handling without sending
			// anything.
			case 10:
				// 相似歌手
				if ((fragment.similarLoading) || (fragment.singerInfo == null)) {
					return;
				}

				fragment.similarLoading = true;
				try {
					SingerApi.SimilarSingerResponse similarSingers = SingerApi
							.getSimilarSingers(fragment.getContext(),
									fragment.singerInfo.singerId);

					if ((fragment.uiHandler != null)
							&& (fragment.isAlive())) {
						fragment.uiHandler
								.obtainMessage(10, similarSingers)
								.sendToTarget();
					}
				} catch (Exception e) {
					if ((fragment.uiHandler != null)
							&& (fragment.isAlive())) {
						fragment.similarLoading = false;
						fragment.uiHandler.sendEmptyMessage(8);
						fragment.reportStat(0, 8, 2);

						e.printStackTrace();
					}
				}
				break;
			case 11:
				// 星访问谈
				if ((fragment.starInterviewLoading)
						|| (fragment.singerInfo == null)) {
					return;
				}
				fragment.starInterviewLoading = true;
				try {
					SingerApi.StarInterviewResponse starInterview = SingerApi
							.getStarInterview(fragment.singerInfo.singerName);

					if ((fragment.uiHandler != null)
							&& (fragment.isAlive())) {
						// A queued interview result is replaced by the newest one.
						fragment.uiHandler.removeMessages(13);
						fragment.uiHandler
								.obtainMessage(13, starInterview)
								.sendToTarget();
					}
				} catch (Exception e) {
					if ((fragment.uiHandler != null)
							&& (fragment.isAlive())) {
						fragment.starInterviewLoading = false;
						fragment.uiHandler.sendEmptyMessage(8);
						e.printStackTrace();
					}
				}
				break;
			case 12:
				Bitmap bitmap = (Bitmap) msg.obj;
				fragment.blurBackground(bitmap);
				break;
			// Marks which loaded songs exist locally, then asks the UI thread through code 12 to
			// redraw the rows.
			case 16:
				if ((fragment.uiHandler != null)
						&& (fragment.isAlive())
						&& (fragment.songAdapter != null)) {
					ScanUtil.setupLocalMarkByNetSong(fragment.songAdapter
							.getData());
					fragment.uiHandler.sendEmptyMessage(12);
				}
				break;
			default:
				break;
			}
		}
	}

}
