/*
 * Abstract base fragment for the local-music screen. It inflates the list layout, wires the title,
 * list, search and edit-mode delegates, and keeps one list view whose adapter is switched between
 * songs, artists, folders and albums. Loading runs through three handlers: RefreshHandler calls
 * the subclass's loadData on the work looper, subclasses post results with the send*Message
 * helpers, and UiHandler applies them on the thread that created the fragment. Search, locating
 * the playing song and download preflight go through WorkHandler, which posts results back to
 * UiHandler. The shared highlightSpans map is guarded by its own monitor because both threads use
 * it. onDestroyView removes every pending message and nulls all three handlers, so each later send
 * is dropped.
 */
package com.zaltatro.android.mymusic.localmusic;

import com.zaltatro.android.R;
import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.mediatransfer.webtransfer.fragment.WifiWebServerFragment;
import com.zaltatro.android.app.splash.AccompanimentLauncher;
import com.zaltatro.android.app.dialog.ringtone.RingtoneSetDialog;
import com.zaltatro.android.app.draglistview.DragSortListView;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.app.process.ForeAppWrapper;
import com.zaltatro.android.app.startguide.recommend.NewUserGuideUtil;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.android.common.helper.QuickMenuHelper;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.EditModeDelegate;
import com.zaltatro.android.common.delegate.ListDelegate;
import com.zaltatro.android.common.delegate.SearchDelegate;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.entity.FolderInfo2;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.entity.SongListData;
import com.zaltatro.android.common.widget.EditBarHelper;
import com.zaltatro.android.common.widget.KGScrollHeadListener;
import com.zaltatro.android.common.widget.KGScrollRelateLayout;
import com.zaltatro.android.mv.MvPlaybackHelper;
import com.zaltatro.android.mymusic.LocalMusicCache;
import com.zaltatro.android.mymusic.localmusic.protocol.SongInfoFetcher;
import com.zaltatro.android.netmusic.discovery.ui.DiscoveryMainFragment;
import com.zaltatro.android.scan.activity.ScanTypeFragment;
import com.zaltatro.android.scan.adapter.FolderAdapter;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.module.TransferHelper;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.PinyinUtils;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.framework.mymusic.cloudtool.CloudSongFixer;
import com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.framework.share.common.ShareUtils;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.source.SourceConstants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Serves as its own click listener for the play-all and edit-entry buttons and for download-cancel
 * image views, and as the title-bar callback through onTitleViewClick.
 */
public abstract class AllBaseLocalMusicFragment extends DelegateFragment
		implements View.OnClickListener, TitleBackListener.Callback {

	/**
	 * Static, so every instance shares it. onAudioCountChanged sets it to the current song count
	 * and onNoAudio resets it to 0. updateCountText reads it, so a newly built instance first
	 * shows the last count any instance saw.
	 */
	public static int localAudioCount = 0;

    /**
     * These tab ids are compared against subPageType. They are static but not final, so all
     * instances share any reassignment.
     */
    protected static int TAB_SONG = 0;
	protected static int TAB_ARTIST = 1;
	protected static int TAB_ALBUM = 2;
	protected static int TAB_FOLDER = 3;

	protected LocalMusicAdapter localAdapter;
	protected DragSortListView dragListView;
	private View localHintView;
	private View contentView;
	private View emptyHintView;
	private View noDataView;
	private View footerView;
	private View editButton;
	private View playAllView;
	private TextView countText;

	/**
	 * Runs messages 10, 12, 20, 22, 25 and 29 on the work looper. It is nulled in onDestroyView,
	 * which is why most senders check it for null first.
	 */
	protected WorkHandler workHandler = null;
	protected UiHandler uiHandler;
	protected RefreshHandler refreshHandler;

	/**
	 * Taken from the "activity_index_key" argument when present, otherwise left at 0, because -1
	 * is the "missing" default. It is passed to the song adapter and to the search delegate.
	 */
	protected int activityIndex;

	/**
	 * Set to 1 or 2 by subclasses before a reload. When applyDatas runs in edit mode, this value
	 * is passed to convertIdsToPositions to remap the kept selection, and then reset to 0.
	 */
	protected int pendingSelectMode = 0;
	public boolean isShowingBubble = false;

	protected boolean isHeaderShown = false;

    protected boolean isSearching = false;

	private Button discoveryButton;
	private Button scanButton;
	private Button wifiButton;

	private View bottomBar;
	private View backToTopView;

	protected boolean isFirstLoad = false;

	// 搜索时，记录的高亮内容
	private HashMap<Long, SpannableString> highlightSpans = new HashMap<Long, SpannableString>();

	/**
	 * Holds the tab currently shown, one of the TAB_* values. showContent, getIdentifier and
	 * isDataTypeChanged act differently on TAB_SONG.
	 */
	protected int subPageType = TAB_SONG;

	/**
	 * Visibilities of the play bar, scan-status title and footer, captured by saveHeaderVisibility
	 * when search starts and put back by restoreHeaderVisibility when it ends.
	 */
	protected int savedHeaderVisibility;
	protected int savedTitleVisibility;
	protected int savedFooterVisibility;
	/**
	 * True from a finger scroll until the list goes idle. While false, onFlingDown/onFlingUp never
	 * show the bottom bar, and the double-tap tip in HeadScrollListener is not shown.
	 */
	private boolean isScrolling = false;
	/**
	 * Set only by HeadScrollListener on idle. Work message 25 skips auto-locating while it is
	 * true, and click and refresh paths clear it so that an explicit locate still scrolls.
	 */
	private boolean hasScrolls = false;
	/**
	 * Falls back to the literal 未知来源 when the "song_source" argument is null or empty.
	 */
	private String songSource;

	protected HeaderHolder headerHolder;

	protected View songHeaderView;
	protected TextView songHeaderText;
	protected View artistLayout;
	protected ListView artistListView;
	protected View artistHeaderView;
	protected TextView artistHeaderText;
	protected View folderLayout;
	protected ListView folderListView;
	protected View albumLayout;
	protected ListView albumListView;
	protected View folderHeaderView;
	protected TextView folderHeaderText;
	/**
	 * Handed to SongClassificationAdapter when the album adapter is first built. Nothing here
	 * assigns it, so it must be set before the first album message arrives or the adapter receives
	 * null.
	 */
	protected com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;

	@Override
	public int getThisPage() {
		return 17;
	}

	/**
	 * Returns the tab the fragment is showing, as stored in subPageType.
	 */
	public int getSubPage() {
		return subPageType;
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.local_music_list_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * The order of these steps matters. The UiHandler exists before anything can post to it; the
	 * arguments must be non-null because they are read without a check; delegates are enabled
	 * before the title and list delegates are used; and initViews runs before createAdapter
	 * because it sets up the list view the adapter attaches to.
	 */
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		uiHandler = new UiHandler(this);

		// -1 is only a "not supplied" marker, so activityIndex keeps its default of 0 when the
		// argument is absent.
		int index = getArguments().getInt("activity_index_key", -1);
		if (index != -1) {
			activityIndex = index;
		}
		songSource = getArguments().getString("song_source");
		if (TextUtils.isEmpty(songSource)) {
			songSource = "未知来源";
		}
		// Both handlers are built on the looper from getWorkLooper, so loadData, searching and
		// locating all run off the main thread and must post UI work back through uiHandler.
		refreshHandler = new RefreshHandler(getWorkLooper());
		workHandler = new WorkHandler(getWorkLooper());

		// Must come before getTitleDelegate/getListDelegate are used, since those delegates only
		// exist once enabled here.
		enableDelegates();

		String title = getArguments().getString("title_key");
		getTitleDelegate().setTitle(title);
		getTitleDelegate().setMenuVisible(false);

		initViews();

		registerForContextMenu(getListDelegate().getListView());
		// Paired with unregisterReceiver in onDestroyView, so broadcasts are only handled while
		// the view exists.
		registerLocalReceiver();

		// The adapter starts with empty SongListData; real songs arrive later through
		// sendDataMessage and applyDatas.
		createAdapter();
		getListDelegate().getListView().setDividerHeight(0);
		// ADJUST_NOTHING keeps the list from resizing when the search keyboard opens;
		// onDestroyView switches the window to a different fixed mode.
		this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	}

	// 广播接收
	private void registerLocalReceiver() {
		// Each action here is routed by the if-else chain in localReceiver.onReceive; an action
		// with no branch there has no effect.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.music.listchanged");
		filter.addAction("com.zaltatro.android.music.changeto_stopstate");
		filter.addAction("com.zaltatro.android.music.playbackend");
		filter.addAction("com.zaltatro.android.user_login_success");
		filter.addAction("com.zaltatro.android.song.change.name.success");
		filter.addAction("com.zaltatro.android.user_logout");
		filter.addAction("com.zaltatro.android.action.update_local_audio_list");
		filter.addAction("com.zaltatro.android.action.ACTION_CLEAR_NAVIGATION_LOCAL_MUSIC_NEW_BUBBLE");
		filter.addAction("com.zaltatro.android.cloud_music_saved");
		filter.addAction("com.zaltatro.android.action.local_audio_change");
		filter.addAction("com.zaltatro.android.delete_audio_over");
		filter.addAction("com.zaltatro.android.music.metachanged");
		filter.addAction("android.intent.action.song.artistname.changed");
        filter.addAction("android.intent.action.cloudmusic.success");
		registerReceiver(localReceiver, filter);
	}

	/**
	 * Builds the song adapter with the list delegate's menu callback, a quick-menu helper and
	 * activityIndex. The observer broadcasts audio_list_changed on every change that leaves songs
	 * in the list, and the list mode comes from the saved local sort mode.
	 */
	private void createAdapter() {
		SongListData datas = new SongListData();
		localAdapter = new LocalMusicAdapter(this, datas, getListDelegate()
				.getMenuCallback(), QuickMenuHelper.create(this), activityIndex, false);
		localAdapter.registerDataSetObserver(adapterObserver);
		if(localAdapter != null){
			localAdapter.setListMode(CommonSettings.getInstance().getLocalSortMode());
		}
		getListDelegate().setAdapter(localAdapter);
	}

	/**
	 * Finds and wires the header, footer, play bar, empty-state buttons, search entry and bottom
	 * bar. It ends by calling the subclass hooks bindSongList and bindEmptyState, so they run with
	 * every view here already looked up.
	 */
	private void initViews() {
		noDataView = findViewById(R.id.local_music_no_data);
		localHintView = findViewById(R.id.local_music_hint);
		contentView = findViewById(R.id.content);
		getListDelegate().getListView().setHeaderDividersEnabled(false);
		getListDelegate().getListView().setDivider(null);
		playAllView = getView().findViewById(R.id.play_bar_play_all);
		playAllView.setOnClickListener(this);

		editButton = getView().findViewById(R.id.play_bar_edit_entry);
		editButton.setOnClickListener(this);

		emptyHintView = getView().findViewById(R.id.mv_sub_fragment_base_loading_view);

		// Passing false as isSelectable keeps taps on the footer from reaching onItemClick as a
		// song position.
		footerView = getLayoutInflater(null).inflate(R.layout.local_music_list_footer, null);
		getListDelegate().getListView().addFooterView(footerView, null, false);

		countText = (TextView) getView().findViewById(R.id.local_music_count_text);

		// Shows the shared static count at once, before this instance has loaded any data.
		updateCountText();

		discoveryButton = (Button) findViewById(R.id.local_music_empty_discovery);
		discoveryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BackgroundServiceUtil.trace(new TraceTask(getContext(),
						EasyTraceEvent.LOCAL_EMPTY_DISCOVERY_CLICK.withSource(getSourcePath())));
				Bundle b = null;
				startFragment(DiscoveryMainFragment.class, b);
			}
		});

		scanButton = (Button) findViewById(R.id.local_music_empty_scan);
		scanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BackgroundServiceUtil.trace(new TraceTask(getContext(),
						EasyTraceEvent.LOCAL_EMPTY_SCAN_CLICK.withSource(getSourcePath())));
				Intent intent = new Intent(getContext(), ScanTypeFragment.class);
				intent.putExtra("from", 2);
				startActivity(intent);
			}
		});

		wifiButton = (Button) findViewById(R.id.local_music_empty_wifi);
		wifiButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BackgroundServiceUtil.trace(new TraceTask(getContext(),
						EasyTraceEvent.LOCAL_EMPTY_WIFI_CLICK.withSource(getSourcePath())));
				Intent intent = new Intent(getContext(), WifiWebServerFragment.class);
				intent.putExtra("from", 1);
				startActivity(intent);
			}
		});

		headerHolder = new HeaderHolder();
		headerHolder.headerView = findViewById(R.id.local_music_header_view);
		headerHolder.coverImage = (KGImageView) findViewById(R.id.local_music_header_cover);

		getTitleDelegate().setMenuVisible(true);
		getEditModeDelegate().setEditEnabled(true);
		getEditModeDelegate().setOnSearchClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Search hides the bottom bar and turns off drag sorting; exitSearchMode turns
				// drag back on only in sort mode 6. dragListView must have been set by the
				// subclass before the user can tap search.
				enterSearchMode();
				hideBottomBar();
				dragListView.setDragEnabled(false);
				BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.LOCAL_SEARCH_CLICK));
			}
		});

		bottomBar = findViewById(R.id.local_music_bottom_bar);
		backToTopView = bottomBar.findViewById(R.id.local_music_back_to_top);
		backToTopView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// false means no delay: the locate request goes to the work thread at once and
				// shows the "located" toast when it scrolls.
				refreshDelayed(false);
				hideBottomBar();
				BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.LOCAL_LOCATE_CLICK));
			}
		});

		// The default scroll listener. Subclasses that need head scrolling can install
		// HeadScrollListener, which also records hasScrolls.
		getListDelegate().getListView().setOnScrollListener(new SimpleScrollListener());

		// Subclass hooks run last so they can rely on every view and listener above being
		// initialized.
		bindSongList();
		bindEmptyState();
	}

	/**
	 * Written by both scroll listeners when the list goes idle and sent in message 11, so the UI
	 * handler can check how long the list has been still.
	 */
	private long lastScrollTime;

	/**
	 * Forwards to the overridable handleWorkMessage, so subclasses can add work cases while
	 * keeping this looper binding.
	 */
	protected class WorkHandler extends Handler {
		public WorkHandler(Looper workLooper) {
			super(workLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			handleWorkMessage(msg);
		}

	}

	@SuppressWarnings("unchecked")
	protected void handleWorkMessage(Message msg) {
		switch (msg.what) {
		// Saves a weight-sorted song list through LocalMusicDao. obj must be an
		// ArrayList<LocalMusic>; a null obj is ignored.
		case 29: {
			if (msg.obj != null) {
				LocalMusicDao.saveFromKGSongsSortedByWeight((ArrayList<LocalMusic>) msg.obj);
			}
			break;
		}

		// Search filter. arg1 0 comes from onSearch and matches pinyin; arg1 1 comes from
		// onTextChanged with a lowercased keyword and tries the display name, then pinyin
		// initials, then full pinyin. Highlight spans are written into highlightSpans, and the
		// matched list is posted as UI message 13.
		case 12: {
			String keyword = null;
			ArrayList<LocalMusic> audio = localAdapter.getSongCopies();
			ArrayList<LocalMusic> result = new ArrayList<LocalMusic>();
			switch (msg.arg1) {
			// Tries the full pinyin first and falls back to the initials only when the full pinyin
			// does not contain the keyword. A song is kept only if its highlight helper accepts
			// the match, i.e. the match lines up with whole characters.
			case 0:
				keyword = (String) msg.obj;
				for (LocalMusic song : audio) {
					if (song.getKgFile().getPinyinName().contains(keyword)) {
						if (highlightSongName(song, keyword)) {
							result.add(song);
						}
					} else {
						String pinyinName = song.getKgFile().getPinyinNameSimple();
						if (pinyinName.contains(keyword)) {
							if (highlightZhName(song, keyword)) {
								result.add(song);
							}
						}
					}
				}
				break;
			// Null songs are skipped. Each non-empty name is lowercased so it compares with the
			// already lowercased keyword.
			case 1:
				keyword = (String) msg.obj;
				for (LocalMusic song : audio) {
					if (song == null) {
						continue;
					}
					String name1 = song.getKgFile().getDisplayName();
					if (!TextUtils.isEmpty(name1)) {
						name1 = name1.toLowerCase();
					}
					String name2 = song.getKgFile().getPinyinNameSimple();
					if (!TextUtils.isEmpty(name2)) {
						name2 = name2.toLowerCase();
					}
					String name3 = song.getKgFile().getPinyinName();
					if (!TextUtils.isEmpty(name3)) {
						name3 = name3.toLowerCase();
					}
					// 依次匹配歌名、拼音首字母、拼音全拼
					if (!TextUtils.isEmpty(name1) && name1.contains(keyword)) {
						if (highlightNameMatch(song, keyword)) {
							result.add(song);
						}
					} else if (!TextUtils.isEmpty(name2)
							&& name2.contains(keyword)) {
						if (highlightPinyinSimple(song, keyword)) {
							result.add(song);
						}
					} else if (!TextUtils.isEmpty(name3)
							&& name3.contains(keyword)) {
						if (highlightPinyin(song, keyword)) {
							result.add(song);
						}
					}
				}
				break;
			default:
				break;
			}
			// removeMessages(13) plus the 2 ms delay means that when several searches finish close
			// together, only the newest result list reaches the screen.
			UiHandler resultHandler = uiHandler;
			if (resultHandler != null) {
				Message message = new Message();
				message.what = 13;
				message.obj = result;
				resultHandler.removeMessages(13);
				resultHandler.sendMessageDelayed(message, 2);
			}
			break;
		}

		// Finds where the playing song sits in the adapter. UI message 21 shows the back-to-top
		// bubble for any index other than -1 and hides it for -1.
		case 20: {
			int pos = localAdapter == null ? 0 : localAdapter
					.locatePlayingSong();
			if (uiHandler != null) {
				uiHandler.removeMessages(21);
				uiHandler.obtainMessage(21, pos,
						0).sendToTarget();
			}
			break;
		}

		// Download preflight for a song with no usable cloud state. The song goes through
		// CloudSongFixer, and the result is sent as UI message 24, where arg1 0 means download, 1
		// means refuse as a third-party source, and 2 means the no-network toast.
		case 10: {
			LocalMusic mLocal = (LocalMusic) msg.obj;
			LocalMusic fixedMusic = CloudSongFixer.fix(mLocal);
			LogUtil.e("Jordan", "check is can download");
			if (fixedMusic != null) {
				LocalMusic local = null;
				// Only for the transfer-to-Wi-Fi action is the fixed song kept in local and, when
				// its cloud type is 2, refreshed through SongInfoFetcher. This is a network call,
				// so it runs on this work thread.
				if (pendingActionId == R.id.transfer_to_wifi_action) {
					local = fixedMusic;
					if (fixedMusic.getCloudType() == 2) {
						SongInfoFetcher protocol = new SongInfoFetcher();
						fixedMusic = protocol.fetchLocalMusicInfo(fixedMusic);
					}
				}
				LogUtil.e("Jordan", "fixedMusic hash: " + fixedMusic.getHashValue());
				UiHandler fixedHandler = uiHandler;
				if (fixedHandler == null) {
					break;
				}
				// Cloud type 1 leads to a download of fixedMusic. Type 2 sends local, which is
				// null unless the action was transfer-to-Wi-Fi, so the UI then only shows the
				// toast. Type 0 sends an empty LocalMusic, which the UI only uses for its
				// no-network toast.
				if (fixedMusic.getCloudType() == 1) {
					fixedHandler.removeMessages(24);
					fixedHandler.obtainMessage(24, 0, 0, fixedMusic).sendToTarget();
				} else if (fixedMusic.getCloudType() == 2) {
					fixedHandler.removeMessages(24);
					fixedHandler.obtainMessage(24, 1, 0, local).sendToTarget();
				} else if (fixedMusic.getCloudType() == 0) {
                    fixedHandler.removeMessages(24);
                    fixedHandler.obtainMessage(24, 2, 0, new LocalMusic()).sendToTarget();
				}
				break;
			}
			// Reached when the fixer returned null. arg1 1 with a null obj makes the UI show only
			// the third-party toast.
			UiHandler nullFixHandler = uiHandler;
			if (nullFixHandler != null) {
				nullFixHandler.removeMessages(24);
				nullFixHandler.obtainMessage(24, 1, 0, fixedMusic).sendToTarget();
			}
			break;
		}

		// Locates the playing song and places it partway down the list. The usable height is the
		// screen height minus the record-sample, header and list-bar dimensions and two item
		// margins, and is then halved. For example, 1920 − 100 − 150 − 120 − 2×10 = 1530, halved
		// to 765, so UI message 23 calls setSelectionFromTop(pos, 765). msg.obj carries the
		// showToast flag.
		case 22: {
			int pos = localAdapter == null ? 0 : localAdapter
					.locatePlayingSong();

			// 列表可用的显示高度
			int itemCount = 0;
			DisplayMetrics metric = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(metric);
			itemCount = ((metric.heightPixels
							- getContext().getResources().getDimensionPixelSize(
									R.dimen.record_sample_ver)
							- getContext().getResources().getDimensionPixelSize(
									R.dimen.list_common_bar_header_height)
							- getContext().getResources().getDimensionPixelSize(
									R.dimen.local_list_bar_height) - (getContext()
							.getResources().getDimensionPixelSize(
									R.dimen.local_list_item_margin) * 2)));
			updateListHeight(itemCount);
			itemCount = itemCount / 2;

			if (uiHandler != null) {
				uiHandler.removeMessages(23);
				uiHandler
						.obtainMessage(23, pos,
								itemCount, msg.obj).sendToTarget();
			}
			break;
		}
		// Auto-locate for requestLocate. It does nothing when the playing row already counts as
		// visible or the user has scrolled since the last reset. The offset is not halved; instead
		// it subtracts the lyric icon size and one more list-bar height. For example, 1530 − 60 −
		// 120 = 1350 pixels from the top.
		case 25: {
			if (uiHandler != null) {
				int pos = localAdapter == null ? 0 : localAdapter.locatePlayingSong();
				if (!isPositionVisible(pos)
						&& !hasScrolled()) {
					int itemCount = 0;
					DisplayMetrics metric = new DisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
					itemCount = ((metric.heightPixels
							- getContext().getResources().getDimensionPixelSize(
							R.dimen.record_sample_ver)
							- getContext().getResources().getDimensionPixelSize(
							R.dimen.list_common_bar_header_height)
							- getContext().getResources().getDimensionPixelSize(
							R.dimen.local_list_bar_height) - (getContext()
							.getResources().getDimensionPixelSize(
									R.dimen.local_list_item_margin) * 2)));
					updateListHeight(itemCount);
					itemCount = itemCount
							- getContext().getResources().getDimensionPixelSize(
									R.dimen.lyric_item_icon_size)
							- getContext().getResources().getDimensionPixelSize(
									R.dimen.local_list_bar_height);

					if (uiHandler != null) {
						uiHandler.removeMessages(23);
						uiHandler
								.obtainMessage(23, pos,
										itemCount, msg.obj).sendToTarget();
					}
				}
			}
			break;
		}

		default:
			break;
		}
	}

	/**
	 * 判断当前播放的歌曲是否在列表中可见
	 */
    protected boolean isPositionVisible(int currentPosition) {
    	int firstPos = getListDelegate().getListView().getFirstVisiblePosition();
    	int lastPos = getListDelegate().getListView().getLastVisiblePosition();
		LogUtil.e("Jordan", "currentPosition: " + currentPosition);
    	boolean isInView = (currentPosition < lastPos - 4 && currentPosition >= firstPos);
    	return isInView;
    }

	/**
	 * Runs on the work looper. Message 1 calls loadData with the fragment arguments, forcing a
	 * reload when arg1 is 1; message 2 calls the subclass's onRefreshRequested.
	 */
	public class RefreshHandler extends Handler {
		public RefreshHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			boolean force;
			switch (msg.what) {
			case 1:
				force = msg.arg1 == 1;
				loadData(getArguments(), force);
				break;
			case 2:
				onRefreshRequested();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Static, holding the fragment only weakly, so queued messages do not keep a destroyed
	 * fragment alive. It is built without a looper in onViewCreated, so it runs on that thread's
	 * looper, and it drops every message once the fragment is gone or isAlive returns false.
	 */
	static class UiHandler extends Handler {
		private final WeakReference<AllBaseLocalMusicFragment> fragmentRef;

		public UiHandler(AllBaseLocalMusicFragment fragment) {
			fragmentRef = new WeakReference<AllBaseLocalMusicFragment>(fragment);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			AllBaseLocalMusicFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.isAlive()) {
				return;
			}
			switch (msg.what) {
			// Song data from sendDataMessage. arg1 requests a locate of the playing song after
			// applying, and arg2 turns on the local icon. requestCountUpdate then re-evaluates the
			// back-to-top bubble.
			case 7: {
				if (msg.obj != null && msg.obj instanceof SongListData) {
					SongListData datas = (SongListData) msg.obj;
					boolean setSelection = msg.arg1 == 1 ? true : false;
					fragment.applyDatas(datas, setSelection, msg.arg2 == 1);
					fragment.requestCountUpdate();
				}
				break;
			}
			case 8:
				if (msg.obj != null) {
					fragment.showSearchResults((ArrayList<LocalMusic>) msg.obj);
				}
				break;
			// Shows a search result list as the main adapter's data, replacing both the visible
			// list and the full list. Unlike message 8 it does not update the count or the empty
			// state.
			case 9: {
				ArrayList<LocalMusic> searchResult = (ArrayList<LocalMusic>) msg.obj;
				SongListData datas = new SongListData();
				datas.setSongs(searchResult);
				datas.setAllSongs(searchResult);
				fragment.localAdapter.setData(datas);
				break;
			}
			case 21: {
				LogUtil.d("rqplay", "refreshListItemClickPosition:" + msg.arg1);
				if (msg.arg1 == -1) {
					fragment.hideBubble();
				} else {
					fragment.showBubble();
				}

				break;
			}

			// The progress dialog opened before work message 10 is dismissed first. arg1 0 starts
			// a download into the fixed save folder; arg1 1 marks the song as pending in the
			// adapter when one is given and shows the third-party toast; arg1 2 shows the
			// no-network toast.
			case 24:
				fragment.dismissProgressDialog();
				if (msg.arg1 == 0) {
					String saveDir = CommonConstants
							.getFullPath("/kugou/down_c/default/");
					fragment.downloadMusicWithSelector(
							(LocalMusic) msg.obj, saveDir);
				} else if (msg.arg1 == 1) {
                    if (msg.obj != null) {
                        LocalMusic localMusic = (LocalMusic) msg.obj;
                        fragment.localAdapter.setPendingFile(localMusic.getFileId(), localMusic.getHashValue());
                    }
					fragment.showToast("第三方歌源，无法下载");
                } else if (msg.arg1 == 2) {
                    fragment.showToast("似乎没有网络可用");
                }
				break;

			// The highlight map is cloned under its lock, so the result adapter gets a snapshot
			// that the next search's clear() cannot empty.
			case 13: {
				ArrayList<LocalMusic> result = (ArrayList<LocalMusic>) msg.obj;
				synchronized (fragment.highlightSpans) {
					fragment.getSearchDelegate().showResults(result, (HashMap<Long, SpannableString>) fragment.highlightSpans
                            .clone());
				}
				break;
			}

			// Each pair of codes reaches the same setup method. The send helpers here use 14, 16
			// and 27.
			case 14:
			case 15:
				if (msg.obj != null) {
					fragment.setupArtistAdapter((ArrayList<FolderInfo2>) msg.obj);
				}
				break;

			case 16:
			case 17:
				if (msg.obj != null) {
					fragment.setupFolderAdapter((ArrayList<FolderInfo2>) msg.obj);
				}
				break;

			case 26:
			case 27:
				if (msg.obj != null) {
					fragment.setupAlbumAdapter((ArrayList<FolderInfo2>) msg.obj);
				}
				break;

			// These UI message codes are separate from the work handler's: UI 10 empties the song
			// adapter and reattaches it.
			case 10:
				fragment.localAdapter.clear();
				fragment.getListDelegate().setAdapter(fragment.localAdapter);
				break;

			// Auto-hides the bottom bar. The message carries the idle time it was sent for, and
			// the bar is hidden only if at least 2000 ms have passed since then. The scroll
			// listeners post it with delays of 2010 or 5000 ms, and each new idle cancels the
			// earlier message.
			case 11: {
				long recordflag = (Long) msg.obj;
				LogUtil.d("rqlocal", "System.currentTimeMillis() - recordflag="
						+ (System.currentTimeMillis() - recordflag));
				if (System.currentTimeMillis() - recordflag >= 2000) {
					fragment.hideBottomBar();
				}
				break;
			}

			// Jumps to arg1 with a top offset of arg2 pixels, and shows the "located" toast when
			// the bundle's isShowToast flag is set.
			case 19: {
				fragment.getListDelegate().getListView()
						.setSelectionFromTop(msg.arg1, msg.arg2);
				boolean isShowToast = msg.getData().getBoolean("isShowToast");
				if (isShowToast) {
					Toast.makeText(KGCommonApplication.getContext(), "已定位到当前播放曲目",
							3000).show();
				}
				break;
			}

            case 23:
                fragment.scrollToSmallBubble(msg.arg1, (Boolean) msg.obj, msg.arg2);
                break;
			default:
				break;
			}
		}
	}

	/**
	 * shouldTraceShow records that the bubble just became visible, so the next showBottomBar logs
	 * the bubble-show trace once. headerEnabled is true while the bubble is shown and gates the
	 * bottom bar on scroll.
	 */
	private boolean shouldTraceShow = false;
	private boolean headerEnabled = false;

	/**
	 * Does nothing on an empty list. Otherwise it clears hasScrolls and asks the work thread to
	 * scroll to the playing song at once, with no toast.
	 */
	protected void refreshPlayingPosition() {
		if (localAdapter != null && localAdapter.getSongCount() > 0) {
			setHasScrolls(false);
			sendScrollMessage(false, false);
		}
	}

	protected abstract void bindSongList();

	protected abstract void bindEmptyState();

	/**
	 * Redraws rows only when refresh is true, but always re-evaluates the back-to-top bubble for
	 * the current adapter.
	 */
	public void refreshAdapter(boolean refresh) {
		LocalMusicAdapter adapter = localAdapter;
		if (adapter != null) {
			if (refresh) {
				adapter.notifyDataSetChanged();
			}
			requestCountUpdate();
		}
	}

	/**
	 * Cancels any pending bubble update and restarts work message 20, which finds the playing song
	 * and then shows or hides the back-to-top bubble.
	 */
	public void requestCountUpdate() {
		if (uiHandler != null) {
			uiHandler.removeMessages(21);
		}
		if (workHandler != null) {
			workHandler.removeMessages(20);
			workHandler.sendEmptyMessage(20);
		}
	}

	/**
	 * Safe to call from the work thread that runs loadData. After onDestroyView uiHandler is null
	 * and the data is dropped. max becomes arg1, which triggers a locate after applying; local
	 * becomes arg2, which shows the local icon.
	 */
	protected void sendDataMessage(
			SongListData datas, boolean max, boolean local) {
		if (uiHandler != null) {
			Message message = new Message();
			message.what = 7;
			message.obj = datas;
			message.arg1 = max ? 1 : 0;
			message.arg2 = local ? 1 : 0;
			uiHandler.sendMessage(message);
		}
	}

	/**
	 * Posts artist groups as UI message 14, which calls setupArtistAdapter on the UI thread.
	 */
	protected void sendArtistsMessage(ArrayList<FolderInfo2> artists) {
		if (uiHandler != null) {
			Message message = new Message();
			message.what = 14;
			message.obj = artists;
			uiHandler.sendMessage(message);
		}
	}

	/**
	 * Posts folder groups as UI message 16, which calls setupFolderAdapter on the UI thread.
	 */
	protected void sendFoldersMessage(ArrayList<FolderInfo2> folders) {
		if (uiHandler != null) {
			Message message = new Message();
			message.what = 16;
			message.obj = folders;
			uiHandler.sendMessage(message);
		}
	}
	
	/**
	 * Posts album groups as UI message 27, which calls setupAlbumAdapter on the UI thread.
	 */
	protected void sendAlbumsMessage(ArrayList<FolderInfo2> albums) {
		if (uiHandler != null) {
			Message message = new Message();
			message.what = 27;
			message.obj = albums;
			uiHandler.sendMessage(message);
		}
	}
	
	private void updateListHeight(int itemCount) {
        if (NetworkUtils.getSdkVersion() >= android.os.Build.VERSION_CODES.KITKAT) {
            itemCount = itemCount - NetworkUtils.getStatusBarHeight(getContext());
        }
	}

	/**
	 * Runs on the UI thread for message 7. When the adapter already exists, the new data is set
	 * and the adapter reattached. In edit mode the selection is rebuilt, then the count or empty
	 * state is updated, and the playing song is located when max is set.
	 */
	protected void applyDatas(SongListData datas, boolean max,
			boolean local) {
		ArrayList<LocalMusic> kgSongs = datas.getSongs();
		if (localAdapter == null) {
			createAdapter();
		} else {
			localAdapter.setShowLocalIcon(local);
			localAdapter.setData(datas);
			getListDelegate().setAdapter(localAdapter);
		}

		// Selections are kept as ids in ForeAppWrapper. After a reload the rows can move, so
		// positions are recomputed from the ids, and the selected list is cleared and refilled
		// with the new positions and the same ids.
		if (getEditModeDelegate().isEditMode()) {
			if (pendingSelectMode == 2) {
				long[] seletedIds = ForeAppWrapper.getSelectedIds();
				int[] selectedPositions = localAdapter.convertIdsToPositions(seletedIds,2);
				ForeAppWrapper.clearSelectedList();
				ForeAppWrapper.addToSelectedList(selectedPositions,seletedIds);
				pendingSelectMode = 0;
			} else if (pendingSelectMode == 1) {
				long[] seletedIds = ForeAppWrapper.getSelectedIds();
				int[] selectedPositions = localAdapter
						.convertIdsToPositions(seletedIds,1);
				ForeAppWrapper.clearSelectedList();
				ForeAppWrapper.addToSelectedList(selectedPositions,seletedIds);
				pendingSelectMode = 0;
			}
		}

		if (kgSongs != null && kgSongs.size() > 0) {
			onAudioCountChanged(kgSongs.size());
		} else {
			onNoAudio();
		}

		if (max) {
			refreshPlayingPosition();
		}
	}

	/**
	 * Reattaches the song adapter, dismisses any progress dialog, stores the count in the shared
	 * static, refreshes the count label and shows the list.
	 */
	protected void onAudioCountChanged(int count) {
		if (localAdapter != null) {
			getListDelegate().setAdapter(localAdapter);
		}
		dismissProgressDialog();
		localAudioCount = count;
		updateCountText();
		showContent();
	}

	/**
	 * The tab adapters are built lazily and then reused. The single list view switches between
	 * them and localAdapter.
	 */
	protected ArtistListAdapter artistAdapter;
	protected FolderAdapter folderAdapter;
	protected SongClassificationAdapter albumAdapter;

	/**
	 * The first call builds the adapter and later calls only swap its data. The list view is then
	 * pointed at it, and the size picks the count or empty hook; an empty or null list goes to
	 * onArtistEmpty.
	 */
	protected void setupArtistAdapter(ArrayList<FolderInfo2> artists) {
		LogUtil.e("Morgan", "setupArtistAdapter--->");
		if (artistAdapter == null) {
			artistAdapter = new ArtistListAdapter(getContext(), artists, getPagePath());
		} else {
			artistAdapter.setDatas(artists);
		}

		getListDelegate().setAdapter(artistAdapter);
		if (artists != null && artists.size() > 0) {
			onArtistCountChanged(artists.size());
		} else {
			onArtistEmpty();
		}
	}

	/**
	 * Same lazy pattern for folders: FolderAdapter is built in NORMAL mode bound to the shared
	 * list view, then only fed new data.
	 */
	protected void setupFolderAdapter(ArrayList<FolderInfo2> folders) {
		if (folderAdapter == null) {
			folderAdapter = new FolderAdapter(getListDelegate().getListView(), getContext(), folders, FolderAdapter.Mode.NORMAL,
					null);
		} else {
			folderAdapter.setData(folders);
		}
		getListDelegate().setAdapter(folderAdapter);
		if (folders != null && folders.size() > 0) {
			onFolderCountChanged(folders.size());
		} else {
			onFolderEmpty();
		}
	}

	/**
	 * Same lazy pattern for albums. It uses the imageLoader field as it stands at the first call.
	 */
	protected void setupAlbumAdapter(ArrayList<FolderInfo2> albums) {
		if (albumAdapter == null) {
			albumAdapter = new SongClassificationAdapter(getContext(), albums, imageLoader, getPagePath());
		} else {
			albumAdapter.setDatas(albums);
		}
		getListDelegate().setAdapter(albumAdapter);
		if (albums != null && albums.size() > 0) {
			onAlbumCountChanged(albums.size());
		} else {
			onAlbumEmpty();
		}
	}

	/**
	 * Hooks that subclasses override to react to tab counts; by default they do nothing.
	 */
	protected void onAlbumCountChanged(int size) {

	}

	protected void onAlbumEmpty() {

	}

	protected void onArtistCountChanged(int size) {

	}

	protected void onArtistEmpty() {
	}

	protected void onFolderCountChanged(int size) {
	}

	protected void onFolderEmpty() {
	}

	/**
	 * Fires for every notifyDataSetChanged on the song adapter, but broadcasts audio_list_changed
	 * only while the adapter holds at least one song.
	 */
	private final DataSetObserver adapterObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			int count = localAdapter == null ? 0 : localAdapter.getSongCount();
			if (count > 0) {
				AllBaseLocalMusicFragment.this.sendBroadcast(new Intent(
						"com.zaltatro.android.action.audio_list_changed"));
			}
		}

		@Override
		public void onInvalidated() {
		}
	};

	/**
	 * Installed through EditBarHelper.setListener in turnToEditMode. It lets the subclass refresh
	 * its edit state first, then forwards the click or dismiss to the edit delegate's own listener
	 * when one exists.
	 */
	private EditBarHelper.Listener editBarListener = new EditBarHelper.Listener() {
		@Override
		public void onBarClick(View v) {
			refreshEditState();
			if (getEditModeDelegate() != null && getEditModeDelegate().getEditBarListener() != null) {
				getEditModeDelegate().getEditBarListener().onBarClick(v);
			}
		}

		@Override
		public void onBarDismiss() {
			refreshEditState();
			if (getEditModeDelegate() != null && getEditModeDelegate().getEditBarListener() != null) {
				getEditModeDelegate().getEditBarListener().onBarDismiss();
			}
		}
	};

	/**
	 * After the handlers are emptied and nulled, work already in progress finds uiHandler null and
	 * drops its result, and the send helpers become no-ops.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		unregisterReceiver(localReceiver);

		if (workHandler != null) {
			workHandler.removeCallbacksAndMessages(null);
			workHandler = null;
		}

		if (refreshHandler != null) {
			refreshHandler.removeCallbacksAndMessages(null);
			refreshHandler = null;
		}

		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
			uiHandler = null;
		}

		// Replaces the ADJUST_NOTHING mode set in onViewCreated with a different fixed mode when
		// the view goes away.
		this.getActivity().getWindow().setSoftInputMode(20);
	}

    protected final int modePlay = 1;
    protected final int modeAdd = 2;
    /**
     * List positions queued by the play-menu item while its animation runs. Each animation end
     * drains the whole queue, so two quick taps both play on the first animation end and the
     * second message finds the queue empty.
     */
    private List<Integer> pendingPlayPositions = new ArrayList<Integer>();
    /**
     * Built with the no-argument Handler constructor in a field initializer, so it uses the looper
     * of the thread that constructs the fragment.
     */
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    for (Integer pos : pendingPlayPositions) {
                        LocalMusic song = localAdapter.getSongAt(pos);
                        PlaybackServiceUtil.insertPlay(getActivity(), song.getKgFile(), false, getPagePath());
                    }
                    pendingPlayPositions.clear();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Remembers which download-type menu item was tapped. The mobile-data retry re-enters with the
     * same item, and work message 10 reads it to decide whether a cloud-type-2 song gets its info
     * fetched.
     */
    private int pendingActionId = -1;

    protected final ListDelegate.Callback listClickListener = new ListDelegate.Callback() {

		@Override
		public void onMenuToggle(int position) {
			if (getEditModeDelegate().isEditMode()) {
				return;
			}

			localAdapter.toggleQuickMenu(position);
		}

		@Override
		public void onMenuItemClick(MenuItem item, int position, View v) {
			TraceTask.traceMenuClick(item.getItemId(),
					getContext(), 0);
			switch (item.getItemId()) {
			case com.zaltatro.android.R.id.op_insert_play: // 更多's 插播 (QuickMenuHelper.create)
			case R.id.net_song_menu_play_next:
				PlaybackServiceUtil.insertPlay(
						getContext().getApplicationContext(),
						localAdapter.getSongAt(position), true,
						getPagePath());
				break;

			// Songs without a file are ignored. Playback waits for the add-to-queue animation;
			// playHandler message 1 then inserts every queued position.
			case R.id.playlist_menu_play:
				final LocalMusic local = localAdapter.getSongAt(position);
				if (local == null || local.getKgFile() == null) {
					break;
				}
                pendingPlayPositions.add(position);
                SongAnimHelper.startAddToQueueAnim(getContext(), v, new SongAnimHelper.AnimEndCallback() {
                    @Override
                    public void onAnimEnd() {
                        playHandler.sendEmptyMessage(1);
                    }
                });
				break;

			case com.zaltatro.android.R.id.popup_fav_song: // the quick menu's 收藏 (LocalMusicAdapter)
			case com.zaltatro.android.R.id.op_add_to_cloud: // 更多's 添加到歌单 (QuickMenuHelper.create)
			case R.id.net_song_menu_favorite:
				LocalMusic addSong = localAdapter.getSongAt(position);
				DeviceUtils.collectLocalMusic(addSong, AllBaseLocalMusicFragment.this);
				break;

			case R.id.local_menu_send:
				LocalMusic sendSong = localAdapter
						.getSongAt(position);
				if (sendSong !=null) {
					DeviceUtils.sendFile(getContext(), sendSong.getFilePath());
				}
				break;
			// The song-detail item and net_song_menu_add_to_list both open the file-info view for
			// the song.
			case com.zaltatro.android.R.id.op_song_detail: // 更多's 歌曲信息 (QuickMenuHelper.create)
			case R.id.net_song_menu_add_to_list:
				LocalMusic shareSong = localAdapter.getSongAt(position);
				DeviceUtils.showFileInfo(shareSong.getKgFile(), AllBaseLocalMusicFragment.this);
				break;
			// This id sends the song through DeviceUtils.sendSong and records a send trace.
			case R.id.search_menu_singer:
				LocalMusic song = localAdapter.getSongAt(position);
				DeviceUtils.sendSong(song, AllBaseLocalMusicFragment.this);
				BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.LOCAL_SEND_SONG.withSource(
						"本地-单曲")));
				break;
            // Needs mounted external storage. The transfer module is loaded by name and its
            // activity is looked up by reflection; any exception, such as the class not being
            // found, unloads the module again. The activity starts only for a non-null song, with
            // its file id as an extra.
            case com.zaltatro.android.R.id.transfer: // the quick menu's 传歌 (QuickMenuHelper.create)
            case R.id.search_menu_info:
                LogUtil.e("Enter", "transfer");
                if (!NetworkUtils.isSdcardAvailable()) {
                    showToast("SD卡未挂载,暂不能用传歌功能");
                    break;
                }
                try {
                    TransferHelper.getInstance(KGCommonApplication.getAppContext()).loadModule("moduletransfer");
                    Class<?> cls = Class.forName("com.zaltatro.android.mediatransfer.aptransfer.fragment.SingerSongWifiTransferFragment");
                    Intent intent = new Intent(getApplicationContext(), cls);
                    if (localAdapter != null) {
                        LocalMusic currentPlaySong = localAdapter.getSongAt(position);
                        if (currentPlaySong != null) {
                            intent.putExtra("songFileId", currentPlaySong.getFileId());
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    TransferHelper.getInstance(KGCommonApplication.getAppContext()).unloadModule("moduletransfer");
                }

                break;
                // Sharing needs network access and online mode. A song without a hash is reloaded
                // from the database by file id, and source type 1 is refused. Otherwise the name,
                // singer, hash, duration, mix id and album id are copied into ShareSong.
                case com.zaltatro.android.R.id.op_share: // 更多's 分享 (QuickMenuHelper.create)
                case R.id.net_song_menu_share:
                    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        showToast(R.string.no_network);
                        break;
                    }
                    if (!EnvManager.isOnline()) {
                        NetworkUtils.showOfflineTip(getContext());
                        break;
                    }
                    LocalMusic mLoacal  = localAdapter.getSongAt(position);
                    if (mLoacal.getHashValue() == null) {
                        mLoacal = LocalMusicDao.getLocalMusicByFileId(mLoacal.getFileId());
                    }
                    if (mLoacal == null) {
                        break;
                    }
                    if (mLoacal.getSourceType() == 1) {
                        showToast("第三方歌源，无法分享");
                        break;
                    }
                    ShareSong shareSongInfo = new ShareSong();
                    shareSongInfo.fileName = mLoacal.getFileName();
                    shareSongInfo.displayName = mLoacal.getDisplayName();
                    shareSongInfo.singerName = mLoacal.getSingerName();
                    shareSongInfo.hash = mLoacal.getHashValue();
                    shareSongInfo.duration = mLoacal.getDuration();
                    shareSongInfo.mixId = mLoacal.getMixId();
                    shareSongInfo.albumId = mLoacal.getAlbumId();
                    ShareUtils.share(getContext(), shareSongInfo);
                    break;
			// Builds a one-item MV list from the song's MV hash, with a thumbnail URL derived from
			// that hash, and starts it at index 0. Any exception is printed and swallowed, so a
			// failure leaves the screen unchanged.
			case R.id.net_song_menu_mv:
				try {
					MvPlaybackHelper mvh = new MvPlaybackHelper(AllBaseLocalMusicFragment.this);
					if(localAdapter != null) {
						LocalMusic song0 = localAdapter.getSongAt(position);
						if (song0 != null) {
							ArrayList<MV> mvs = new ArrayList<MV>();
							String currentSourcePath = getSourcePath();
							MV mvTmp = new MV(currentSourcePath);
							mvTmp.setSingerName(song0.getSingerName());
							mvTmp.setDisplayName(song0.getDisplayName());
							mvTmp.setMvHashValue(song0.getMvHashValue());
							String imgUrl = MvPlaybackHelper.buildMvThumbUrl(mvTmp.getMvHashValue());
							mvTmp.setImageUrl(imgUrl);
							mvs.add(mvTmp);
							mvh.playMvList(mvs, currentSourcePath, 0, 2);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

            case com.zaltatro.android.R.id.op_ringtone: // 更多's 设为铃声 (QuickMenuHelper.create)
            case R.id.net_song_menu_ringtone:
                RingtoneSetDialog dialogRingSetting = new RingtoneSetDialog(getContext(), localAdapter.getSongAt(position).getKgFile());
                dialogRingSetting.show();
                break;
			// The action id is stored first so the mobile-data retry and work message 10 can see
			// it. The checks run in order: network, online mode, mobile-data confirmation,
			// storage. The first one that fails ends the click.
			case com.zaltatro.android.R.id.popup_download_fanxing2: // the quick menu's 下载 (LocalMusicAdapter)
			case R.id.net_song_menu_download:
			case R.id.net_song_menu_download_hq:
			case R.id.transfer_to_wifi_action:
				pendingActionId = item.getItemId();
				if (!NetworkUtils.isNetworkAvailable(
						getActivity())) {
					showToast(R.string.no_network);
					break;
				}
                if (!EnvManager.isOnline()) {
                    NetworkUtils.showOfflineTip(getActivity());
                    break;
                }

				// On a mobile network, until the user lets it spend mobile data, the confirmation
				// dialog is shown and its 继续下载 takes this click again.
				if (NetworkUtils.needMobileNetworkConfirm(
						getActivity())) {
					NetworkUtils.showMobileNetworkConfirm(getActivity(), "继续下载", new View.OnClickListener() {
						public void onClick(View view) {
							onMenuItemClick(item, position, v);
						}
					});
					break;
				}
				if (!NetworkUtils.isSdcardAvailable()) {
					showToast("没有SD卡，暂时不能下载哦");
					break;
				}
				// A song without a hash is reloaded from the database by file id. The reload may
				// return null, which is handled by the null checks below.
				LocalMusic downloadSong = localAdapter.getSongAt(position);
				LogUtil.e("Jordan", "song hash: " + downloadSong.getHashValue());
				if (downloadSong.getHashValue() == null){
					downloadSong = LocalMusicDao.getLocalMusicByFileId(downloadSong.getFileId());
					if (downloadSong != null) {
						LogUtil.e("Jordan", "song2 hash: " + downloadSong.getHashValue());
					}
				}
				// Any cloud type other than 2 is marked with download type 4. Type 0 first goes
				// through the fixer on the work thread behind a progress dialog; other types are
				// downloaded into the fixed save folder at once.
				if (downloadSong != null && downloadSong.getCloudType() != 2) {
					downloadSong.setDownloadType(4);
					if (downloadSong.getCloudType() == 0) {
						showProgressDialog();
						workHandler.obtainMessage(10, 0, 0, downloadSong).sendToTarget();
					} else {
                        String saveDir = CommonConstants.getFullPath("/kugou/down_c/default/");
                        downloadMusicWithSelector(downloadSong, saveDir);
					}
					break;
				}
				// A cloud-type-2 song that is not source type 1 still goes through the work thread
				// when the action is transfer-to-Wi-Fi. Every other case, including a null song,
				// gets the third-party toast.
				if (downloadSong != null && downloadSong.getSourceType() != 1 && pendingActionId == R.id.transfer_to_wifi_action) {
					showProgressDialog();
					workHandler.obtainMessage(10, 0, 0, downloadSong).sendToTarget();
					break;
				}
				showToast("第三方歌源，无法下载");
				break;

            // Needs network and online mode. On a mobile network it only shows the dialog and
            // returns, with no retry callback. Otherwise it launches the accompaniment screen
            // using the song's name and singer.
            case R.id.single_ringtone_set:
                if (!NetworkUtils.isNetworkAvailable(
                        getActivity())) {
                    showToast(R.string.no_network);
                    break;
                }

                if (!EnvManager.isOnline()) {
                    NetworkUtils.showOfflineTip(getActivity());
                    break;
                }

                if (NetworkUtils.isMobileNetwork(
                        getActivity())) {
                    NetworkUtils.showMobileNetworkDialog(getActivity(),
                            "继续下载");
                    break;
                }
                LogUtil.e("Jordan", "all base loacl accom");
                if(localAdapter != null) {
                    LocalMusic song2 = localAdapter.getSongAt(position);
                    if (song2 != null) {
                        AccompanimentLauncher.launch(song2.getSongName(),
                                song2.getSingerName(), getActivity(), "ktv_ting_localmusic_gorecord");
                    }
                }
                break;
			// Deletion is done by LocalMusicAdapter.deleteLocalMusic for the song at position.
			case R.id.popup_delete_fanxing:
				Intent extra = new Intent();
				extra.putExtra("mTitle", getArguments().getString("title_key"));
				LocalMusic deleteSong = localAdapter.getSongAt(position);

				LocalMusicAdapter.deleteLocalMusic(deleteSong, AllBaseLocalMusicFragment.this);
				break;
			default:
				break;
			}
		}

		@Override
		public boolean onItemLongClick(int position) {
			return false;
		}

		@Override
		public void onItemClick(ListView listView, View view, int position, long id) {
			setHasScrolls(false);
			int pos = position - getListDelegate().getListView().getHeaderViewsCount();
			if (localAdapter.isSectionHeader(pos)) {
				return;
			}

			LocalMusic song = localAdapter.getSongAt(pos);
			// 处于编辑状态
			if (getEditModeDelegate().isEditMode()) {
				// 文件存在才能编辑
				if (FileUtils.isFileExist(song.getFilePath())) {
					// The checkbox is read before it is toggled: a checked box removes the row
					// from the selection, an unchecked one adds it. Select-all is on only when the
					// selected count equals the song count.
					int i = listView.getHeaderViewsCount();
					CheckBox checkBox = (CheckBox) view
							.findViewById(R.id.playlist_song_adapter_check_box);
					if (checkBox != null) {
						if (checkBox.isChecked()) {
							ForeAppWrapper.removeFromSelectedList(position - i, id);
						} else {
							ForeAppWrapper.addToSelectedList(position - i, Long.valueOf(id));
						}
						if (localAdapter.getSongCount() != ForeAppWrapper.getSelectedSize()) {
							getEditModeDelegate().setAllChecked(false);
						} else {
							getEditModeDelegate().setAllChecked(true);
						}
						checkBox.toggle();
					}
					getEditModeDelegate().updateSelectedCount(localAdapter.getSongCount(), ForeAppWrapper.getSelectedSize());
				}
			} else {
				// A song whose file is gone opens the missing-file dialog. Tapping the song that
				// is already playing from playlist id -1, the id playAll is given here, toggles
				// pause and play instead of restarting it.
				if (!FileUtils.isFileExist(song.getFilePath())) {
					LocalMusicAdapter
                            .showFileMissingDialog(song, AllBaseLocalMusicFragment.this);
				} else if (PlaybackServiceUtil.comparePlaySongAndInputSong(localAdapter.getSongAt(pos)
						.getKgFile())
						&& CommonSettings.getInstance().getCurrentPlaylistId() == -1L) {
					if (PlaybackServiceUtil.isPlaying()) {
						PlaybackServiceUtil.pause();
					} else {
						PlaybackServiceUtil.play();
					}
				} else {
                    if (!isSearchMode) {
                        // The queue is rebuilt from songs whose files still exist. j first holds
                        // pos and is moved to the clicked song's index after filtering. For
                        // example, with five songs, the third one tapped and the first file
                        // missing, four remain and playback starts at index 1.
                        List<LocalMusic> allAudios = localAdapter.getSongCopies();
                        List<LocalMusic> removes = new ArrayList<LocalMusic>();
                        // toAudioPosition turns a list position that counts section headers into
                        // an index into the song list.
                        LocalMusic currentById = allAudios.get(localAdapter.
                                toAudioPosition(pos));
                        int j = pos;
                        for (int i = 0; i < allAudios.size(); i++) {
                            if (!FileUtils.isFileExist(allAudios.get(i).getFilePath())) {
                                removes.add(allAudios.get(i));
                            }
                        }

                        for (int k = 0; k < removes.size(); k++) {
                            allAudios.remove(removes.get(k));
                        }

                        // With no playable files left, nothing plays and no play trace is sent.
                        if(allAudios.size() == 0){
                        	return;
						}

                        final KGFile[] files = new KGFile[allAudios.size()];
                        for (int i = 0; i < allAudios.size(); i++) {
                            if (allAudios.get(i).equals(currentById)) {
                                j = i;
                            }
                            files[i] = allAudios.get(i).getKgFile();
                            if(files[i] != null){
                                // Each queued file is tagged with the local-music single-song
                                // source path before it is handed to the player.
                                files[i].setSourcePath(SourceConstants.LOCAL_MUSIC+"/单曲");
                            }
                        }
                        final int pos2 = j;

                        // getChildAt needs an index relative to the first visible row; if that row
                        // is not on screen, the view passed to the click is animated instead.
                        View animView = listView.getChildAt(position - listView.getFirstVisiblePosition());
                        if (animView == null) {
                            animView = view;
                        }
                        SongAnimHelper.startPlayAnim(getContext(), animView, new SongAnimHelper.AnimEndCallback() {
                            @Override
                            public void onAnimEnd() {
                                PlaybackServiceUtil.playAll(getContext(), files, pos2,
                                        -1L, getPagePath());
                            }
                        });

                    } else {
                        // In search mode the search is closed first. If the FM or channel player
                        // is active, the queue is replaced with just this song; otherwise the song
                        // is inserted into the current queue.
                        getSearchDelegate().exitSearch();
                        pos = localAdapter.toAudioPosition(pos);
                        if (pos < 0) {
                            return;
                        }

                        View animView = listView.getChildAt(position - listView.getFirstVisiblePosition());
                        if (animView == null) {
                            animView = view;
                        }
                        final LocalMusic selectSong = localAdapter.getSourceSong(pos);
                        selectSong.setSource(SourceConstants.LOCAL_MUSIC+"/单曲");
                        SongAnimHelper.startPlayAnim(getContext(), animView, new SongAnimHelper.AnimEndCallback() {
                            @Override
                            public void onAnimEnd() {
                                if (KGFmPlaybackServiceUtil.isCurrentUseKGFmPlayer()
                                        || KGFmPlaybackServiceUtil.isPlayChannelMusic()) {
                                    KGFile[] files1 = new KGFile[1];
                                    for (int j = 0; j < files1.length; j++) {
                                        files1[j] = selectSong.getKgFile();
                                    }
                                    PlaybackServiceUtil.playAll(getContext(), files1, 0,
                                            -1L, getPagePath());
                                } else {
                                    PlaybackServiceUtil.insertPlay(getContext(), selectSong.getKgFile(), true,
                                            getPagePath());
                                }
                            }
                        });
                    }
                    BackgroundServiceUtil.trace(new TraceTask(getContext(),
                            EasyTraceEvent.LOCAL_PLAY_SONG.withValue(0)));
				}
			}
		}
	};

	private final EditModeDelegate.Callback editModeCallback = new EditModeDelegate.Callback() {

		@Override
		public void onEditModeExit() {
            // The normal play bar is shown again only outside search, where enterSearchMode keeps
            // it hidden.
            if (!isSearchMode) {
                LogUtil.e("edit", "allbaselocalmusicfragment show header bar");
                getView().findViewById(R.id.play_bar_normal).setVisibility(View.VISIBLE);
            }
			refreshEditState();

            // In sort mode 6 the ordering guide appears after leaving edit mode until the user
            // taps it, which clears the setting so it is shown only once.
            if (CommonSettings.getInstance().isShowMultipleOrderGuide() && CommonSettings.getInstance().getLocalSortMode() == 6) {
                NewUserGuideUtil.getInstance().showLocalMultipleCustomOrderGuide(new NewUserGuideUtil.OnNewUserGuideOrderAreaClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonSettings.getInstance().setShowMultipleOrderGuide(false);
                    }
                });
            }
		}

		@Override
		public void onEditModeEnter() {
		}

		@Override
		public void onCheckAll(boolean checkAll) {
		}

		@Override
		public void onTitleChanged(String title) {
		}
	};

	private final SearchDelegate.Callback searchCallback = new SearchDelegate.Callback() {
		// Runs on every keystroke. The old highlights are cleared under the lock. Empty text shows
		// an empty result at once; otherwise the lowercased word goes to work message 12 with arg1
		// 1 after 5 ms, replacing any pending search, so fast typing collapses into one search.
		@Override
		public void onTextChanged(String word) {
			if (localAdapter != null) {
				synchronized (highlightSpans) {
					highlightSpans.clear();
					ArrayList<LocalMusic> result = new ArrayList<LocalMusic>();
					if (TextUtils.isEmpty(word)) {
                        getSearchDelegate().showResults(result, highlightSpans);
					} else {
						Message msg = new Message();
						msg.arg1 = 1;
						msg.obj = word.toLowerCase();
						msg.what = 12;
						workHandler.removeMessages(12);
						workHandler.sendMessageDelayed(msg, 5);
					}
				}
			}
		}

		@Override
		public void onSearch(String word) {
			synchronized (highlightSpans) {
				highlightSpans.clear();
				ArrayList<LocalMusic> result = new ArrayList<LocalMusic>();
				if (TextUtils.isEmpty(word)) {
                    getSearchDelegate().showResults(result, highlightSpans);
				} else {
					Message msg = new Message();
					msg.what = 12;
					msg.obj = word;
					msg.arg1 = 0;
					workHandler.removeMessages(12);
					workHandler.sendMessageDelayed(msg, 5);
				}
			}

		}

		@Override
		public void onSearchExit() {
			exitSearchMode();
		}

		@Override
		public void onResultItemClick(AdapterView<?> parent, View view, int pos, long id,
				LocalMusic item) {
			if (!FileUtils.isFileExist(item.getFilePath())) {
                LocalMusicAdapter
                        .showFileMissingDialog(item, AllBaseLocalMusicFragment.this);
			}else {
				if (PlaybackServiceUtil.comparePlaySongAndInputSong(item.getKgFile())) {
					if (PlaybackServiceUtil.isPlaying()) {
						PlaybackServiceUtil.pause();
					} else {
						PlaybackServiceUtil.play();
					}
				} else {
					if (KGFmPlaybackServiceUtil.isCurrentUseKGFmPlayer()
                            || KGFmPlaybackServiceUtil.isPlayChannelMusic()) {
						KGFile[] files = new KGFile[1];
						for (int j = 0; j < files.length; j++) {
							files[j] = item.getKgFile();
						}
						PlaybackServiceUtil.playAll(getContext(), files, 0,
								-1L, getPagePath());
					} else {
						PlaybackServiceUtil.insertPlay(
								getContext().getApplicationContext(), item.getKgFile(),
								true, getPagePath());
					}
					BackgroundServiceUtil
							.trace(new TraceTask(
									getApplicationContext(),
									EasyTraceEvent.LOCAL_SEARCH_PLAY));
					BackgroundServiceUtil
							.trace(new TraceTask(
									getApplicationContext(),
									EasyTraceEvent.LOCAL_SEARCH_PLAY_RESULT));
				}
				getSearchDelegate().exitSearch();
				refreshDelayed(true);
			}
		}

		public void onSearchStart() {
			AllBaseLocalMusicFragment.this.onSearchStart();
		}

		public void onSearchEnd() {
			AllBaseLocalMusicFragment.this.onSearchEnd();
		}
	};

	protected void onSearchStart() {

	}

	protected void onSearchEnd() {
	}

	protected abstract void closeSearch();

	protected abstract void refreshListState();

	/**
	 * Put-back order: hide the keyboard, restore the visibilities saved on entry, clear the flag,
	 * then let the subclass refresh. Drag sorting comes back only in sort mode 6.
	 */
	protected void exitSearchMode() {
		hideSoftInput();
		restoreHeaderVisibility();
		isSearchMode = false;
		refreshListState();

        if (CommonSettings.getInstance().getLocalSortMode() == 6) {
            dragListView.setDragEnabled(true);
        }

	}

	protected boolean isSearchMode = false;

	/**
	 * Must run before enterSearchMode hides these views, or restoreHeaderVisibility would bring
	 * back GONE.
	 */
	protected void saveHeaderVisibility() {
		savedHeaderVisibility = getView().findViewById(R.id.play_bar_normal).getVisibility();
		savedTitleVisibility = getView().findViewById(R.id.local_music_scan_status).getVisibility();
		savedFooterVisibility = footerView.getVisibility();
	}

	protected void restoreHeaderVisibility() {
		getView().findViewById(R.id.play_bar_normal).setVisibility(savedHeaderVisibility);
		getView().findViewById(R.id.local_music_scan_status).setVisibility(savedTitleVisibility);
		footerView.setVisibility(savedFooterVisibility);
	}

	/**
	 * isSearchMode is set and the visibilities are saved before the bars are hidden. The edit-mode
	 * bar is hidden but not saved, so exiting search does not bring it back.
	 */
	protected void enterSearchMode() {
		isSearchMode = true;
		saveHeaderVisibility();
		getSearchDelegate().enterSearch();
		getView().findViewById(R.id.play_bar_normal).setVisibility(View.GONE);
		getView().findViewById(R.id.local_music_scan_status).setVisibility(View.GONE);
		getView().findViewById(R.id.play_bar_edit_mode).setVisibility(View.GONE);
		LogUtil.d("rileyquinn", "enterLocalSearchMode");

		footerView.setVisibility(View.GONE);
		closeSearch();
	}

	/**
	 * Applies a rename to the song with fileID in both the visible and the full song lists, then
	 * reattaches the adapter. An open search result also loses its highlight span, because that
	 * span was built from the old name.
	 */
	private void renameSong(long fileID, String title) {
		if (localAdapter != null) {
			SongListData datas = localAdapter.getListData();
			if(datas == null || datas.getSongs() == null){
				return;
			}

			for (LocalMusic kgsong : datas.getSongs()) {
				if (kgsong.getFileId() == fileID) {
					if(title != null){
						kgsong.getKgFile().setMusicName(title);
					}
					break;
				}
			}
			if(datas.getAllSongs() != null){
				for (LocalMusic kgsong : datas.getAllSongs()) {
					if(kgsong != null){
						if (kgsong.getFileId() == fileID) {
							kgsong.getKgFile().setMusicName(title);
							break;
						}
					}
				}
			}
			localAdapter.setData(datas);
			getListDelegate().setAdapter(localAdapter);
		}

		if (getSearchDelegate().hasSearchResult() && getSearchDelegate().getResultAdapter() != null) {
			ArrayList<LocalMusic> searchlist = getSearchDelegate().getResultAdapter().getDataSource().getSongs();
			for (LocalMusic kgsong : searchlist) {
				if (kgsong.getFileId() == fileID) {
					getSearchDelegate().getResultAdapter().removeHighlight(fileID);
					if(title != null){
						kgsong.getKgFile().setMusicName(title);
					}
					break;
				}
			}
			SongListData tmpdatas = getSearchDelegate().getResultAdapter().getDataSource();
			if (tmpdatas == null) {
				tmpdatas = new SongListData();
			}

			tmpdatas.setAllSongs(searchlist);
			tmpdatas.setSongs(searchlist);
			getSearchDelegate().getResultAdapter().setDatas(tmpdatas);
			getListDelegate().setAdapter(getSearchDelegate().getResultAdapter());
		}
	}

	/**
	 * -1 makes the next local_audio_change broadcast refresh, unless the cached count is itself
	 * -1. The local-music cache is reset and any open quick menu is hidden.
	 */
	protected void clearPendingState() {
		lastDataMode = -1;
		LocalMusicCache.reset();
		if (localAdapter != null) {
			localAdapter.hideQuickMenu((QuickMenuHelper.AnimListener) null);
		}
	}

	/**
	 * Acts only on the song tab. In search mode the bars are hidden again, because showing content
	 * must not reveal them while searching.
	 */
	protected void showContent() {
		if (subPageType == TAB_SONG) {
			contentView.setVisibility(View.VISIBLE);
			hideNoDataView();
			hideEmptyHint();
			onLayoutUpdated();

            if (isSearchMode) {
                getView().findViewById(R.id.play_bar_normal).setVisibility(View.GONE);
                getView().findViewById(R.id.local_music_scan_status).setVisibility(View.GONE);
                getView().findViewById(R.id.play_bar_edit_mode).setVisibility(View.GONE);
            }
		}

	}

	/**
	 * Same as showContent but without the song-tab check, for callers on other tabs.
	 */
	protected void showContentDirect() {
		contentView.setVisibility(View.VISIBLE);
		hideNoDataView();
		hideEmptyHint();
		onLayoutUpdated();

        if (isSearchMode) {
            getView().findViewById(R.id.play_bar_normal).setVisibility(View.GONE);
            getView().findViewById(R.id.local_music_scan_status).setVisibility(View.GONE);
            getView().findViewById(R.id.play_bar_edit_mode).setVisibility(View.GONE);
        }
	}

	/**
	 * Leaves edit mode, since an empty list has nothing to select, then shows the no-data view.
	 */
	protected void showEmptyState() {
		hideContentView();
		hideEmptyHint();
		onLayoutUpdated();

		if (getEditModeDelegate() != null && getEditModeDelegate().isEditMode()) {
			getEditModeDelegate().exitEditMode();
		}

		noDataView.setVisibility(View.VISIBLE);
	}

	protected void onEmptyStateShown() {

	}

	/**
	 * Shows the loading view and hides both the no-data view and the list.
	 */
	protected void showEmptyHint() {
		emptyHintView.setVisibility(View.VISIBLE);
		hideNoDataView();
		hideContentView();
		onLayoutUpdated();
	}

	protected void hideEmptyHint() {
		emptyHintView.setVisibility(View.GONE);
	}

	protected void hideContentView() {
		contentView.setVisibility(View.GONE);
	}

	protected void hideNoDataView() {
		noDataView.setVisibility(View.GONE);
	}

	protected void onLayoutUpdated() {
	}

	/**
	 * Sends work message 25. The playing song is scrolled into view only if it is off-screen and
	 * the user has not scrolled since the last reset.
	 */
	public void requestLocate(boolean showToast){
		if (workHandler != null) {
			workHandler.removeMessages(25);
			workHandler.obtainMessage(25,
							Boolean.valueOf(showToast)).sendToTarget();
		}
	}

	abstract protected void loadData(Bundle bundle, boolean force);

	/**
	 * Counterpart of onAudioCountChanged for an empty list: the shared count becomes 0 and the
	 * no-data view is shown.
	 */
	protected void onNoAudio() {
		if (localAdapter != null) {
			getListDelegate().setAdapter(localAdapter);
		}
		dismissProgressDialog();
		localAudioCount = 0;
		updateCountText();
		showEmptyState();
	}

	@Override
	public void onClick(View v) {
		// An ImageView tagged with a KGDownloadingInfo cancels that download. The record is deleted and
		// the file is stopped and dequeued before the refresh broadcast.
		if (v instanceof ImageView){
			Object obj = v.getTag(R.id.playlist_song_adapter_delete_image_view);
            if (obj != null && obj instanceof KGDownloadingInfo) {
				KGDownloadingInfo file = (KGDownloadingInfo) obj;
				FileServiceUtil.deleteFile(file.getKey());
				sendBroadcast(new Intent("com.zaltatro.android.action.download_list_refresh"));
			}
		}
		TraceTask.traceViewClick(v.getId(), getContext(), 0);
		switch (v.getId()) {
		// Play-all starts at a random index in the song array. For example, ten songs give
		// nextInt(10), a value from 0 to 9. toListPosition maps that index back to a list row so
		// the started song is selected. An empty list shows a toast instead.
		case R.id.play_bar_play_all:
			 LocalMusic[] songs = localAdapter.getSongArray();
			 if (songs != null && songs.length > 0) {
				 Random random = new Random();
				 int pos = 0;
				 if (songs.length != 0) {
					 pos = random.nextInt(songs.length);
				 }

				 KGFile[] files = new KGFile[songs.length];
				 for (int i = 0; i < songs.length; i++) {
					 files[i] = songs[i].getKgFile();
				 }
				 PlaybackServiceUtil.playAll(getContext(), files, pos,
						 -1L, getPagePath());
				 int realPosition = localAdapter.toListPosition(pos);
				 getListDelegate().getListView().setSelection(realPosition);
			 } else {
				 showToast(R.string.local_no_song_to_play);
			 }
			break;

		case R.id.play_bar_edit_entry:
			turnToEditMode();
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing while searching. prepareEditMode runs first so the subclass can get ready
	 * before the delegate takes over the adapter and list. The play-bar label depends on whether
	 * sort mode 6 is active.
	 */
	public void turnToEditMode() {
		LogUtil.e("edit","turnToEditMode:"+isSearchMode);
		if (!isSearchMode) {
			prepareEditMode();
			hideBottomBar();
			getView().findViewById(R.id.play_bar_normal).setVisibility(View.GONE);
			LogUtil.e("edit","set header bar gong");
			getEditModeDelegate().setSourcePath(getSourcePath());
			getEditModeDelegate().setTitle(getArguments().getString("title_key"));
			getEditModeDelegate().enterEditMode(localAdapter, getListDelegate().getListView());
			EditBarHelper.setListener(editBarListener);

            if (CommonSettings.getInstance().getLocalSortMode() == 6) {
                ((TextView) findViewById(R.id.play_bar_count_text)).setText(R.string.playlist_play_all_local);
            } else {
                ((TextView) findViewById(R.id.play_bar_count_text)).setText(R.string.local_play_all_random);
            }
		}
	}

	/**
	 * Every delegate is enabled before initDelegates runs, and the list, search and edit delegates
	 * receive this class's callbacks.
	 */
	protected void enableDelegates() {
		enableTitleDelegate();
		enableListDelegate(listClickListener);
		enableSongListDelegate();
		enableSongSourceDelegate();
		enableSearchDelegate(searchCallback, activityIndex);
		enablePlayModeDelegate();
		enableEditModeDelegate(editModeCallback);
		initDelegates();
	}

	@Override
	public void onTitleViewClick(View v) {
		BackgroundServiceUtil.trace(new TraceTask(
				this.getContext(),
				EasyTraceEvent.LOCAL_TITLE_BAR_CLICK.withSource(getSourcePath())));
		if(isSearchMode){
			hideSoftInput();
		}
	}

	@Override
	protected void onSkinColorChanged() {
	    if(getListDelegate().getListView().getChildCount() > 0) {
                int count = getListDelegate().getListView().getChildCount();
                for (int i = 0 ; i<count; i++) {
                    View item = getListDelegate().getListView().getChildAt(i);
                    View divider = item.findViewById(R.id.local_music_item_divider);
                    if (divider != null) {
                        LocalMusicAdapter.setViewBackground(divider, new ColorDrawable(SkinResources.getDividerColor(getActivity())));
                    }
                }
	    }
	    super.onSkinColorChanged();
	    getListDelegate().getListView().setDivider(null);
	    getListDelegate().getListView().setDividerHeight(0);
	    getSearchDelegate().updateSkin();
	}

	/**
	 * Makes the results both the visible and the full song list of the main adapter, then updates
	 * the count or the empty state.
	 */
	protected void showSearchResults(ArrayList<LocalMusic> results) {

		SongListData datas = new SongListData();
		datas.setSongs(results);
		datas.setAllSongs(results);
		localAdapter.setData(datas);
		getListDelegate().setAdapter(localAdapter);

		if (results != null && results.size() > 0) {
			onAudioCountChanged(results.size());
		} else {
			onNoAudio();
		}
	}

    /**
     * lastDataMode is the last cached song count seen by the receiver, and -1 forces the next
     * change to refresh. pendingRefresh marks a change that arrived while hidden or filtered out;
     * onFragmentResume runs it.
     */
    protected int lastDataMode = -1;
    protected boolean pendingRefresh = false;
    private final BroadcastReceiver localReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.e("Taylor", "local action:" + action);
			if ("com.zaltatro.android.music.listchanged".equals(action) ||
					"com.zaltatro.android.music.playbackend".equals(action)) {
                LogUtil.d("localmusicdelete", "refreshListItemClickPosition:" +
						action);
				refreshAdapter(true);
			}
			else if ("com.zaltatro.android.music.changeto_stopstate".equals(action)) {
				String hash = intent.getStringExtra("currentplayhashvalue");
				String ext = intent.getStringExtra("currentplayextname");
				if(hash != null && ext != null){
					if(localAdapter != null) {
						localAdapter.setPendingHash(hash, ext);
                    }
				}
				getListDelegate().setAdapter(localAdapter);
            } else if ("com.zaltatro.android.action.local_audio_change".equals(action)) {
                // Refreshes when the cached count changed, when the cache reports a pending
                // refresh, or when an album match succeeded. Because of short-circuit ||,
                // consumePendingRefresh is called only when the count is unchanged.
                int dataType = intent.getIntExtra("change_tab", 0);
                if (lastDataMode != LocalMusicCache.songCount.intValue()
                        || LocalMusicCache.consumePendingRefresh()
                        || LocalMusicCache.isLocalAlbumMatchSuccess()) {
                    lastDataMode = LocalMusicCache.songCount.intValue();
					// An immediate refresh needs the fragment visible and isDataTypeChanged to
					// return true; otherwise it is deferred to onFragmentResume.
					if(isVisible()&&isDataTypeChanged(dataType)){
						onPendingRefresh();
						refreshAdapter(false);

						if (refreshHandler != null) {
							refreshHandler.sendEmptyMessage(2);
						}

						pendingRefresh = false;
					}else{
						pendingRefresh = true;
					}
                }

                // Independently of the refresh, a file id in the extras marks that file, with its
                // hash, as pending in the adapter.
                long fileid = intent.getLongExtra("fileid", -1);
                if (fileid != -1) {
                    if (localAdapter != null) {
                        String hash = intent.getStringExtra("hash");
                        localAdapter.setPendingFile(fileid, hash);
                    }
                }
            }
			else if ("com.zaltatro.android.user_login_success".equals(action)) {
				if (refreshHandler != null) {
					refreshHandler.sendEmptyMessage(1);
				}
			} else if ("com.zaltatro.android.song.change.name.success".equals(action)) {
				// Resetting lastDataMode makes the next change broadcast refresh. A missing _id
				// arrives as Long.MIN_VALUE and matches no song.
				lastDataMode = -1;
				renameSong(intent.getLongExtra("_id", Long.MIN_VALUE),
						intent.getStringExtra("musicname"));
			}else if ("com.zaltatro.android.action.update_local_audio_list".equals(action)
					|| "com.zaltatro.android.action.ACTION_CLEAR_NAVIGATION_LOCAL_MUSIC_NEW_BUBBLE".equals(action)){
                localAdapter.notifyDataSetChanged();
			} else if (getSearchDelegate().hasSearchResult()
					&& getSearchDelegate().getResultAdapter() != null
					&& "com.zaltatro.android.delete_audio_over".equals(action)) {
				long lsongid = intent.getLongExtra("_id", -1);
				if (lsongid != -1) {
                    getSearchDelegate().removeSong(lsongid);
				}
			} else if ("android.intent.action.song.artistname.changed".equals(action)) {
				if (refreshHandler != null) {
					refreshHandler.sendEmptyMessage(1);
				}
            } else if ("android.intent.action.cloudmusic.success".equals(action)) {
                String tag = intent.getStringExtra("android.intent.action.cloudmusic.success.tag");
                Boolean flag = intent.getBooleanExtra("android.intent.action.cloudmusic.success.flag", false);
                // The trace is recorded only when the tag equals this literal class name and the
                // flag extra is true.
                if ("AllBaseLocalMusicFragment".equals(tag) && flag) {
                    BackgroundServiceUtil.trace(new TraceTask(getContext(), EasyTraceEvent.CLOUD_MUSIC_SAVE_SUCCESS));
                }
            }
		}
	};

    /**
     * Returns false only when change_tab is 1, the song tab is shown and sort mode is 6. In that
     * case the receiver sets pendingRefresh instead, so the refresh happens on the next resume.
     */
    protected boolean isDataTypeChanged(int dataType) {
        boolean isChanged = (dataType != 1)
                || (subPageType != TAB_SONG) || (CommonSettings.getInstance().getLocalSortMode() != 6);
        return isChanged;
    }

    @Override
	public void onFragmentResume() {
		super.onFragmentResume();

        if (pendingRefresh) {
        	pendingRefresh = false;
            onPendingRefresh();
            refreshAdapter(false);

            if (refreshHandler != null) {
                refreshHandler.sendEmptyMessage(2);
            }
        }

		refreshPlayingPosition();
	}

    protected void onPendingRefresh() {
    	
    }

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Both scroll directions show the bottom bar, but only during a finger scroll, outside search
	 * and edit mode, and while the bubble is enabled.
	 */
	public void onFlingDown() {
		if (isScrolling && !getSearchDelegate().isSearching() && !getEditModeDelegate().isEditMode() && headerEnabled) {
			showBottomBar();
		}
	}

	public void onFlingUp() {
		if (isScrolling && !getSearchDelegate().isSearching() && !getEditModeDelegate().isEditMode() && headerEnabled) {
			showBottomBar();
		}
	}

	private void hideBottomBar() {
		bottomBar.setVisibility(View.GONE);
	}

	/**
	 * The bubble-show trace fires once per bubble appearance, and the bar-show trace only when the
	 * bar was GONE.
	 */
	private void showBottomBar() {
		if (shouldTraceShow) {
			BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.LOCAL_LOCATE_BUBBLE_SHOW));
			shouldTraceShow = false;
		}
		if (bottomBar.getVisibility() == View.GONE) {
			BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(), EasyTraceEvent.LOCAL_BOTTOM_BAR_SHOW));
		}
		bottomBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Any pending scroll from an earlier locate is cancelled on both handlers, so only the newest
	 * request moves the list. delay means 800 ms.
	 */
	private void sendScrollMessage(boolean delay, boolean showToast) {
		uiHandler.removeMessages(23);
		workHandler.removeMessages(22);
		Message msg = workHandler.obtainMessage(22, Boolean
				.valueOf(showToast));
		if (!delay) {
			workHandler.sendMessage(msg);
		} else {
			workHandler.sendMessageDelayed(msg, 800);
		}
	}
	
	/**
	 * Clears hasScrolls before a locate that shows the "located" toast, so the locate is not held
	 * back by an earlier user scroll.
	 */
	private void refreshDelayed(boolean delay) {
		setHasScrolls(false);
		sendScrollMessage(delay, true);
	}

    protected boolean hasScrolled() {
        return hasScrolls;
    }

    protected void setHasScrolls(boolean flag) {
    	hasScrolls = flag;
    }
    
    /**
     * A negative index means the song was not found and nothing happens. The third argument is
     * used as the pixel offset from the top for setSelectionFromTop.
     */
    protected void scrollToSmallBubble(int itemIndex, boolean showToast, int itemCount) {
		LogUtil.d("localrq", "getPlayingAudioPosition:" + itemIndex);
    	if (itemIndex >= 0) {
    		getListDelegate().getListView().setSelectionFromTop(itemIndex, itemCount);
            if (showToast) {
                Toast.makeText(KGCommonApplication.getContext(), "已定位到当前播放曲目", 3000).show();
            }
    	}
    }

	/**
	 * Leaves search and edit mode when active and closes the quick menu; the menu item itself is
	 * not read.
	 */
	public void exitSearchOnMenu(MenuItem item) {
		if (getSearchDelegate().isSearching()) {
			getSearchDelegate().exitSearch();
		}
		if (getEditModeDelegate().isEditMode()) {
			getEditModeDelegate().exitEditMode();
		}
		localAdapter.closeQuickMenu((QuickMenuHelper.AnimListener) null);
	}

	public void clearMenu(Menu menu) {
		menu.clear();
	}

	protected abstract void refreshEditState();

	protected abstract void prepareEditMode();

	protected abstract void onRefreshRequested();

	/**
	 * Formats the shared static count into the count label.
	 */
	private void updateCountText() {
		countText.setText(getContext().getString(R.string.local_song_count, localAudioCount));
	}

	/**
	 * Maps a match in the full pinyin back onto display characters. Letters and CJK characters
	 * advance by the length of their pinyin, digits by 1, and anything else by 0. A match starting
	 * inside one character's pinyin, or on a digit, is rejected. For example, if toPinyin gives
	 * zhou, jie and lun for a three-character name and the keyword is "jie", the start is 4 and
	 * only the second character is highlighted; "oujie" starts at 2, inside the first character,
	 * and is rejected.
	 */
	private boolean highlightSongName(LocalMusic song, String keyword) {
		String displayName = song.getKgFile().getDisplayName();
		if (displayName != null) {
			LogUtil.d("Casey", "musicName:" + displayName);
			int index = 0;
			int startIndex = song.getKgFile().getPinyinName().indexOf(keyword);
			int lastIndex = keyword.length() + startIndex - 1;
			int lastChar = 0;
			SpannableString span = new SpannableString(displayName);
			for (int i = 0; i < displayName.length(); i++) {
				char chr = displayName.charAt(i);
				if (chr >= 'a' && chr <= 'z' || chr >= 'A' && chr <= 'Z' || chr >= '\u4e00' && chr <= '\u9fbb') {
					int tmpLength = PinyinUtils.toPinyin(String.valueOf(chr)).length();
					if (index < startIndex && index + tmpLength > startIndex) {
						lastChar = -1;
						break;
					}
					if (index >= startIndex) {
						span.setSpan(new ForegroundColorSpan(SkinManager.getHighlightColor()), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (index + tmpLength > lastIndex) {
						break;
					}
					index += tmpLength;
				} else if (chr >= '0' && chr <= '9') {
					if (index == startIndex) {
						lastChar = -1;
						break;
					}
					index++;
				}
			}
			if (lastChar < 0) {
				return false;
			}
			synchronized (highlightSpans) {
				highlightSpans.put(song.getFileId(), span);
				return true;
			}
		}
		return false;
	}

	/**
	 * Match on the pinyin initials. Every letter, CJK character or digit counts as one position,
	 * and characters from firstChar through lastChar are highlighted. For example, initials "zjl"
	 * and keyword "jl" highlight the second and third characters. A match starting on a digit is
	 * rejected.
	 */
	private boolean highlightZhName(LocalMusic song, String keyword) {
		boolean matched = false;
		String displayName = song.getKgFile().getDisplayName();
		if (displayName != null) {
			LogUtil.d("Casey", "musicName:" + displayName);
			int count = 0;
			int firstChar = song.getKgFile().getPinyinNameSimple().indexOf(keyword);
			int lastChar = keyword.length() + firstChar - 1;
			SpannableString span = new SpannableString(displayName);
			for (int i = 0; i < displayName.length() && count <= lastChar; i++) {
				char chr = displayName.charAt(i);
				if (chr >= 'a' && chr <= 'z' || chr >= 'A' && chr <= 'Z' || chr >= '\u4e00' && chr <= '\u9fbb') {
					if (count >= firstChar) {
						span.setSpan(new ForegroundColorSpan(SkinManager.getHighlightColor()), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					count++;
				} else if (chr >= '0' && chr <= '9') {
					if (count == firstChar) {
						lastChar = -1;
						break;
					}
					count++;
				}
			}
			if (lastChar >= 0) {
				synchronized (highlightSpans) {
					highlightSpans.put(song.getFileId(), span);
					return true;
				}
			}
			return matched;
		}
		return matched;
	}

	/**
	 * Highlights the keyword directly in the display name at the index found in its lowercased
	 * form. Any non-null name is accepted, since case 1 already checked that the keyword is
	 * contained.
	 */
	private boolean highlightNameMatch(LocalMusic song, String keyword) {
		String displayName = song.getKgFile().getDisplayName();
		boolean matched;
		if (displayName == null) {
			matched = false;
		} else {
			LogUtil.d("Casey", "musicName:" + displayName);
			int startIndex = displayName.toLowerCase().indexOf(keyword);
			SpannableString span = new SpannableString(displayName);
			span.setSpan(new ForegroundColorSpan(SkinManager.getHighlightColor()), startIndex,
					keyword.length() + startIndex, 33);
			synchronized (highlightSpans) {
				highlightSpans.put(song.getFileId(), span);
				matched = true;
			}
		}
		return matched;
	}

	/**
	 * Same character-walk as highlightSongName, used by the third, full-pinyin tier of the
	 * text-change search.
	 */
	private boolean highlightPinyin(LocalMusic song, String keyword) {
		String displayName = song.getKgFile().getDisplayName();
		if (displayName != null) {
			LogUtil.d("Casey", displayName);
			int index = 0;
			int startIndex = song.getKgFile().getPinyinName().indexOf(keyword);
			int lastIndex = keyword.length() + startIndex - 1;
			int lastChar = 0;
			SpannableString span = new SpannableString(displayName);
			for (int i = 0; i < displayName.length(); i++) {
				char chr = displayName.charAt(i);
				if (chr >= 'a' && chr <= 'z' || chr >= 'A' && chr <= 'Z' || chr >= '\u4e00' && chr <= '\u9fbb') {
					int tmpLength = PinyinUtils.toPinyin(String.valueOf(chr)).length();
					if (index < startIndex && index + tmpLength > startIndex) {
						lastChar = -1;
						break;
					}
					if (index >= startIndex) {
						span.setSpan(new ForegroundColorSpan(SkinManager.getHighlightColor()), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (index + tmpLength > lastIndex) {
						break;
					}
					index += tmpLength;
				} else if (chr >= '0' && chr <= '9') {
					if (index == startIndex) {
						lastChar = -1;
						break;
					}
					index++;
				}
			}
			if (lastChar < 0) {
				return false;
			}
			synchronized (highlightSpans) {
				highlightSpans.put(song.getFileId(), span);
				return true;
			}
		}
		return false;
	}

	/**
	 * Same counting as highlightZhName, used by the second, initials tier of the text-change
	 * search.
	 */
	private boolean highlightPinyinSimple(LocalMusic song, String keyword) {
		boolean matched = false;
		String displayName = song.getKgFile().getDisplayName();
		if (displayName != null) {
			LogUtil.d("Casey", "musicName:" + displayName);
			int count = 0;
			int firstChar = song.getKgFile().getPinyinNameSimple().indexOf(keyword);
			int lastChar = keyword.length() + firstChar - 1;
			SpannableString span = new SpannableString(displayName);
			for (int i = 0; i < displayName.length() && count <= lastChar; i++) {
				char chr = displayName.charAt(i);
				if (chr >= 'a' && chr <= 'z' || chr >= 'A' && chr <= 'Z' || chr >= '\u4e00' && chr <= '\u9fbb') {
					if (count >= firstChar) {
						span.setSpan(new ForegroundColorSpan(SkinManager.getHighlightColor()), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					count++;
				} else if (chr >= '0' && chr <= '9') {
					if (count == firstChar) {
						lastChar = -1;
						break;
					}
					count++;
				}
			}
			if (lastChar >= 0) {
				synchronized (highlightSpans) {
					highlightSpans.put(song.getFileId(), span);
					return true;
				}
			}
			return matched;
		}
		return matched;
	}

	/**
	 * Holds the header view and its cover image, looked up once in initViews.
	 */
	final class HeaderHolder {
		View headerView;
		KGImageView coverImage;
	}

    /**
     * Direction comes from comparing the first visible row with the previous callback; the first
     * callback only records it. Idle posts the bar auto-hide with a 2010 ms delay, and this
     * listener never sets hasScrolls.
     */
    public class SimpleScrollListener implements AbsListView.OnScrollListener {

		private int lastVisibleIndex = Integer.MIN_VALUE;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				lastScrollTime = System.currentTimeMillis();
				if (uiHandler != null) {
					Message msg = new Message();
					msg.what = 11;
					msg.obj = lastScrollTime;
					uiHandler.removeMessages(msg.what);
					uiHandler.sendMessageDelayed(msg, 2000 + 10);
				}
				isScrolling = false;
				LogUtil.d("rqlocal", "send hide:" + System.currentTimeMillis());
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				isScrolling = true;
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {
			if (lastVisibleIndex != Integer.MIN_VALUE) {
				if (lastVisibleIndex > firstVisibleItem) {
					onFlingDown();
					LogUtil.d("rqlocal", "向下");
				} else if (lastVisibleIndex < firstVisibleItem) {
					LogUtil.d("rqlocal", "向上");
					onFlingUp();
				}
			}
			lastVisibleIndex = firstVisibleItem;
		}
	}

	/**
	 * Forwards every event to the wrapped head listener, then applies the same direction logic.
	 * The first downward finger scroll shows the double-tap tip once. Idle waits 5000 ms before
	 * hiding the bar and sets hasScrolls, which stops auto-locate until a reset.
	 */
	public class HeadScrollListener extends DelegatingScrollListener {

		private int lastFirstVisible = Integer.MIN_VALUE;

		public HeadScrollListener(KGScrollHeadListener l) {
			super(l);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {
			super.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
			if (lastFirstVisible != Integer.MIN_VALUE) {
				if (lastFirstVisible > firstVisibleItem) {
					onFlingDown();
					LogUtil.d("rqlocal", "向下");
                    if (!CommonSettings.getInstance().isDoubleTapTipShown() && isScrolling) {
			    		showToastCenter("双击标题栏，可以快速回到页面顶部");
                        CommonSettings.getInstance().setDoubleTapTipShown(true);
                    }
				} else if (lastFirstVisible < firstVisibleItem) {
					LogUtil.d("rqlocal", "向上");
					onFlingUp();
				}
			}
			lastFirstVisible = firstVisibleItem;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			super.onScrollStateChanged(view, scrollState);
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				lastScrollTime = System.currentTimeMillis();
				Message msg = new Message();
				msg.what = 11;
				msg.obj = lastScrollTime;
				uiHandler.removeMessages(11);
				uiHandler.sendMessageDelayed(msg, 5000);
				isScrolling = false;
				setHasScrolls(true);
				LogUtil.d("rqlocal", "send hide:" + System.currentTimeMillis());

				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				isScrolling = true;
				break;
			default:
				break;
			}

		}
	}

	// 把滚动回调转发给传入的监听，没有时使用默认实现
	public class DelegatingScrollListener extends KGScrollHeadListener {
		private final KGScrollHeadListener delegate;

		/**
		 * Copies the wrapped listener's relate layout into the inherited field, so the superclass
		 * state matches the delegate.
		 */
		public DelegatingScrollListener(KGScrollHeadListener listener) {
			delegate = listener;
			if (listener != null) {
				relateLayout = listener.getRelateLayout();
			}
		}

		@Override
		public boolean isListViewVisible() {
			return delegate != null ? delegate.isListViewVisible() : super.isListViewVisible();
		}

		@Override
		public void setListViewVisible(boolean isListViewVisibility) {
			if (delegate != null) {
				delegate.setListViewVisible(isListViewVisibility);
			} else {
				super.setListViewVisible(isListViewVisibility);
			}
		}

		@Override
		public KGScrollRelateLayout getRelateLayout() {
			return delegate != null ? delegate.getRelateLayout() : super.getRelateLayout();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (delegate != null) {
				delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			} else {
				super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (delegate != null) {
				delegate.onScrollStateChanged(view, scrollState);
			} else {
				super.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void setImageLoader(com.zaltatro.common.volley.toolbox.ImageLoader listImageLoader) {
			if (delegate != null) {
				delegate.setImageLoader(listImageLoader);
			} else {
				super.setImageLoader(listImageLoader);
			}
		}

		@Override
		public void onHeadScrollStateChanged(AbsListView view, int scrollState) {
			if (delegate != null) {
				delegate.onHeadScrollStateChanged(view, scrollState);
			} else {
				super.onHeadScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onHeadScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (delegate != null) {
				delegate.onHeadScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			} else {
				super.onHeadScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	}

    /**
     * The song tab adds the single-song suffix to the inherited identifier; other tabs use it
     * unchanged.
     */
    @Override
    public String getIdentifier() {
    	return subPageType == TAB_SONG ? super.getIdentifier() + "/单曲" : super.getIdentifier();
    }

    /**
     * Enables the bottom bar on scroll. When the bubble goes from GONE to visible, the next bar
     * show records the bubble-show trace.
     */
    protected void showBubble() {
    	headerEnabled = true;
    	if (backToTopView.getVisibility() == View.GONE) {
			shouldTraceShow = true;
		}
		backToTopView.setVisibility(View.VISIBLE);
    }

    /**
     * Turns off both the pending bubble trace and bottom-bar showing on scroll, then hides the
     * bubble.
     */
    protected void hideBubble() {
    	shouldTraceShow = false;
    	headerEnabled = false;
		backToTopView.setVisibility(View.GONE);
    }
}
