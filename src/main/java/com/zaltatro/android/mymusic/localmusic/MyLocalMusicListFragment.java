/*
 * Runs the local-music screen. It has four tabs (songs, singers, albums, folders), and one list
 * delegate switches between a separate adapter for each tab. It also has an A–Z letter bar, drag
 * reordering in one sort mode, and a bar that drives song matching through MatchManager. Data is
 * read from LocalMusicCache when the work handler handles message 3, and that pass forwards song,
 * artist, folder and album data to the base class's send methods. The overridden count and empty
 * hooks redraw only when their tab is the one in subPageType. Flags such as dragChanged,
 * pendingEditMode, pendingSelectTop, resultShown and hasResumed are set in one callback and used
 * in a later one, so the order of lifecycle calls matters.
 */
package com.zaltatro.android.mymusic.localmusic;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.android.app.draglistview.DragSortListView;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.process.ForeAppWrapper;
import com.zaltatro.android.app.startguide.recommend.NewUserGuideUtil;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.entity.FolderInfo2;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.SongListData;
import com.zaltatro.android.common.widget.KGScrollHeadListener;
import com.zaltatro.android.common.widget.KGScrollRelateLayout;
import com.zaltatro.android.mymusic.LocalMusicCache;
import com.zaltatro.android.mymusic.widget.NewTagDialog;
import com.zaltatro.android.netmusic.discovery.ui.SpecialScrollListener;
import com.zaltatro.android.scan.activity.ScanTypeFragment;
import com.zaltatro.android.scan.adapter.FolderAdapter;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.base.BaseFragmentCallback;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.LetterListView;
import com.zaltatro.common.widget.OnTouchingLetterChangedListener;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.match.MatchManager;
import com.zaltatro.framework.match.MatchProgressListener;
import com.zaltatro.framework.match.MatchTask;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.share.common.ShareUtils;
import com.zaltatro.framework.statistics.source.SourceConstants;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.CountTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The current tab index is subPageType, inherited from the base class. It is compared with
 * TAB_SONG, TAB_ARTIST, TAB_ALBUM and TAB_FOLDER, and it matches the order of tabIds.
 */
public class MyLocalMusicListFragment extends AllBaseLocalMusicFragment
		implements TitleBackListener.OnMenuListener, BaseFragmentCallback {

	/**
	 * Static, so every instance shows the same number in the artist footer text. That text is
	 * built in showArtistTab, onArtistCountChanged and refreshArtistTitle.
	 */
	public static int localSongCount = 0;
	/**
	 * Static flag that dropListener sets after every reorder. hideBottomBar and refreshEditState
	 * read it and clear it, and they decide from it whether the order must be saved.
	 */
	public static boolean dragChanged = false;
	/**
	 * Links list scrolling to the collapsible header layout. Every tab switch sets head scrolling
	 * to disabled and scrolls the layout back to 0,0.
	 */
	protected KGScrollHeadListener scrollHeadListener;

	/**
	 * Assigned by the cast in onAttach. Used for the layout inflater and for reskinning the tab
	 * indicator.
	 */
	private android.support.v4.app.FragmentActivity hostActivity;

	private LayoutInflater layoutInflater = null;
	/**
	 * String resource ids in tab order. Position 0..3 is the index the indicator reports, and it
	 * matches the switch in updateListHeight.
	 */
	private ArrayList<Integer> tabIds = null;
	private TabPageIndicator tabIndicator;
	private KGScrollRelateLayout scrollLayout;
	private View listHeaderView2, headerBar;
	private View emptyStateView;
	/**
	 * The per-tab panels found in bindSongList: placeholderView is the singer panel, loadingView
	 * the folder panel and bottomBarView the album panel. emptyStateView holds the song panel.
	 */
	private View placeholderView, loadingView, bottomBarView;
	private View artistFooter, albumFooter, folderFooter;
	private TextView artistCountText, albumCountText, folderCountText;
	/**
	 * Set when a folder row is clicked. The next refreshFolderTitle uses it once to redraw the
	 * folder list and then clears it.
	 */
	private boolean folderIsChanged;

	private WindowManager windowManager;

	/**
	 * When set, the next onRefreshRequested asks refreshDelayed for an initial-data refresh and
	 * then clears it.
	 */
	private boolean pendingInitRefresh = false;
	/**
	 * True until the first work message 3 is handled. That first pass traces an empty library and
	 * posts handler message 3, which leads to showByMySelf.
	 */
	private boolean firstLoad = true;

	@Override
	public int getThisPage() {
		return 18;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast is wrapped so that a wrong host fails with a message naming the activity, not a
		// bare cast error.
		try {
			hostActivity = (android.support.v4.app.FragmentActivity) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must be ViewPagerFrameworkActivity");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only builds tabIds. It has to run before bindSongList passes tabIds to the indicator.
		showBottomBar();
	}

	// 歌曲、歌手、专辑、文件夹四个标签的标题
	private void showBottomBar() {
		// A new list on every onCreate. The add order fixes the tab indexes: 0 songs, 1 singers, 2
		// albums, 3 folders.
		tabIds = new ArrayList<Integer>();
		tabIds.add(Integer.valueOf(R.string.local_tab_song));
		tabIds.add(Integer.valueOf(R.string.local_tab_singer));
		tabIds.add(Integer.valueOf(R.string.local_tab_album));
		tabIds.add(Integer.valueOf(R.string.local_tab_folder));
	}

	/**
	 * Binds the song tab: the indicator, the scroll layout, the header bar and the shared list
	 * header. listHeaderView2, inflated here, is later added to the artist, folder and album lists
	 * by their init methods, so this must run before onActivityCreated calls them. The four tab
	 * panels are looked up at the end.
	 */
	@Override
	protected void bindSongList() {
		layoutInflater = LayoutInflater.from(hostActivity);
		tabIndicator = (TabPageIndicator) findViewById(R.id.local_music_tab_indicator);
		tabIndicator.setTabArrays(tabIds);
		tabIndicator.setOnTabSelectedListener(tabSelectListener);
		scrollLayout = (KGScrollRelateLayout) getView().findViewById(R.id.local_music_scroll_layout);
		// Sets the collapse limit for the header before any scroll listener is attached.
		adjustScrollLimit();
		headerBar = findViewById(R.id.local_music_header_bar);
		scrollHeadListener = new KGScrollHeadListener(scrollLayout);
		scrollHeadListener.setHeadScrollEnabled(false);
		listHeaderView2 = layoutInflater.inflate(R.layout.local_music_list_header, null);
		// 添加header
		getListDelegate().getListView().addHeaderView(listHeaderView2);
		// initLetterList also sets a scroll listener on this same list, and ListView keeps only
		// the last one set. Whichever of the two runs later decides whether letter tracking is
		// active.
		getListDelegate().getListView().setOnScrollListener(
				new HeadScrollListener(scrollHeadListener));

		placeholderView = findViewById(R.id.local_music_singer_panel);
		loadingView = findViewById(R.id.local_music_folder_panel);
		emptyStateView = findViewById(R.id.local_music_song_panel);
		bottomBarView = findViewById(R.id.local_music_album_panel);
	}

	/**
	 * On KitKat and later the limit is a fixed dimension minus the status bar height. For example,
	 * 200px minus a 50px status bar gives 150px. On older versions the layout keeps its default
	 * limit.
	 */
	private void adjustScrollLimit() {
		if (NetworkUtils.getSdkVersion() >= Build.VERSION_CODES.KITKAT)
			scrollLayout.setLimitHeight(
					getResources().getDimensionPixelSize(R.dimen.special_detail_fragment_dimen12) - NetworkUtils.getStatusBarHeight(getContext()));
	}

	/**
	 * Performs the tab switch. It runs only when index differs from subPageType, which the
	 * listener updates afterwards. Before the switch it leaves edit mode and search mode, so their
	 * state does not carry into another tab's adapter.
	 */
	private void updateListHeight(int index) {
		if (subPageType != index) {
			if (getEditModeDelegate() != null && getEditModeDelegate().isEditMode()) {
				getEditModeDelegate().exitEditMode();
			}
			if (getSearchDelegate() != null && getSearchDelegate().isSearching()) {
				getSearchDelegate().exitSearch();
			}
			// A refresh deferred by the base class is run now. Dragging is turned off for the new
			// tab, and refreshHandler gets message 2 if it exists.
			if (pendingRefresh) {
				pendingRefresh = false;
				onPendingRefresh();
				dragListView.setDragEnabled(false);
				if (refreshHandler != null) {
					refreshHandler.sendEmptyMessage(2);
				}
			}
			// Each known index shows its panel and then logs a trace event tagged with the source
			// path. An index outside 0..3 changes nothing.
			switch (index) {
				case 0:
					showSongTab();
					BackgroundServiceUtil.trace(new TraceTask(getContext(),
							EasyTraceEvent.LOCAL_TAB_SONG.withSource(getSourcePath())));
					break;
				case 1:
					showArtistTab();
					BackgroundServiceUtil.trace(new TraceTask(getContext(),
							EasyTraceEvent.LOCAL_TAB_SINGER.withSource(getSourcePath())));
					break;
				case 2:
					showAlbumTab();
					BackgroundServiceUtil.trace(new TraceTask(getContext(),
							EasyTraceEvent.LOCAL_TAB_ALBUM.withSource(getSourcePath())));
					break;
				case 3:
					showFolderTab();
					BackgroundServiceUtil.trace(new TraceTask(getContext(),
							EasyTraceEvent.LOCAL_TAB_FOLDER.withSource(getSourcePath())));
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Shows only the song panel. If there are songs, it attaches localAdapter, shows the song tab
	 * bar and the header bar, and re-marks the playing song. If there are none, it falls back to
	 * the empty state.
	 */
	private void showSongTab() {
		placeholderView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		bottomBarView.setVisibility(View.GONE);
		emptyStateView.setVisibility(View.VISIBLE);
		if (localAdapter.getCount() > 0) {
			getListDelegate().setAdapter(localAdapter);
			scrollLayout.findViewById(R.id.local_music_song_tab_bar).setVisibility(View.VISIBLE);
			showContent();
			scrollHeadListener.setHeadScrollEnabled(false);
			headerBar.setVisibility(View.VISIBLE);
			// Does nothing until hasResumed is true, because of the override further down.
			refreshPlayingPosition();
		} else {
			showEmptyState();
			onLayoutUpdated();
		}
	}

	/**
	 * Shows only the singer panel. If the artist adapter has rows, it attaches them, fills the
	 * footer from localSongCount and hides the song-only bars. A null or empty adapter shows the
	 * empty state.
	 */
	private void showArtistTab() {
		placeholderView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		bottomBarView.setVisibility(View.GONE);
		emptyStateView.setVisibility(View.GONE);
		if (artistAdapter != null && artistAdapter.getCount() > 0) {
			getListDelegate().setAdapter(artistAdapter);
			hideNoDataView();
			onLayoutUpdated();
			artistCountText.setText(getContext().getString(R.string.local_artist_footer_count, localSongCount));
			scrollLayout.findViewById(R.id.local_music_song_tab_bar).setVisibility(View.GONE);
			headerBar.setVisibility(View.GONE);
			scrollHeadListener.setHeadScrollEnabled(false);
			// Undoes any collapse left over from the previous tab, so the new list starts with its
			// header fully shown.
			scrollLayout.scrollTo(0, 0);
			artistListView.setOnScrollListener(scrollHeadListener);
		} else {
			showEmptyState();
			onLayoutUpdated();
		}
	}

	/**
	 * Shows only the album panel. If there are albums, the footer shows the album count and the
	 * album list takes the head scroll listener. Otherwise the count text is hidden and
	 * onEmptyStateShown runs.
	 */
	private void showAlbumTab() {
		placeholderView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		bottomBarView.setVisibility(View.VISIBLE);
		emptyStateView.setVisibility(View.GONE);
		LogUtil.error("SIMON", "mAlbumAdapter.getCount():" + albumAdapter.getCount());
		if (albumAdapter != null && albumAdapter.getCount() > 0) {
			getListDelegate().setAdapter(albumAdapter);
			hideNoDataView();
			onLayoutUpdated();
			albumCountText.setText(getContext().getString(R.string.local_album_count, albumAdapter.getCount()));
			scrollHeadListener.setHeadScrollEnabled(false);
			scrollLayout.scrollTo(0, 0);
			albumCountText.setVisibility(View.VISIBLE);
			albumListView.setOnScrollListener(scrollHeadListener);
			scrollLayout.findViewById(R.id.local_music_song_tab_bar).setVisibility(View.GONE);
			headerBar.setVisibility(View.GONE);
		} else {
			showEmptyState();
			albumCountText.setVisibility(View.GONE);
			onEmptyStateShown();
		}
	}

	/**
	 * Shows only the folder panel. The footer text is built from the folder count and the total
	 * number of songs across all folders.
	 */
	private void showFolderTab() {
		placeholderView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		bottomBarView.setVisibility(View.GONE);
		emptyStateView.setVisibility(View.GONE);
		if (folderAdapter != null && folderAdapter.getCount() > 0) {
			getListDelegate().setAdapter(folderAdapter);
			hideNoDataView();
			onLayoutUpdated();
			// Sums song counts over all folders. For example, folders holding 3 and 5 songs give
			// the arguments (2, 8) to the count string.
			int totalNum = 0;
			for (FolderInfo2 si : folderAdapter.getDatas()) {
				totalNum += si.getSongCount();
			}
			folderCountText.setText(getContext().getString(R.string.local_folder_count,
					folderAdapter.getCount(), totalNum));
			scrollHeadListener.setHeadScrollEnabled(false);
			scrollLayout.scrollTo(0, 0);
			folderListView.setOnScrollListener(scrollHeadListener);
			scrollLayout.findViewById(R.id.local_music_song_tab_bar).setVisibility(View.GONE);
			headerBar.setVisibility(View.GONE);
		} else {
			showEmptyState();
			onLayoutUpdated();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false, because the fragment framework attaches the returned
		// view itself.
		return inflater.inflate(R.layout.local_music_main_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onSetupView(getView());
		// 监听扫描状态
		ScanUtil.getInstance(getApplicationContext()).addScanStateListener(scanCompletionListener);
		if (ScanUtil.getInstance(getApplicationContext()).isScanning()) {
			ScanUtil.getInstance(getApplicationContext()).addScanStateListener(scanStateListener);
			showScanningPanel();
		} else {
			// No scan is running, so the list is refreshed, the scanning panel is hidden and the
			// match bar may be offered. A playback-service scan then runs on a new thread, off the
			// main thread.
			resetListState();
			hideScanningPanel();
			startScanIfNeeded(false);
			new Thread(new Runnable() {

				@Override
				public void run() {
					PlaybackServiceUtil.scanFilesFromPCKugou();

				}
			}).start();
			requestCountUpdate();
		}
		// All three reuse listHeaderView2 from bindSongList and findViewById on the bound layout,
		// so the views must already be bound.
		initArtistList(savedInstanceState);
		initFolderList(savedInstanceState);
		initAlbumList(savedInstanceState);

		BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(),
				EasyTraceEvent.LOCAL_MUSIC_ENTER));

	}

	private void onSetupView(View v) {

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// handler is created before super.onViewCreated runs. The scan listeners and
		// handleWorkMessage post to it.
		activityIndex = 4;
		handler = new FragmentMessageHandler(MyLocalMusicListFragment.this);
		super.onViewCreated(view, savedInstanceState);
		getTitleDelegate().setOnMenuListener(this);
		getTitleDelegate().setBackButtonVisible(false);
		// 点击标题时回到列表顶部
		getTitleDelegate().setOnTitleClickListener(new TitleBackListener.OnTitleClickListener() {
			public void onTitleClick(View view) {
				if (subPageType == 0 && getListDelegate() != null) {
					getListDelegate().scrollToTop();
					getSearchDelegate().getSearchListView().setSelection(0);
				} else if (subPageType == 1 && artistListView != null && artistListView.getCount() > 0) {
					artistListView.setSelection(0);
				} else if (subPageType == 2 && albumListView != null && albumListView.getCount() > 0) {
					albumListView.setSelection(0);
				} else if (subPageType == 3 && folderListView != null && folderListView.getCount() > 0) {
					folderListView.setSelection(0);
				}
			}
		});

		showEmptyHint();

		// initScanPanel ends by hiding the match bar, so it starts hidden until startScanIfNeeded
		// or a completed scan shows it.
		initScanPanel();
	}

	@Override
	protected void bindEmptyState() {
		IntentFilter uiIntentFilter = new IntentFilter();
		uiIntentFilter.addAction("com.zaltatro.android.clear_playlist_success");
		uiIntentFilter.addAction("com.zaltatro.android.music.metachanged");
		registerReceiver(actionReceiver, uiIntentFilter);
		scanPanel = findViewById(R.id.local_music_scan_panel);
		scanBottomBar = findViewById(R.id.local_music_scan_bottom_bar);
		initLetterList();
		// The platform fast-scroll thumb is off; the letter bar does that job here.
		getListDelegate().getListView().setFastScrollEnabled(false);
		getListDelegate().getListView().setVerticalFadingEdgeEnabled(false);
	}

	private void resetListState() {
		// Always requests an initial-data refresh, which goes through the throttling in
		// refreshDelayed.
		refreshDelayed(true);
	}

	public boolean isShowByMySelf() {
		return true;
	}

	@Override
	protected void hideNoDataView() {
		super.hideNoDataView();
		if (localAdapter != null && localAdapter.getSongCount() > 0 && getSearchDelegate() != null
				&& !getSearchDelegate().isSearching() && !getEditModeDelegate().isEditMode()) {
			LogUtil.error("edit", "mylocalMusicFragment show header bar");
			getView().findViewById(R.id.play_bar_normal).setVisibility(View.VISIBLE);
		} else {
			getView().findViewById(R.id.play_bar_normal).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onLayoutUpdated() {
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshAlbumTitle();
		// Set after super.onResume. The song list's scroll handler ignores letter tracking until
		// this is true.
		resumed = true;
	}

	/**
	 * Posted one second after each letter touch. The earlier post is removed first, so each new
	 * touch restarts the delay.
	 */
	private class HideOverlayTask implements Runnable {

		@Override
		public void run() {
			letterOverlay.setVisibility(View.GONE);
		}

	}

	private NewTagDialog sortDialog;
	/**
	 * subPageType is updated after updateListHeight, because that method compares the new index
	 * with the old subPageType.
	 */
	private final TabPageIndicator.OnTabSelectedListener tabSelectListener = new TabPageIndicator.OnTabSelectedListener() {

		@Override
		public void onTabSelected(int index) {
			// Selecting the tab that is already shown does nothing.
			if (subPageType != index) {
				updateListHeight(index);
				subPageType = index;
			}
		}
	};

	/**
	 * Holds the fragment through a WeakReference, so a queued message does not keep the fragment
	 * reachable. Messages are dropped once it is gone or no longer alive. Message 1 comes from a
	 * scan start, 2 from a scan completion and 3 from the first data load.
	 */
	static class FragmentMessageHandler extends Handler {

		private final WeakReference<MyLocalMusicListFragment> fragmentRef;

		public FragmentMessageHandler(MyLocalMusicListFragment fragment) {
			this.fragmentRef = new WeakReference<MyLocalMusicListFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			MyLocalMusicListFragment fragment = this.fragmentRef.get();

			if (fragment == null || !fragment.isAlive()) {
				return;
			}

			switch (msg.what) {
				case 1: {
					fragment.registerLocalReceiver();
					break;
				}
				case 2: {
					fragment.createAdapter();
					break;
				}
				case 3: {
					fragment.showByMySelf();
					break;
				}
				default:
					break;
			}

		}

	}

	/**
	 * resumed gates letter tracking. currentLetter remembers the last letter sent to the letter
	 * bar, so the same letter is not pushed again on every scroll frame.
	 */
	boolean resumed = false;
	String currentLetter = "";
	private View letterContainer;
	LetterListView letterListView;
	private TextView letterOverlay;
	private WindowManager.LayoutParams overlayLayoutParams;
	/**
	 * Records whether letterOverlay was added to the window manager. Adding and removing happen
	 * only once each, in initLetterOverlay and onDestroyView.
	 */
	private boolean overlayAdded = false;
	private final HideOverlayTask hideOverlayTask = new HideOverlayTask();

	/**
	 * Wires both directions of the letter bar. Scrolling the song list highlights the letter of
	 * the first visible song, and touching a letter jumps the list to that section and flashes the
	 * overlay.
	 */
	@SuppressLint("DefaultLocale")
	private void initLetterList() {
		getListDelegate().getListView().setOnScrollListener(new HeadScrollListener(scrollHeadListener) {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				if (localAdapter != null && resumed && localAdapter.getCount() > 0) {
					// firstVisibleItem includes header rows, so they are subtracted to get the
					// adapter index. A header row, or a null song, stops the update.
					int headerCount = ((ListView) view).getHeaderViewsCount();
					LocalMusic firstVisibleLocalMusic = firstVisibleItem < headerCount ? null
							: localAdapter.getSongAt(firstVisibleItem - headerCount);
					if (firstVisibleLocalMusic == null) {
						return;
					}

					// 取拼音首字母，没有拼音时取歌名首字
					String letter = "";
					String pinyin;
					if (firstVisibleLocalMusic.getKgFile() != null) {
						pinyin = firstVisibleLocalMusic.getKgFile().getPinyinName();
					} else {
						pinyin = "";
					}
					if (!TextUtils.isEmpty(pinyin)) {
						letter = pinyin.substring(0, 1);
					} else {
						pinyin = firstVisibleLocalMusic.getDisplayName();
						if (!TextUtils.isEmpty(pinyin)) {
							letter = pinyin.substring(0, 1);
						}
					}
					// The letter is lowercased, and anything outside a–z, such as a digit or a CJK
					// character, becomes "#". For example, pinyin "Hello" gives "h", while a song
					// without pinyin named "3 Days" gives "#".
					if (!TextUtils.isEmpty(letter)) {
						letter = letter.toLowerCase();
						if (!letter.matches("[a-z]")) {
							letter = "#";
						}
						// The bar is updated only when the letter changes. currentLetter is stored
						// either way.
						if (!letter.equals(currentLetter)) {
							letterListView.setCurrentLetter(letter);
						}
						currentLetter = letter;
					}
				}
			}
		});
		letterContainer = findViewById(R.id.local_music_letter_container);
		// The letter container is linked to the scroll listener, so it moves together with the
		// collapsing header.
		scrollHeadListener.setLinkedLayout((LinearLayout) letterContainer);
		letterListView = (LetterListView) getView().findViewById(R.id.local_music_letter_list);
		// Starting visibility: sort type 1 shows the letter bar. refreshDelayed and
		// onSortTypeChanged adjust it later.
		if (1 == CommonSettings.getInstance().getSortType()) {
			letterListView.setVisibility(View.VISIBLE);
		} else {
			letterListView.setVisibility(View.GONE);
		}
		letterListView.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
			public void onTouchingLetterChanged(String s) {
				// getSectionPosition returns -1 when no section matches the letter. Then the list
				// does not move and no overlay appears.
				int positon = localAdapter.getSectionPosition(s);
				if (positon != -1) {
					getListDelegate().getListView().setSelection(positon);
					letterOverlay.setText(s);
					letterOverlay.setVisibility(View.VISIBLE);
					uiHandler.removeCallbacks(hideOverlayTask);
					uiHandler.postDelayed(hideOverlayTask, 1000L);
				}
			}

			public void onTouchLetterBar() {
				BackgroundServiceUtil.trace(new TraceTask(getContext(),
						EasyTraceEvent.LOCAL_LETTER_BAR.withSource(getSourcePath())));
			}
		});
		initLetterOverlay();
	}

	/**
	 * The overlay is a separate window added through WindowManager, not part of the fragment's
	 * layout. FLAG_NOT_TOUCHABLE and FLAG_NOT_FOCUSABLE let touches and focus pass to the screen
	 * below. It is centred, starts hidden, and is removed in onDestroyView.
	 */
	private void initLetterOverlay() {
		letterOverlay = (TextView) LayoutInflater.from(getContext())
				.inflate(R.layout.local_music_letter_overlay, null);
		letterOverlay.setVisibility(View.GONE);
		overlayLayoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		overlayLayoutParams.gravity = Gravity.CENTER;
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		if (!overlayAdded) {
			windowManager.addView(letterOverlay, overlayLayoutParams);
			overlayAdded = true;
		}
	}

	/**
	 * Counts the refresh calls absorbed while LocalMusicCache is still reading audio. It is a
	 * byte, but it never goes above 5.
	 */
	private byte refreshCount = 0; // 用来记录refresh请求的次数

	@SuppressWarnings("deprecation")
	private void refreshDelayed(boolean isInitData) {
		int type = CommonSettings.getInstance().getSortType();
		if (type == 0 || 2 == type || 6 == type) /* 这几种排序不显示字母栏 */{
			getListDelegate().getListView().setVerticalScrollBarEnabled(true);
			getListDelegate().getListView().setScrollbarFadingEnabled(false);
			if (letterListView != null) {
				hideLetterList();
			}
		} else {
			getListDelegate().getListView().setVerticalScrollBarEnabled(false);
			getListDelegate().getListView().setScrollbarFadingEnabled(true);
			if (letterListView != null) {
				showLetterList();
			}
		}
		if (refreshCount < 5 && !LocalMusicCache.isReadAudioFinished()) {
			lastDataMode = -1;
			refreshCount++;
		} else if (refreshHandler != null) {
			Message msg = new Message();
			msg.what = 0x1;
			msg.arg1 = isInitData ? 1 : 0;
			refreshHandler.sendMessage(msg);
			refreshCount = 0;
		}
	}

	@Override
	protected void onSkinColorChanged() {
		// Both views are null-checked because they are only assigned once the views are bound.
		super.onSkinColorChanged();
		if (letterListView != null) {
			letterListView.updateSkin();
		}
		if (tabIndicator != null) {
			tabIndicator.updateSkin(hostActivity);
		}
	}

	@Override
	protected void onNoAudio() {
		super.onNoAudio();

		if (ScanUtil.getInstance(getApplicationContext()).isScanning()) {
			showEmptyHint();
		}
	}

	@Override
	protected void onAudioCountChanged(int localAudiocount) {
		super.onAudioCountChanged(localAudiocount);
		if (subPageType == TAB_SONG) {
			int type = CommonSettings.getInstance().getSortType();
			if (1 == type) {
				if (letterListView != null) {
					showLetterList();
				} else if (letterListView != null) {
					hideLetterList();
				}
			}
			if (pendingEditMode && type == 6) {
				pendingEditMode = false;
				if (!getEditModeDelegate().isEditMode()) {
					turnToEditMode();
				}
			}

		}

	}

	/**
	 * Set when onSortTypeChanged switches to drag sort. onAudioCountChanged uses it once and
	 * clears it, and onFragmentResume clears it too.
	 */
	private boolean pendingEditMode = false;

	@Override
	protected void applyDatas(SongListData songList, boolean is_reload_list, boolean isReverse) {
		super.applyDatas(songList, is_reload_list, isReverse);
		if (pendingSelectTop) {
			pendingSelectTop = false;
			getListDelegate().getListView().setSelection(0);
		}
	}

	@Override
	protected void onArtistCountChanged(int artisCount) {
		super.onArtistCountChanged(artisCount);
		if (subPageType == TAB_ARTIST) {
			if (artistAdapter != null && artistAdapter.getCount() > 0) {
				hideNoDataView();
				onLayoutUpdated();
				headerBar.setVisibility(View.GONE);

				getListDelegate().setAdapter(artistAdapter);
				artistCountText.setText(getContext().getString(R.string.local_artist_footer_count, localSongCount));
				scrollLayout.findViewById(R.id.local_music_song_tab_bar).setVisibility(View.GONE);
				scrollHeadListener.setHeadScrollEnabled(false);
				scrollLayout.scrollTo(0, 0);
				artistListView.setOnScrollListener(scrollHeadListener);

			} else {
				showEmptyState();
				onLayoutUpdated();
			}
		}
	}

	@Override
	protected void onArtistEmpty() {
		super.onArtistEmpty();
		if (subPageType == TAB_ARTIST) {
			showEmptyState();
			onLayoutUpdated();
		}
	}

	@Override
	protected void onAlbumCountChanged(int albumCount) {
		super.onAlbumCountChanged(albumCount);
		if (subPageType == TAB_ALBUM) {
			if (albumAdapter != null && albumAdapter.getCount() > 0) {
				hideNoDataView();
				onLayoutUpdated();
				headerBar.setVisibility(View.GONE);
				getListDelegate().setAdapter(albumAdapter);
				albumCountText.setText(getContext().getString(R.string.local_album_count,
						albumAdapter.getCount(), albumAdapter.getCount()));
				scrollHeadListener.setHeadScrollEnabled(false);
				scrollLayout.scrollTo(0, 0);
				albumCountText.setVisibility(View.VISIBLE);
				scrollLayout.findViewById(R.id.local_music_song_tab_bar).setVisibility(View.GONE);
			} else {
				albumCountText.setVisibility(View.GONE);
				onEmptyStateShown();
				hideNoDataView();
			}
		}
	}

	@Override
	protected void onAlbumEmpty() {
		super.onAlbumEmpty();
		if (subPageType == TAB_ALBUM) {
			hideNoDataView();
			showEmptyState();
		}
	}

	@Override
	protected void onFolderCountChanged(int folderCount) {
		super.onFolderCountChanged(folderCount);

		if (subPageType == TAB_FOLDER) {
			if (folderAdapter != null && folderAdapter.getCount() > 0) {
				hideNoDataView();
				onLayoutUpdated();
				headerBar.setVisibility(View.GONE);
				getListDelegate().setAdapter(folderAdapter);
				int totalNum = 0;
				for (FolderInfo2 si : folderAdapter.getDatas()) {
					totalNum += si.getSongCount();
				}

				folderCountText.setText(getContext().getString(R.string.local_folder_count,
						folderAdapter.getCount(), totalNum));
				scrollHeadListener.setHeadScrollEnabled(false);
				scrollLayout.scrollTo(0, 0);
				folderListView.setOnScrollListener(scrollHeadListener);
				scrollLayout.findViewById(R.id.local_music_song_tab_bar).setVisibility(View.GONE);
			} else {
				showEmptyState();
				onLayoutUpdated();
			}
		}
	}

	@Override
	protected void onFolderEmpty() {
		super.onFolderEmpty();
		if (subPageType == TAB_FOLDER) {
			showEmptyState();
			onLayoutUpdated();
		}
	}

	@Override
	protected void onRefreshRequested() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (pendingInitRefresh) {
					refreshDelayed(true);
					pendingInitRefresh = false;
				} else {
					refreshDelayed(false);
				}
			}
		});
	}

	@Override
	protected void onPendingRefresh() {
		super.onPendingRefresh();

		if (MatchManager.getInstance().hasListener(matchProgressListener)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
				}
			}).start();
		}
	}

	// 监听本地音乐的变更
	private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.zaltatro.android.clear_playlist_success".equals(action)) {
				showEmptyState();
				localAdapter.clearData();
				getListDelegate().setAdapter(localAdapter);
			} else if ("com.zaltatro.android.music.metachanged".equals(action)) {
				requestLocate(false);
			}
		}
	};

	private View scanPanel, scanBottomBar;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unregisterReceiver(actionReceiver);
		ScanUtil.getInstance(getApplicationContext()).removeScanStateListener(scanCompletionListener);
		ScanUtil.getInstance(getApplicationContext()).removeScanStateListener(scanStateListener);
		stopMatch();
		if (overlayAdded) {
			windowManager.removeView(letterOverlay);
			overlayAdded = false;
		}
		clearArtistAdapter();
		initViews();
		updateCountText();
	}

	@Override
	public void onPause() {
		super.onPause();

		try {
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = ((ActivityManager) getActivity()
					.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
			if (getActivity().getPackageName().equals(runningTaskInfos.get(0).topActivity.getPackageName())
					&& !MatchManager.getInstance().hasListener(matchProgressListener)) {
				hideScanPanel();
				ConfigManager.getInstance().setMatchRunning(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		if (!MatchManager.getInstance().hasListener(matchProgressListener)) {
			hideScanPanel();
			ConfigManager.getInstance().setMatchRunning(false);
		}

		if (guideDialog != null && guideDialog.isShowing()) {
			guideDialog.dismiss();
		}
		if (sortDialog != null && sortDialog.isShowing()) {
			sortDialog.dismiss();
		}
		if (getTitleDelegate() != null) {
			getTitleDelegate().dismissMenu();
		}

		LocalMusicCache.setFragment((MyLocalMusicListFragment) null);
	}

	/**
	 * scanBottomBar follows the scan panel, so the bottom bar shows together with the letter bar
	 * only while a scan is in progress.
	 */
	private void showLetterList() {
		letterContainer.setVisibility(View.VISIBLE);
		letterListView.setVisibility(View.VISIBLE);

		if (scanPanel.getVisibility() == View.VISIBLE) {
			scanBottomBar.setVisibility(View.VISIBLE);
		} else {
			scanBottomBar.setVisibility(View.GONE);
		}
	}

	private void hideLetterList() {
		letterContainer.setVisibility(View.GONE);
		letterListView.setVisibility(View.GONE);
		scanBottomBar.setVisibility(View.GONE);
	}

	/**
	 * False when a match finished while another fragment was current. The next onFragmentResume
	 * then shows the result dialog and sets it back to true.
	 */
	private boolean resultShown = true;
	private Dialog guideDialog = null;

	@Override
	protected void showSearchResults(ArrayList<LocalMusic> results) {
		super.showSearchResults(results);
		if (getEditModeDelegate().isEditMode() && pendingSelectMode == 1) {
			long[] selectedIds = ForeAppWrapper.getSelectedIds();
			int[] pos = localAdapter.convertIdsToPositions(selectedIds, 1);
			ForeAppWrapper.clearSelectedList();
			ForeAppWrapper.addToSelectedList(pos, selectedIds);
			pendingSelectMode = 0;
		}
	}

	private void setResultShown(boolean shown) {
		resultShown = shown;
	}

	private boolean isResultShown() {
		return resultShown;
	}

	/**
	 * Skipped only when the song adapter exists and has no songs. It first tells navigation that
	 * matching stopped. The match count is read once, so the dialog and the share action use the
	 * same number.
	 */
	private void showMatchResultDialog() {
		if (localAdapter != null && localAdapter.getSongCount() == 0) {
			return;
		}
		sendMatchStateBroadcast(false);
		final int matchCount = MatchManager.getInstance().getResult().getMatchCount();
		MatchCountDialog dlg = new MatchCountDialog(getActivity(), new ConfirmDialog.OnDialogClickListener() {
			public void onOkClick(Bundle bundle) {
				shareMatchResult(matchCount);
				BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(),
						EasyTraceEvent.MATCH_RESULT_SHARE));
			}

			public void onCancelClick(Bundle bundle) {
				BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(),
						EasyTraceEvent.MATCH_RESULT_CANCEL));
			}
		}, matchCount);
		dlg.show();
		BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(),
				EasyTraceEvent.MATCH_RESULT_DIALOG_SHOW));
		BackgroundServiceUtil.trace(new CountTraceTask(7, matchCount,
				MatchManager.getInstance().getResult().getTotalCount()));
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	@Override
	public void onFragmentResume() {
		pendingEditMode = false;
		super.onFragmentResume();
		if (!isResultShown()) {
			showMatchResultDialog();
			setResultShown(true);
		}
		if (localAudioCount != 0) {
			getListDelegate().setAdapter(localAdapter);
			getListDelegate().setAdapter(artistAdapter);
			getListDelegate().setAdapter(folderAdapter);
			getListDelegate().setAdapter(albumAdapter);
		}

		if (localAdapter != null) {
			apmTracker.addParam(ApmDataEnum.LOCAL_MUSIC, "sf", "" + localAdapter.getSongCount());
			apmTracker.addParam(ApmDataEnum.LOCAL_MUSIC, "state_1", (hasResumed ? 2 : 1) + "");
			apmTracker.end(ApmDataEnum.LOCAL_MUSIC, -2L);

		}

		hasResumed = true;

		refreshArtistTitle();
		refreshFolderTitle();
		refreshAlbumTitle();

		LocalMusicCache.setFragment(MyLocalMusicListFragment.this);
		if (CommonSettings.getInstance().getSortType() == 2 && LocalMusicCache.consumePendingRefresh()) {
			LocalMusicCache.refreshLocalAudiosDelayed(1L);
		}
		// The local guide shows only once there are songs. The setting is cleared before the guide
		// is shown, so it never appears twice, even if showing fails.
		if (localAdapter != null && localAdapter.getCount() > 0
				&& CommonSettings.getInstance().isShowLocalGuide()) {
			CommonSettings.getInstance().setShowLocalGuide(false);
			findViewById(R.id.local_music_guide_anchor).callOnClick();
			showUserGuideDialog();
		}
		NewUserGuideUtil.getInstance().dissmiss();
	}

	/**
	 * Sizes the guide bubble from the hint text: w is twice the sum of a 40dp arrow, the text
	 * width and a margin, and h is 0.46·w. For example, a 120px arrow, 300px of text and a 30px
	 * margin give w = 900 and h = 414. The spacer moves the bubble's centre to the anchor x minus
	 * a shadow offset.
	 */
	private void showUserGuideDialog() {
		final String hintText = getString(R.string.local_guide_hint);

		Rect textRect = new Rect();
		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.local_guide_text_size));
		paint.getTextBounds(hintText, 0, hintText.length(), textRect);
		int arrowWidth = DensityUtil.dip2px(KGCommonApplication.getAppContext(), 40.0F);
		int standardWidth = arrowWidth + textRect.width()
				+ getResources().getDimensionPixelSize(R.dimen.local_guide_margin);
		int w = standardWidth << 1;
		int h = (int) (w * 0.46F);
		View guideView = LayoutInflater.from(KGCommonApplication.getAppContext()).inflate(R.layout.local_music_guide_layout, null);
		guideView.findViewById(R.id.local_music_guide_bubble).getLayoutParams().width = w;
		guideView.findViewById(R.id.local_music_guide_bubble).getLayoutParams().height = h;
		// 阴影偏移
		int extraOffset = (int) (getResources().getDisplayMetrics().densityDpi * 9.0F / 320.0F);
		guideView.findViewById(R.id.local_music_guide_space).getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.local_guide_anchor_x)
				- w / 2 - extraOffset;
		guideView.findViewById(R.id.local_music_guide_space).getLayoutParams().height = h;
		guideView.findViewById(R.id.local_music_guide_arrow).getLayoutParams().height = h;
		guideView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (guideDialog != null && guideDialog.isShowing())
					guideDialog.dismiss();
			}

		});
		// An old guide dialog is dismissed before it is replaced, so the old instance is not lost
		// while still on screen.
		if (guideDialog != null && guideDialog.isShowing()) {
			guideDialog.dismiss();
		}
		guideDialog = new Dialog(getContext(), R.style.LocalGuideDialog);
		guideDialog.setContentView(guideView);
		guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				NewUserGuideUtil.getInstance().dissmiss();
			}
		});
		guideDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also dismisses the new-user guide, but the key is still passed on to the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			NewUserGuideUtil.getInstance().dissmiss();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void refreshPlayingPosition() {
		if (hasResumed) {
			super.refreshPlayingPosition();
		}
	}

	boolean hasResumed = false;

	/**
	 * True when matching starts or resumes. False when it pauses, stops or is cancelled, when the
	 * result dialog opens, and when the empty state is shown.
	 */
	private void sendMatchStateBroadcast(boolean flag) {
		Intent intent = new Intent("com.zaltatro.android.action.ACTION_NAVIGATION_MATCH_STATE");
		intent.putExtra("key_show_match_state", flag);
		sendBroadcast(intent);
	}

	/**
	 * No connectivity shows a toast. A network while the app is offline shows the network dialog.
	 * Only with both in place is the share started.
	 */
	private void shareMatchResult(int matchCount) {
		if (!NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
			showToast(R.string.playlists_no_network);
			return;
		}
		if (!UserEnvironment.isOnline()) {
			NetworkUtils.showNetworkDialog(getContext());
			return;
		}
		ShareUtils.shareMatch(getActivity(), matchCount);
	}

	@Override
	protected void closeSearch() {
		scrollPosition = getListDelegate().getListView().getFirstVisiblePosition();
		hideLetterList();
		headerBar.setVisibility(View.GONE);
		tabIndicator.setVisibility(View.GONE);
		scrollHeadListener.setHeadScrollEnabled(false);
		scrollLayout.scrollTo(0, 0);

	}

	@Override
	protected void refreshListState() {
		if (1 == CommonSettings.getInstance().getSortType()) {
			showLetterList();
		} else {
			hideLetterList();
		}
		if (subPageType == TAB_SONG) {
			tabIndicator.setVisibility(View.VISIBLE);
			headerBar.setVisibility(View.VISIBLE);
			showSongTab();
			getListDelegate().getListView().setSelection(scrollPosition);
		}
	}

	@Override
	protected void onSearchStart() {
		if (subPageType == TAB_SONG) {
			headerBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onSearchEnd() {
		headerBar.setVisibility(View.GONE);
	}

	protected void saveSortType(Context context, int which, int sortType) {
		CommonSettings.getInstance().setSortType(sortType);
	}

	@Override
	protected void prepareEditMode() {
		getEditModeDelegate().setEditType(0);
	}

	@Override
	public void onPersistentFragmentRestart() {
		if (isSearchMode)
			exitSearchMode();
		super.onPersistentFragmentRestart();
	}

	/**
	 * Binds the match bar's controls. Rematch and start go to startMatch. Pause goes to
	 * pauseMatch. The cancel button resumes a paused match through startRescan. Close marks
	 * matching finished and stops it. The bar starts hidden.
	 */
	private void initScanPanel() {
		scanStatusView = findViewById(R.id.local_music_scan_status);
		closeImage = (ImageView) scanStatusView.findViewById(R.id.local_music_scan_close);
		pauseImage = (ImageView) scanStatusView.findViewById(R.id.local_music_scan_pause);
		startScanButton = (Button) scanStatusView.findViewById(R.id.local_music_scan_start);
		rematchButton = (Button) scanStatusView.findViewById(R.id.local_music_rematch);
		cancelButton = (Button) scanStatusView.findViewById(R.id.local_music_scan_cancel);
		progressText = (TextView) scanStatusView.findViewById(R.id.local_music_scan_progress_text);
		progressBar = (ProgressBar) scanStatusView.findViewById(R.id.local_music_scan_progress_bar);
		ratioText = (TextView) scanStatusView.findViewById(R.id.local_music_scan_ratio);

		View.OnClickListener mRematchListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int songCount = 0;
				if (localAdapter != null) {
					songCount = localAdapter.getSongCount();
				}
				BackgroundServiceUtil.trace(new CountTraceTask(4, songCount));

				// On a mobile connection only the network dialog appears, and this tap does not
				// start matching. Otherwise startMatch runs, and it does its own network check.
				if (NetworkUtils.isMobileNetwork(getContext())
						&& NetworkUtils.isNetworkAvailable(getContext())) {
					NetworkUtils.showNetworkDialog(getActivity());
				} else {
					startMatch();
				}
			}
		};

		rematchButton.setOnClickListener(mRematchListener);

		startScanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BackgroundServiceUtil.trace(new TraceTask(getContext(),
						EasyTraceEvent.MATCH_BAR_START.withSource(getSourcePath())));
				startMatch();
			}
		});
		pauseImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pauseMatch();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startRescan();
			}
		});
		closeImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BackgroundServiceUtil.trace(new TraceTask(getContext(),
						EasyTraceEvent.MATCH_BAR_CLOSE));
				BackgroundServiceUtil.trace(new TraceTask(getContext(),
						EasyTraceEvent.MATCH_BAR_CLOSE_CLICK.withSource(getSourcePath())));
				// With matching marked finished, later startScanIfNeeded(false) calls keep the bar
				// hidden. Only a forced call after a completed scan shows it again.
				CommonSettings.getInstance().setMatchFinished(true);
				ConfigManager.getInstance().setMatchRunning(false);
				stopMatch();
			}
		});
		hideScanPanel();
	}

	/**
	 * Three outcomes. If matching is disabled in config, the bar is hidden. If matching was
	 * already finished and force is false, the bar is hidden. Otherwise the start state is shown
	 * and a count trace records the current number of songs.
	 */
	private void startScanIfNeeded(boolean force) {
		if (ConfigManager.getInstance().isMatchDisabled()) {
			hideScanPanel();
		} else if (CommonSettings.getInstance().isMatchFinished() && !force) {
			hideScanPanel();
		} else {
			showScanState(0);
			int songCount = 0;
			if (localAdapter != null) {
				songCount = localAdapter.getSongCount();
			}
			BackgroundServiceUtil.trace(new CountTraceTask(3, songCount));
		}
	}

	private View scanStatusView;
	private ImageView closeImage, pauseImage;
	private Button startScanButton, rematchButton, cancelButton;
	private TextView progressText;
	private ProgressBar progressBar;
	private TextView ratioText;

	// 0:开始 1:取消 2:匹配中 3:暂停 4:继续匹配
	private void showScanState(int state) {
		// All four sub-panels are hidden first, so states 0 to 4 each show exactly one. Any other
		// state shows the bar with no sub-panel. savedTitleVisibility tracks whether the bar is
		// visible.
		scanStatusView.setVisibility(View.VISIBLE);
		savedTitleVisibility = View.VISIBLE;
		findViewById(R.id.local_music_scan_state_start).setVisibility(View.GONE);
		findViewById(R.id.local_music_scan_state_cancel).setVisibility(View.GONE);
		findViewById(R.id.local_music_scan_state_matching).setVisibility(View.GONE);
		findViewById(R.id.local_music_scan_state_paused).setVisibility(View.GONE);
		switch (state) {
			case 0:
				BackgroundServiceUtil.trace(new TraceTask(getContext(),
						EasyTraceEvent.MATCH_BAR_SHOW.withSource(getSourcePath())));
				findViewById(R.id.local_music_scan_state_start).setVisibility(View.VISIBLE);
				closeImage.setVisibility(View.VISIBLE);
				pauseImage.setVisibility(View.GONE);
				break;
			case 1:
				findViewById(R.id.local_music_scan_state_cancel).setVisibility(View.VISIBLE);
				closeImage.setVisibility(View.VISIBLE);
				pauseImage.setVisibility(View.GONE);
				break;
			case 2:
				findViewById(R.id.local_music_scan_state_matching).setVisibility(View.VISIBLE);
				closeImage.setVisibility(View.GONE);
				pauseImage.setVisibility(View.VISIBLE);
				// A fresh match starts from 0/0, so leftover text from an earlier run does not
				// appear before the first callback.
				updateMatchProgress(0, 0);
				break;
			case 3:
				// The pause panel copies the last "progress/total" text, for example "12/40". If
				// that text is empty, the ratio keeps its earlier value.
				String text = progressText.getText().toString();
				findViewById(R.id.local_music_scan_state_paused).setVisibility(View.VISIBLE);
				closeImage.setVisibility(View.VISIBLE);
				pauseImage.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(text)) {
					ratioText.setText(text);
				}
				break;
			case 4:
				findViewById(R.id.local_music_scan_state_matching).setVisibility(View.VISIBLE);
				closeImage.setVisibility(View.GONE);
				pauseImage.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	private void hideScanPanel() {
		scanStatusView.setVisibility(View.GONE);
		savedTitleVisibility = View.GONE;
	}

	/**
	 * Shows "progress/total" and gives the bar the same numbers. For example, (12, 40) sets max 40
	 * and progress 12.
	 */
	private void updateMatchProgress(int progress, int total) {
		progressText.setText(progress + "/" + total);
		progressBar.setMax(total);
		progressBar.setProgress(progress);
	}

	/**
	 * Returns early if there is no network (toast) or the app is offline (dialog). Otherwise it
	 * announces matching, registers the progress listener, marks matching running and shows state
	 * 2. A background thread then builds the tasks. MatchManager.start is called on the calling
	 * thread right after that thread is launched.
	 */
	private void startMatch() {
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			showToast(R.string.no_network);
			return;
		}

		if (!EnvManager.isOnline()) {
			NetworkUtils.showNetworkDialog(getActivity());
			return;
		}
		sendMatchStateBroadcast(true);
		MatchManager.getInstance().addListener(matchProgressListener);
		ConfigManager.getInstance().setMatchRunning(true);
		showScanState(2);

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Locks the song cache while clearing and rebuilding the tasks, the same lock
				// startRescan takes. matchTasks is refilled with the same tasks given to
				// MatchManager.
				synchronized (LocalMusicCache.localSongCache) {
					MatchManager.getInstance().clearTasks();
					matchTasks.clear();
					ArrayList<LocalMusic> itemsToMatch = LocalMusicCache.localSongCache.getSongs();
					// With no cached songs, no tasks are added, and the manager keeps the empty
					// task list that was just cleared.
					if (itemsToMatch != null) {
						ArrayList<MatchTask> tasks = MatchManager.buildTasks(itemsToMatch);

						MatchManager.getInstance().addTasks(tasks);

						matchTasks.addAll(tasks);
						runOnUITread(new Runnable() {

							@Override
							public void run() {
								MatchManager.getInstance().refresh();
							}
						});
					}

				}
			}
		}).start();
		MatchManager.getInstance().start();

	}

	/**
	 * Removes the listener so no progress reaches the bar while paused. State 3 keeps the last
	 * progress text on screen.
	 */
	private void pauseMatch() {
		sendMatchStateBroadcast(false);
		ConfigManager.getInstance().setMatchRunning(false);
		MatchManager.getInstance().removeListener(matchProgressListener);
		MatchManager.getInstance().pause();
		showScanState(3);
	}

	/**
	 * Resume path. The listener is registered again and state 4 is shown. Unlike state 2, state 4
	 * keeps the progress text. A manager refresh is posted from a thread holding the cache lock.
	 */
	private void startRescan() {
		sendMatchStateBroadcast(true);
		ConfigManager.getInstance().setMatchRunning(true);
		MatchManager.getInstance().addListener(matchProgressListener);
		showScanState(4);
		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (LocalMusicCache.localSongCache) {
					runOnUITread(new Runnable() {
						@Override
						public void run() {
							MatchManager.getInstance().refresh();
						}
					});
				}
			}
		}).start();
		MatchManager.getInstance().resume();
	}

	/**
	 * Stops and resets matching but keeps the bar visible with the cancelled sub-panel. The
	 * progress listener uses this when the network drops.
	 */
	private void cancelMatch() {
		sendMatchStateBroadcast(false);
		MatchManager.getInstance().removeListener(matchProgressListener);
		MatchManager.getInstance().stop();
		MatchManager.getInstance().reset();
		showScanState(1);
	}

	/**
	 * Same stop and reset as cancelMatch, but it hides the bar. Used by the close button and
	 * onDestroyView.
	 */
	private void stopMatch() {
		sendMatchStateBroadcast(false);
		MatchManager.getInstance().removeListener(matchProgressListener);
		MatchManager.getInstance().stop();
		MatchManager.getInstance().reset();

		hideScanPanel();
	}

	/**
	 * Marks matching finished so the bar is not offered again without force. If this fragment is
	 * on top, the result dialog shows now. Otherwise resultShown is cleared and onFragmentResume
	 * shows it later.
	 */
	private void onMatchFinished() {
		CommonSettings.getInstance().setMatchFinished(true);
		ConfigManager.getInstance().setMatchRunning(false);
		MatchManager.getInstance().removeListener(matchProgressListener);
		hideScanPanel();
		if (getCurrentFragment() == this) {
			showMatchResultDialog();
			setResultShown(true);
		} else {
			setResultShown(false);
		}

		BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(),
				EasyTraceEvent.MATCH_FINISHED));
	}

	/**
	 * Local copy of the tasks last built by startMatch. It is cleared and refilled while the song
	 * cache lock is held.
	 */
	private final ArrayList<MatchTask> matchTasks = new ArrayList<MatchTask>();

	/**
	 * Whether this listener is registered is what the rest of the class checks with hasListener to
	 * tell if a match is running. Each update refreshes the bar. When progress reaches max,
	 * matching finishes; 0/0 counts as finished. Losing the network cancels with a toast, and a
	 * mobile network cancels silently.
	 */
	private final MatchProgressListener matchProgressListener = new MatchProgressListener() {
		public void onMatchProgress(int progress, int max, int matchCount) {
			updateMatchProgress(progress, max);
			if (progress >= max) {
				onMatchFinished();
			} else if (!NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
				cancelMatch();
				showToast(R.string.playlists_no_network);
			} else if (NetworkUtils.isMobileNetwork(getContext())
					&& NetworkUtils.isNetworkAvailable(getContext())) {
				cancelMatch();
			}
		}
	};
	/**
	 * Set by onSortTypeChanged. The next applyDatas jumps to the top once and clears it.
	 */
	private boolean pendingSelectTop = false;

	/**
	 * Registered only while a scan runs. Scan start and completion go through handler messages 1
	 * and 2, so the UI work runs on the handler's thread. Progress reloads the cache only once the
	 * cache has finished its first read.
	 */
	private final ScanUtil.ScanStateListener scanStateListener = new ScanUtil.ScanStateListener() {

		public void onScanStart() {
			handler.sendEmptyMessage(1);
		}

		public void onScanStop() {

		}

		public void onScanProgressChanged(int scannedSong, int currentTotal, int totalSongs) {
			LogUtil.info("scan", " onScanProgressedChanged ----: " + scannedSong + " / " + currentTotal
					+ " / " + totalSongs + " / " + LocalMusicCache.isReadAudioFinished());
			if (LocalMusicCache.isReadAudioFinished()) {
				LocalMusicCache.refreshLocalAudiosNow();
			}
		}

		public void onScanCompletion(int scannedSong) {
			handler.sendEmptyMessage(2);
		}

	};

	/**
	 * Registered for the whole life of the view. After a scan with a result above 0, and only if
	 * no match is running, it offers the match bar on the UI thread.
	 */
	private final ScanUtil.ScanStateListener scanCompletionListener = new ScanUtil.ScanStateListener() {

		public void onScanStart() {
		}

		public void onScanStop() {

		}

		public void onScanProgressChanged(int scannedSong, int currentTotal, int totalSongs) {

			LogUtil.debug("xxxx", "scanSuccessNumbers:" + currentTotal + ":newSaveSongs:" + scannedSong);

		}

		public void onScanCompletion(final int result) {
			LogUtil.debug("xxxx", "onScanCompletion:" + result);
			if (result > 0 && !MatchManager.getInstance().hasListener(matchProgressListener)) {
				runOnUITread(new Runnable() {
					@Override
					public void run() {
						showScanState(0);
						int songCount = 0;
						if (localAdapter != null) {
							songCount = localAdapter.getSongCount();
						}
						BackgroundServiceUtil.trace(new CountTraceTask(3, songCount));
					}
				});
			}

		}
	};
	/**
	 * Position saved by closeSearch. It stays -1 until the first search closes.
	 */
	private int scrollPosition = -1;
	private final int dragSlotsFirst = 2;
	private final int dragSlotsSecond = 2;

	/**
	 * Moves the dragged item while holding the adapter lock, the same lock hideBottomBar takes. It
	 * marks the cache order unsaved and sets dragChanged, so persistPendingSongs will write the
	 * new order.
	 */
	private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
		public void drop(int from, int to) {
			if (from != to) {
				synchronized (localAdapter) {
					LocalMusic item = localAdapter.getDatas().get(from);
					localAdapter.removeItem(from);
					localAdapter.insertItem(item, to);
					localAdapter.notifyDataSetChanged();
					LocalMusicCache.setOrderSaved(false);

					dragChanged = true;
				}

				// 重新计算拖动范围内已选中歌曲的位置
				if (ForeAppWrapper.getSelectedSize() > 0) {
					long time = System.currentTimeMillis();
					int removeMin = Math.min(from, to);
					int removeMax = Math.max(from, to);
					ArrayList<Long> currentIds = ForeAppWrapper.getSelectedIdsList();
					ArrayList<Integer> currentPositions = ForeAppWrapper.getSelectedPositionsList();
					int index = 0;
					ArrayList<Long> seletedIdsTemp = new ArrayList<Long>();
					for (Iterator<Integer> iterator = currentPositions.iterator(); iterator.hasNext();) {
						long currentPos = iterator.next().intValue();
						if (currentPos >= removeMin && currentPos <= removeMax) {
							iterator.remove();
							seletedIdsTemp.add(currentIds.get(index));
						}
						index++;
					}

					if (seletedIdsTemp.size() > 0) {
						int size = seletedIdsTemp.size();
						long[] seletedNewIds = new long[size];
						for (int i = 0; i < size; i++) {
							seletedNewIds[i] = seletedIdsTemp.get(i).longValue();
							currentIds.remove(Long.valueOf(seletedNewIds[i]));
						}
						int[] seletedNewPositions = localAdapter.convertIdsToPositions(seletedNewIds, 1);
						ForeAppWrapper.addToSelectedList(seletedNewPositions, seletedNewIds);
					}
					LogUtil.debug("dragTime", "dragTime = " + (System.currentTimeMillis() - time));
				}
			}
		}
	};
	/**
	 * Above 0.85 the speed is the song count divided by 0.001, that is count×1000; 200 songs give
	 * 200000. From 0.6 to 0.85 it is 1.5·w, so 0.7 gives 1.05. Below 0.6 it is w itself.
	 */
	private DragSortListView.DragScrollProfile dragScrollProfile = new DragSortListView.DragScrollProfile() {
		public float getSpeed(float w, long t) {

			if (w > 0.85f) {
				return (localAdapter.getCount()) / 0.001f;
			} else if (w >= 0.6f) {
				return 1.5f * w;
			} else {
				return 1.0f * w;
			}
		}
	};
	private DragSortListView.DragListener dragListener = new DragSortListView.DragListener() {
		public void drag(int from, int to) {
		}
	};
	private DragSortListView.DragActionListener dragActionListener = new DragSortListView.DragActionListener() {
		// Ignored while edit mode is already on. The adapter position is shifted by the header
		// count and made relative to the first visible row. The long press is then handed to the
		// item long-click listener set in enableDelegates. If the row is off screen, no view is
		// found and nothing happens.
		public void onLongPress(int position) {
			if (dragListView == null || getEditModeDelegate() == null
					|| getEditModeDelegate().isEditMode()) {
				return;
			}
			int pos = position + dragListView.getHeaderViewsCount();
			View viewItem = dragListView.getChildAt(pos
					- dragListView.getFirstVisiblePosition());
			if (viewItem != null) {
				dragListView.getOnItemLongClickListener()
						.onItemLongClick(dragListView, viewItem, pos, localAdapter.getItemId(position));
			}
		}

		public void onDragFinished() {
		}
	};

	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		if (screenState != 0
				&& getCurrentFragment() != this
				&& EnvManager.getNewAddKGSongIdArraySize() > 0) {
			EnvManager.clearNewAddKGSongIdArray();
			sendBroadcast(new Intent(
					"com.zaltatro.android.action.ACTION_CLEAR_NAVIGATION_LOCAL_MUSIC_NEW_BUBBLE"));
		}
	}

	@Override
	protected void showEmptyState() {
		super.showEmptyState();
		hideScanPanel();

		scrollLayout.setVisibility(View.VISIBLE);
		scrollLayout.scrollTo(0, 0);
		sendMatchStateBroadcast(false);
	}

	@Override
	protected void startFragmentOnUIThread(final Class<? extends Fragment> fragmentCls,
			final Bundle bundle, final boolean addToBackStack, final boolean isReplace,
			final boolean isSlidePage) {
		super.startFragmentOnUIThread(fragmentCls, bundle, addToBackStack, isReplace, isSlidePage);
		if (EnvManager.getNewAddKGSongIdArraySize() > 0) {
			EnvManager.clearNewAddKGSongIdArray();
			sendBroadcast(new Intent(
					"com.zaltatro.android.action.ACTION_CLEAR_NAVIGATION_LOCAL_MUSIC_NEW_BUBBLE"));
		}
	}

	/**
	 * Sort types 0, 2 and 6 set pendingSelectMode to 1, type 1 sets it to 2, and other types leave
	 * it alone. Leaving type 6 first queues a save of the dragged order. Entering type 6 enables
	 * dragging and asks for edit mode on the next count change. Any other type disables dragging
	 * and leaves edit mode.
	 */
	private void onSortTypeChanged(int fromType, int toType) {
		switch (toType) {
			case 0:
			case 2:
			case 6:
				pendingSelectMode = 1;
				break;
			case 1:
				pendingSelectMode = 2;
				break;
			default:
				break;
		}
		if (6 == fromType) {
			// 从拖动模式过来刷新一下顺序
			refreshEditState();
		}

		if (6 == toType) {
			// 拖动排序
			dragListView.setDragEnabled(true);
			pendingEditMode = true;
			View txt = findViewById(R.id.play_bar_count_text);
			if (txt != null && txt instanceof TextView) {
				((TextView) txt).setText(R.string.playlist_play_all_local);
			}
		} else {
			dragListView.setDragEnabled(false);
			pendingEditMode = false;
			if (getEditModeDelegate().isEditMode()) {
				getEditModeDelegate().exitEditMode();
			}
			View txt = findViewById(R.id.play_bar_count_text);
			if (txt != null && txt instanceof TextView) {
				((TextView) txt).setText(R.string.local_play_all_random);
			}
		}

		if (localAdapter != null) {
			localAdapter.setListMode(toType);
		}
		// The next applyDatas will jump to the top. The scrollbar is hidden until refreshDelayed
		// sets it again for the new type.
		pendingSelectTop = true;
		getListDelegate().getListView().setVerticalScrollBarEnabled(false);
		getListDelegate().getListView().setScrollbarFadingEnabled(true);
		showProgressDialog();
		saveSortType(getContext(), 4, toType);

		clearPendingState();
		if (1 == toType) {
			showLetterList();
		} else {
			hideLetterList();
		}
	}

	@Override
	protected void loadData(Bundle args, boolean setSelection) {
		if (workHandler != null) {
			Message message = new Message();
			message.what = 3;
			message.arg1 = setSelection ? 1 : 0;
			workHandler.removeMessages(3);
			workHandler.sendMessage(message);
		}
	}

	@Override
	protected void handleWorkMessage(Message msg) {
		super.handleWorkMessage(msg);
		switch (msg.what) {
			case 3: {
				persistPendingSongs();
				SongListData result = LocalMusicCache.localSongCache;
				boolean tmpInit = firstLoad;
				if (firstLoad) {
					if (result.getSongs() == null || result.getSongs().size() <= 0) {
						BackgroundServiceUtil.trace(new TraceTask(getContext(),
								EasyTraceEvent.LOCAL_MUSIC_EMPTY.withSource(getSourcePath())));
					}

					firstLoad = false;
				}
				sendDataMessage(result, msg.arg1 == 1, false);
				ArrayList<FolderInfo2> array = LocalMusicCache.artistSongs;
				sendArtistsMessage(array);
				array = LocalMusicCache.folderSongs;
				sendFoldersMessage(array);
				array = LocalMusicCache.albumSongs;
				sendAlbumsMessage(array);

				if (tmpInit) {
					handler.sendEmptyMessage(3);
				}

			}
				break;

			default:
				break;
		}
	}

	// 保存拖动后的歌曲顺序，直到没有新的改动
	private void persistPendingSongs() {
		try {
			if (!LocalMusicCache.isOrderSaved()) {
				ArrayList<LocalMusic> itemsToMatch = hideBottomBar();
				while (true) {
					if (itemsToMatch != null) {
						LocalMusicDao.saveFromKGSongsSortedByWeight(itemsToMatch);
					}
					LocalMusicCache.onOrderSaved();
					itemsToMatch = hideBottomBar();
					if (itemsToMatch == null) {
						return;
					}
					try {
						Thread.sleep(1000L);
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Position 0 is the shared header and position count+1 is the footer, so neither opens a page.
	 * With 10 singers, positions 1..10 map to items 0..9. isHeaderShown is set so that
	 * refreshArtistTitle redraws the list on return. The custom identifier is written into this
	 * fragment's own arguments.
	 */
	private void initArtistList(Bundle savedInstanceState) {
		artistFooter = getLayoutInflater(savedInstanceState).inflate(R.layout.local_music_list_footer, null);
		artistListView = (ListView) findViewById(R.id.local_music_artist_list);
		artistListView.setDivider(null);
		artistListView.setDividerHeight(0);
		artistListView.addFooterView(artistFooter);
		artistCountText = (TextView) artistFooter.findViewById(R.id.local_music_count_text);
		artistListView.addHeaderView(listHeaderView2);

		artistAdapter = new ArtistListAdapter(getContext(), null, getPagePath());
		artistListView.setAdapter(artistAdapter);
		artistListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position > 0 && (position - 1) != artistAdapter.getCount()) {
					isHeaderShown = true;
					int index = position - 1;

					BackgroundServiceUtil.trace(new TraceTask(getContext(),
							EasyTraceEvent.LOCAL_SINGER_ITEM_CLICK.withSource(getSourcePath())));
					Bundle bundle = new Bundle();
					// 取到歌手名字
					String classifyValue = artistAdapter.getItem(index).getName();
					bundle.putInt("activity_index_key", 35);
					bundle.putInt("classification_key", 1);
					bundle.putString("classification_value", classifyValue);
					bundle.putString("title_key", classifyValue + "的歌");
					bundle.putString("song_source", SourceConstants.LOCAL_MUSIC);
					getArguments().putString("key_custom_identifier", "歌手");
					startFragment(MyLocalMusicSortedListFragment.class, bundle);

				}
			}

		});
	}

	@SuppressWarnings("deprecation")
	private void clearArtistAdapter() {
		if (artistAdapter != null) {
			artistAdapter.release();
		}
	}

	/**
	 * Same header and footer layout as the artist list. A click highlights the folder and opens
	 * the sorted list filtered by folder path (classification 3), titled with the folder title.
	 */
	public void initFolderList(Bundle savedInstanceState) {
		folderListView = (ListView) findViewById(R.id.local_music_folder_list);
		folderFooter = getLayoutInflater(savedInstanceState).inflate(R.layout.local_music_list_footer, null);
		folderListView.addFooterView(folderFooter);
		folderListView.setDivider(null);
		folderListView.setDividerHeight(0);
		folderCountText = (TextView) folderFooter.findViewById(R.id.local_music_count_text);
		folderListView.addHeaderView(listHeaderView2);
		folderAdapter = new FolderAdapter(folderListView, getContext(), null,
				FolderAdapter.Mode.NORMAL, null);
		folderListView.setAdapter(folderAdapter);
		folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position > 0 && position - 1 != folderAdapter.getCount()) {
					BackgroundServiceUtil.trace(new TraceTask(getContext(),
							EasyTraceEvent.LOCAL_FOLDER_ITEM_CLICK.withSource(getSourcePath())));
					folderIsChanged = true;
					int index = position - 1;
					folderAdapter.setHighlightPosition(index);
					Bundle bundle = new Bundle();

					bundle.putInt("activity_index_key", 35);

					FolderInfo2 songClassification = folderAdapter.getItem(index);
					String classifyValue = songClassification.getPath();
					bundle.putString("title_key", songClassification.getTitle());
					bundle.putInt("classification_key", 3);
					bundle.putString("classification_value", classifyValue);
					bundle.putString("song_source", SourceConstants.LOCAL_MUSIC);
					getArguments().putString("key_custom_identifier", "文件夹");
					startFragment(MyLocalMusicSortedListFragment.class, bundle);

				}
			}
		});

	}

	/**
	 * After a folder click, the list is redrawn once. The footer is then rebuilt from the folder
	 * count and the total song count.
	 */
	private void refreshFolderTitle() {
		if (folderIsChanged) {
			folderIsChanged = false;
			if (folderAdapter != null) {
				folderAdapter.notifyDataSetChanged();
			}
		}
		int count1 = 0;
		for (FolderInfo2 si : folderAdapter.getDatas()) {
			count1 += si.getSongCount();
		}

		folderCountText.setText(getContext().getString(R.string.local_folder_count,
				folderAdapter.getCount(), count1));
	}

	/**
	 * Leaves search, then maps the four sort options in the dialog to types 1, 0, 6 and 2. The
	 * stored type is passed as fromType so onSortTypeChanged can detect leaving drag sort.
	 */
	private View.OnClickListener sortClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == null) {
				return;
			} else {
				getSearchDelegate().exitSearch();
				int sort_type = CommonSettings.getInstance().getSortType();
				switch (v.getId()) {
					case R.id.local_sort_by_letter:
						onSortTypeChanged(sort_type, 1);
						break;
					case R.id.local_sort_by_time:
						onSortTypeChanged(sort_type, 0);
						break;
					case R.id.local_sort_option_6:
						onSortTypeChanged(sort_type, 6);
						break;
					case R.id.local_sort_option_2:
						onSortTypeChanged(sort_type, 2);
						break;
					default:
						break;
				}
			}
		}

	};

	@Override
	public void onMenuButtonClick(View mClickView) {
		BackgroundServiceUtil.trace(new TraceTask(getContext(),
				EasyTraceEvent.LOCAL_MENU_CLICK.withSource(getSourcePath())));
		// 搜索时隐藏键盘
		if (isSearchMode)
			hideSoftInput();
	}

	@Override
	public void onMenuItemClick(MenuItem item) {
		TraceTask.traceMenuClick(item.getItemId(), getContext(), getSourcePath());
		switch (item.getItemId()) {
		case R.id.local_menu_scan:// 扫描歌曲
			getSearchDelegate().exitSearch();
			if (getEditModeDelegate().isEditMode()) {
				getEditModeDelegate().exitEditMode();
			}
			Intent mAddLocalDirIntent = new Intent(getContext(), ScanTypeFragment.class);
			mAddLocalDirIntent.putExtra("from", 3);
			startActivity(mAddLocalDirIntent);

			break;
		case R.id.local_menu_rematch:// 重新匹配
			getSearchDelegate().exitSearch();
			int songCount = 0;
			if (localAdapter != null) {
				songCount = localAdapter.getSongCount();
			}
			BackgroundServiceUtil.trace(new CountTraceTask(5, songCount));

			if (getEditModeDelegate().isEditMode()) {
				getEditModeDelegate().exitEditMode();
			}
			if (!MatchManager.getInstance().hasListener(matchProgressListener)) {
				startMatch();
			}

			break;
		case R.id.local_menu_sort:// 排序

			// An old sort dialog is dismissed before a new one opens, so only one is on screen.
			if (sortDialog != null && sortDialog.isShowing()) {
				sortDialog.dismiss();
			}
			sortDialog = new NewTagDialog(getContext(), sortClickListener);
			sortDialog.setCanceledOnTouchOutside(true);
			sortDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreateMenu(Menu menu) {
		menu.clear();
		if (subPageType == TAB_SONG) {
			if (localAdapter != null && localAdapter.getCount() > 0
					|| isSearchMode && localAdapter != null
					&& localAdapter.getCount() > 0) {
				menu.add(0, R.id.local_menu_scan, 0, R.string.local_menu_scan_songs).setIcon(R.drawable.local_menu_scan_icon);
				menu.add(0, R.id.local_menu_rematch, 0, R.string.local_menu_rematch_songs).setIcon(R.drawable.local_menu_rematch_icon);
				int sort_type = CommonSettings.getInstance().getSortType();
				int sortTitle;
				switch (sort_type) {
					default:
						sortTitle = R.string.local_menu_sort_songs;
						break;
				}
				menu.add(0, R.id.local_menu_sort, 0, sortTitle).setIcon(R.drawable.local_menu_sort_icon);
			} else {
				menu.add(0, R.id.local_menu_scan, 0, R.string.local_menu_scan_songs).setIcon(R.drawable.local_menu_scan_icon);
			}
		} else {
			menu.add(0, R.id.local_menu_scan, 0, R.string.local_menu_scan_songs).setIcon(R.drawable.local_menu_scan_icon);
			if (localAdapter != null && localAdapter.getCount() > 0) {
				menu.add(0, R.id.local_menu_rematch, 0, R.string.local_menu_rematch_songs).setIcon(R.drawable.local_menu_rematch_icon);
			}
		}
	}

	private FragmentMessageHandler handler = null;

	private ApmManager apmTracker = ApmManager.getInstance();

	/**
	 * Handler message 1, sent on scan start: it shows the scanning panel and makes the letter bar
	 * lay itself out again.
	 */
	public void registerLocalReceiver() {
		showScanningPanel();
		letterListView.requestLayout();
	}

	/**
	 * Handler message 2, sent on scan completion. Unless a match is running, the match bar is
	 * forced open. The scanning panel is hidden, the scan listener is removed and the counts are
	 * requested again.
	 */
	public void createAdapter() {
		if (!MatchManager.getInstance().hasListener(matchProgressListener)) {
			startScanIfNeeded(true);
		}
		hideScanningPanel();
		letterListView.requestLayout();
		ScanUtil.getInstance(getApplicationContext()).removeScanStateListener(scanStateListener);
		requestCountUpdate();
	}

	private void showScanningPanel() {
		scanPanel.setVisibility(View.VISIBLE);
		scanBottomBar.setVisibility(View.VISIBLE);
		hideEmptyHint();
	}

	private void hideScanningPanel() {
		scanPanel.setVisibility(View.GONE);
		scanBottomBar.setVisibility(View.GONE);
	}

	public void initViews() {

	}

	/**
	 * Called from onDestroyView. It releases and pauses the album image loader created in
	 * initAlbumList.
	 */
	public void updateCountText() {

		imageLoader.release();
		imageLoader.pause();

	}

	/**
	 * Creates the image loader shared with the album adapter. A click opens the sorted list for
	 * that album id (classification 4) and passes the whole album item as a Serializable, so the
	 * item class must implement it.
	 */
	public void initAlbumList(Bundle savedInstanceState) {
		albumListView = (ListView) findViewById(R.id.local_music_album_list);
		albumFooter = getLayoutInflater(savedInstanceState).inflate(R.layout.local_music_list_footer, null);
		albumListView.addFooterView(albumFooter);
		albumListView.setDivider(null);
		albumListView.setDividerHeight(0);
		albumCountText = (TextView) albumFooter.findViewById(R.id.local_music_count_text);
		albumListView.addHeaderView(listHeaderView2);
		imageLoader = new ImageLoader(getContext(), CommonConstants.ALBUM_IMAGE_CACHE_PATH);

		albumAdapter = new SongClassificationAdapter(getContext(),
				null, imageLoader, getPagePath());
		albumListView.setAdapter(albumAdapter);

		albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (position > 0 && position - 1 != albumAdapter.getCount()) {
					BackgroundServiceUtil.trace(new TraceTask(getContext(),
							EasyTraceEvent.LOCAL_ALBUM_ITEM_CLICK));
					int index = position - 1;
					isFirstLoad = true;
					Bundle bundle = new Bundle();
					String classifyValue = "" + albumAdapter.getItem(index).getAlbumId();
					bundle.putInt("activity_index_key", 35);
					bundle.putInt("classification_key", 4);
					bundle.putString("classification_value", classifyValue);
					bundle.putString("title_key", albumAdapter.getItem(index).getName());
					bundle.putString("song_source", SourceConstants.LOCAL_MUSIC);
					bundle.putSerializable("classification_class", (Serializable) albumAdapter.getItem(index));
					getArguments().putString("key_custom_identifier", "专辑");
					startFragment(MyLocalMusicSortedListFragment.class, bundle);

				}
			}

		});

		// 滑动过快时暂停加载图片
		albumListView.setOnScrollListener(new SpecialScrollListener() {
			@Override
			public void onSpeedStateChanged(int state) {
				// State 2 resumes image loading and state 1 pauses it. Any other state leaves the
				// loader as it is.
				if (state == 2) {
					LogUtil.debug("BLUE", "speed state ok");
					imageLoader.resume();
				} else if (state == 1) {
					imageLoader.pause();
					LogUtil.debug("BLUE", "speed state too fast");
				}
			}
		});
	}

	@Override
	public void refreshEditState() {
		if (dragChanged && localAdapter != null && localAdapter.getSongList() != null) {
			ArrayList<LocalMusic> newTemp = new ArrayList<LocalMusic>();
			newTemp.addAll(localAdapter.getSongList());
			workHandler.removeMessages(29);
			workHandler.obtainMessage(29, newTemp).sendToTarget();
		}
		dragChanged = false;
	}

	/**
	 * Holding the adapter lock that dropListener also takes, it returns a copy of the song list
	 * and clears dragChanged. It returns null when nothing changed, and persistPendingSongs treats
	 * null as the stop signal.
	 */
	public ArrayList<LocalMusic> hideBottomBar() {
		ArrayList<LocalMusic> newTemp = null;
		if (localAdapter != null) {
			synchronized (localAdapter) {
				if (dragChanged && localAdapter.getSongList() != null) {
					newTemp = new ArrayList<LocalMusic>();
					newTemp.addAll(localAdapter.getSongList());
					dragChanged = false;
				}
			}
		}
		return newTemp;
	}

	@Override
	protected void showContent() {
		super.showContent();
		if (subPageType == TAB_SONG) {
			scrollLayout.findViewById(R.id.local_music_song_tab_bar).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void showContentDirect() {
		super.showContentDirect();
		if (scrollLayout.findViewById(R.id.local_music_song_tab_bar).getVisibility() == View.VISIBLE)
			scrollLayout.findViewById(R.id.local_music_song_tab_bar).setVisibility(View.GONE);
	}

	/**
	 * After an artist click, the list is redrawn once. The footer is then refreshed from
	 * localSongCount.
	 */
	private void refreshArtistTitle() {
		if (isHeaderShown) {
			isHeaderShown = false;
			if (artistAdapter != null) {
				artistAdapter.notifyDataSetChanged();
			}
		}
		artistCountText.setText(getContext().getString(R.string.local_artist_footer_count, localSongCount));
	}

	/**
	 * Called from onResume and onFragmentResume. It attaches the album adapter to the list
	 * delegate and updates the album count.
	 */
	private void refreshAlbumTitle() {
		if (albumAdapter != null) {
			getListDelegate().setAdapter(albumAdapter);
		}
		albumCountText.setText(getContext().getString(R.string.local_album_count,
				albumAdapter.getCount()));
	}

	@Override
	public void onNewBundle(Bundle arguments) {
		String fromType = arguments.getString("from_type");
		if (!TextUtils.isEmpty(fromType) && fromType.equals("scan")) {
			tabSelectListener.onTabSelected(0);
			tabIndicator.setCurrentItem(0);
		}
		super.onNewBundle(arguments);
	}

	@Override
	protected void enableDelegates() {
		super.enableDelegates();
		dragListView = (DragSortListView) getListDelegate().getListView();
		if (6 == CommonSettings.getInstance().getSortType()) {
			dragListView.setDragEnabled(true);
		} else {
			dragListView.setDragEnabled(false);
		}
		dragListView.setDropListener(dropListener);
		dragListView.setDragScrollProfile(dragScrollProfile);
		dragListView.setDragActionListener(dragActionListener);
		dragListView.setDragListener(dragListener);
		int mylocalmusicpaddingtop = getContext().getResources().getDimensionPixelSize(R.dimen.list_common_bar_header_height);
		dragListView.setDragTop(mylocalmusicpaddingtop);

		dragListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, final long id) {
				if (getSearchDelegate() != null && getSearchDelegate().isSearching()) {
					if (listClickListener != null) {
						listClickListener.onItemLongClick(position - dragListView.getHeaderViewsCount());
					}
				} else {
					if (position >= dragListView.getHeaderViewsCount()) {
						int headViewCount = ((ListView) parent)
								.getHeaderViewsCount();
						final CheckBox cb = (CheckBox) view.findViewById(R.id.playlist_song_adapter_check_box);
						boolean isPathLocalFile = FileUtils.isFileExist(localAdapter
								.getSongAt(position - headViewCount).getFilePath());
						if (!isPathLocalFile) {
							if (!getEditModeDelegate().isEditMode()) {
								turnToEditMode();
							}
							return true;
						}
						if (cb != null) {
							if (getEditModeDelegate() != null && getEditModeDelegate().isEditMode()) {
								if (!cb.isChecked()) {
									ForeAppWrapper.addToSelectedList(position - headViewCount, Long.valueOf(id));
									if (getEditModeDelegate().isAllSelected()) {
										getEditModeDelegate().updateSelectedCount();
									} else {
										getEditModeDelegate().updateSelectedCount();
									}
									cb.toggle();
								}
							} else {
								if (getEditModeDelegate() != null && !getEditModeDelegate().isEditMode()) {
									ForeAppWrapper.clearSelectedList();
								}
								turnToEditMode();
								ForeAppWrapper.addToSelectedList(position - dragListView.getHeaderViewsCount(), Long.valueOf(id));
								cb.setChecked(true);
							}
						}
						if (getEditModeDelegate() != null) {
							getEditModeDelegate().updateSelectedCount();
						}
					}
				}

				return true;
			}
		});
	}
}
