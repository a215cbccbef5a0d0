/*
 * Shows radio channels grouped into classes: a class list on one side and, on the other, either
 * the hot list (historyListView, which carries a play header) or a channel list for the latest or
 * a fetched class. Network and database loads run on the worker-looper FragmentHandler through
 * LOAD_* messages, which call ChannelListManager. Its ChannelDataListener callbacks post DISPLAY_*
 * and SHOW_* messages to UiHandler, and UiHandler swaps the shared adapter's data and toggles the
 * panels. Static state (allChannels, latestChannels, classPageState, currentChannel and the loaded
 * flags) outlives a single view, and every lookup matches channels by fmId plus fmType. Playback
 * broadcasts keep each channel's play state and the header in step with the player.
 */
package com.zaltatro.android.netmusic.radio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.widget.VerticalListView;
import com.zaltatro.android.mymusic.LocalPlaylistHelper;
import com.zaltatro.android.mymusic.widget.MyMusicTipDialog;
import com.zaltatro.android.netmusic.discovery.ui.SpecialScrollListener;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.database.ChannelDatabase;
import com.zaltatro.framework.netmusic.radio.entity.ChannelClass;
import com.zaltatro.framework.netmusic.model.ChannelSongs;
import com.zaltatro.framework.netmusic.radio.ChannelClassRepository;
import com.zaltatro.framework.netmusic.songrequest.SongRequestor;
import com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * 电台列表
 */
public class RadioListFragment extends DelegateFragment implements ChannelListManager.ChannelDataListener {
	/**
	 * Shared catalogue that findChannel searches. The merge paths add to it while holding its own
	 * lock, and loadChannelList and startLoadClasses copy it into channelList.
	 */
	public static ArrayList<Channel> allChannels = new ArrayList<Channel>();

	private ArrayList<ChannelClass> classList = null; // 电台分类列表

	/**
	 * Working copy of the known channels. loadChannelList can replace this object with the cached
	 * list, so the synchronized blocks lock whichever list object is current at that moment.
	 */
	private ArrayList<Channel> channelList = new ArrayList<Channel>(); // 电台列表
	/**
	 * Hot channels, rebuilt by showChannelsForClass. They are shown in historyListView, so they
	 * sit under the play header.
	 */
	private ArrayList<Channel> mainClassList = new ArrayList<Channel>(); // 热门电台列表
	private ArrayList<Channel> currentClassList = null; // 分类电台列表

	private View headerView; // 播放顶部
	private PlayHeaderHolder headerHolder;

	/**
	 * Recent channels, newest first. loadLatestChannels reloads them from ChannelDatabase, and
	 * addLatestChannel pushes entries to index 0.
	 */
	private static ArrayList<Channel> latestChannels = null; // 最近电台列表
	/**
	 * Rebuilt by buildLatestChannels from latestChannels. For the same fmId and fmType it uses the
	 * channelList instance, and it stops once it reaches 50 entries.
	 */
	private ArrayList<Channel> historyList = null; // 历史电台
	/**
	 * Filled by playGuessFm from the local playlist helper; fewer than 5 entries block that play.
	 */
	private static ArrayList<String> recentSongNames = new ArrayList<String>();
	public static boolean historyEnabled = true;

	private LinearLayout emptyLayout = null; // 播放历史为空时的提示面板

	private LinearLayout loadingLayout = null; // 加载动画显示面板
	private LinearLayout errorLayout = null; // 加载失败显示面板
	private Button errorRetryButton = null; // 加载失败重试按钮

	private LinearLayout progressPanel = null;
	private LinearLayout errorPanel = null;
	private Button emptyRetryButton = null; // 分类加载失败时的重试按钮

	private VerticalListView classListView = null; // 分类列表
	private ListView channelListView = null; // 电台列表
	private ListView historyListView = null; // 热门电台列表（带播放顶部）
	private RadioAdapter classAdapter = null; // 分类列表适配器
	private RadioChannelAdapter channelAdapter = null; // 电台适配器
	private ChannelLoader channelLoader = null; // 电台加载器
	private ChannelListManager channelListManager = null;

	private static int selectedClass = 0;

	/**
	 * uiHandler runs on the work looper and does the loading; uiHandlerWeak is built without a
	 * looper in onActivityCreated, so it handles messages on that thread.
	 */
	private FragmentHandler uiHandler = null;
	private UiHandler uiHandlerWeak = null;
	private String hotClassName = "热门";
	private String latestClassName = "最近";
	/**
	 * Selected class. Id 0 with type 0 is hot, id -1 with type -1 is latest, and any other id is a
	 * fetched class whose type is 6 for "有声", 7 for "名人" and 2 otherwise.
	 */
	private String currentClassName = hotClassName;
	private int currentClassId = 0;
	private int currentClassType = 0;
	/**
	 * These four flags keep class, recommend, page and history requests from overlapping; each is
	 * cleared when its callback arrives or its request fails.
	 */
	private boolean classLoading = false;
	private boolean loadingRecommend = false;
	private boolean loadingPage = false;
	private boolean loadingHistory = false;
	/**
	 * Image loader that both scroll listeners pause on speed state 1 and resume on speed state 2;
	 * it is released in onDestroyView.
	 */
	private ImageLoader speedController;

	private View channelFooterView;
	private View historyFooterView;
	private View channelFooterProgress;
	private View historyFooterProgress;

	// 每个分类：分类id、已请求页数、已加载电台数、是否已加载
	private static int[][] classPageState;
	/**
	 * Shares its indexes with the rows of classPageState (class list position minus 2). An entry
	 * is 1 while a scroll page request is pending, so the footer spinner comes back if the user
	 * returns to that class.
	 */
	private int[] loadingFlags;

	private MyMusicTipDialog loadingDialog;
	private String sourcePath;

	private SongRequestor fmPlayer;

	/**
	 * Static so the static history helpers and every instance see the same current channel; only
	 * its play state string is changed when it is cleared.
	 */
	public static Channel currentChannel = null; // 当前正在播放的电台

	/**
	 * These static flags survive recreation of the view, so a later startLoadClasses can use the
	 * cached class list and loadRecommend can use the cached recommend list.
	 */
	private static boolean classListLoaded = false;
	private static boolean recommendLoaded = false;
	private static boolean recommendShown = false;
	public static boolean loadingDone = false;
	private static boolean latestExhausted = false;
	protected LocalPlaylistHelper myMusicManager;

	/**
	 * Collects the songs returned for history channels that had none; onHistoryLoaded later
	 * attaches them to matching latestChannels entries.
	 */
	ArrayList<ChannelSongs> songHistoryList = new ArrayList<ChannelSongs>();

	/**
	 * Report-once guards for the APM timers, reset in onDestroyView. playingFm stays true while a
	 * playGuessFm request is pending and makes the receiver skip refreshPlayState.
	 */
	private boolean themeReported = false;
	private boolean voiceReported = false;
	private boolean listReported = false;
	private boolean playingFm = false;

	/**
	 * Message codes for the worker FragmentHandler. The codes from 151 are for UiHandler, and
	 * values are shared between the two sets, so a code only has meaning within its own handler.
	 */
	private static final int LOAD_RADIO_LIST = 1;
	private static final int LOAD_RADIO_CLASS = 2;
	private static final int LOAD_RADIO_RECOMMEND = 3;
	private static final int LOAD_LATEST_CHANNEL = 4;
	private static final int LOAD_RADIO_CHANNEL = 5;
	private static final int PLAY_RADIO_FM = 6;

	private static final int DISPLAY_RADIO_CLASS = 1;
	private static final int REFRESH_CHANNEL_LIST = 2;
	private static final int SHOW_CLASS_ERROR = 3;
	private static final int DISPLAY_RADIO_CHANNEL = 5;
	private static final int DISPLAY_CLASS_CHANNEL = 6;
	private static final int SHOW_ERROR = 7;
	private static final int DISPLAY_LATEST_CHANNEL = 8;

	// 重试按钮点击事件处理
	private View.OnClickListener classClickListener = new View.OnClickListener() {

		// Retry for both error panels. Before the class list has ever loaded it restarts the whole
		// class load; after that it reloads only the selected class: hot through loadRecommend,
		// latest through onHistoryLoaded, any other class through a LOAD_RADIO_CHANNEL request.
		@Override
		public void onClick(View v) {
			if (checkNetwork(true)) {
				if (!classListLoaded) {
					showInitialLoading();
					uiHandler.sendEmptyMessage(LOAD_RADIO_CLASS);
				} else {
					showLoading();

					if (hotClassName.equals(currentClassName)) {
						loadRecommend();
					} else if (latestClassName.equals(currentClassName)) {
						onHistoryLoaded(null, 1, 0);
					} else {
						uiHandler.obtainMessage(LOAD_RADIO_CHANNEL, currentClassId, currentClassType).sendToTarget();
					}
				}
			}
		}
	};

	// 分类选择事件处理
	private AdapterView.OnItemClickListener channelClickListener = new AdapterView.OnItemClickListener() {

		// Selecting a class marks its row in the class adapter, hands the class to the channel
		// adapter, then lets onClassSelected pick the list and start any load; currentClassList is
		// emptied first so the old class's channels are not kept.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			if (currentClassList == null) {
				currentClassList = new ArrayList<Channel>();
			} else {
				currentClassList.clear();
			}

			classAdapter.setSelectedPosition(pos);

			ChannelClass channelClass = classAdapter.getItem(pos);
			String className = channelClass.getClassName();
			int classId = channelClass.getClassId();

			// 统计电台分类的点击
			EasyTraceTasks.traceClick(channelClass.getClassName(), getSourcePath());

			channelAdapter.setChannelClass(channelClass);
			onClassSelected(className, classId);
		}
	};

	private BroadcastReceiver playStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// metachanged passes its "display" extra on to onMetaChanged, and playstatechanged is
			// ignored while a playGuessFm request is pending. Whatever the action, the header is
			// refreshed at the end.
			String action = intent.getAction();
			if ("com.zaltatro.android.music.metachanged".equals(action)) {
				onMetaChanged(intent.getStringExtra("display"));
			} else if ("com.zaltatro.android.music.playstatechanged".equals(action)) {
				if (!playingFm)
					refreshPlayState();
			} else if ("com.zaltatro.android.music.queuechanged".equals(action)) {
				onQueueChanged();
			}

			refreshHeader();
		}
	};

	@Override
	public int getThisPage() {
		return 36;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The page timer starts before super.onCreate and ends in onResume; the request part is
		// marked in onActivityCreated and ended by UiHandler when the hot list shows or the class
		// load fails.
		ApmManager.getInstance().start(ApmDataEnum.RADIO_PAGE, -2);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		ApmManager.getInstance().end(ApmDataEnum.RADIO_PAGE, -2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.radio_list_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		emptyLayout = (LinearLayout) view.findViewById(R.id.radio_empty_layout);
		loadingLayout = (LinearLayout) view.findViewById(R.id.radio_loading_layout);
		errorLayout = (LinearLayout) view.findViewById(R.id.radio_error_layout);
		errorRetryButton = (Button) errorLayout.findViewById(R.id.common_error_remind_retry_btn);

		progressPanel = (LinearLayout) view.findViewById(R.id.radio_progress_panel);
		errorPanel = (LinearLayout) view.findViewById(R.id.radio_error_panel);
		emptyRetryButton = (Button) errorPanel.findViewById(R.id.common_error_remind_retry_btn);

		classListView = (VerticalListView) findViewById(R.id.radio_class_list_vlist);
		channelListView = (ListView) view.findViewById(R.id.radio_all_channel_list);
		historyListView = (ListView) view.findViewById(R.id.radio_history_channel_list);

		// Only historyListView gets the play header, so only the hot list, which is shown there,
		// has it; adapter positions are shifted by getHeaderViewsCount.
		headerView = getContext().getLayoutInflater().inflate(
				R.layout.lb_netmusic_radio_frm_list_header, historyListView, false);
		headerHolder = new PlayHeaderHolder(headerView);
		historyListView.addHeaderView(headerView);

		channelFooterView = getContext().getLayoutInflater().inflate(
				R.layout.lb_netmusic_radio_frm_list_footer, channelListView,
				false);
		channelFooterProgress = channelFooterView.findViewById(R.id.footer_progress_id);
		channelListView.addFooterView(channelFooterView);

		// The history footer spinner is hidden from the start, because paging on scroll is only
		// wired to channelListView.
		historyFooterView = getContext().getLayoutInflater().inflate(
				R.layout.lb_netmusic_radio_frm_list_footer, historyListView,
				false);
		historyFooterProgress = historyFooterView.findViewById(R.id.footer_progress_id);
		historyFooterProgress.setVisibility(View.GONE);
		historyListView.addFooterView(historyFooterView);

		BackgroundServiceUtil.trace(new TraceTask(getContext(),
				EasyTraceEvent.RADIO_LIST_SHOW));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitleDelegate();
		// Work has to be on a worker looper because startLoadClasses blocks in loadClassesSync.
		// Both handlers hold the fragment weakly.
		uiHandler = new FragmentHandler(getWorkLooper(), this);
		uiHandlerWeak = new UiHandler(this);
		classAdapter = new RadioAdapter(getContext());

		speedController = new ImageLoader(getActivity(), CommonConstants.IMAGE_CACHE_DIR);

		this.sourcePath = getSourcePath();

		// One adapter serves both list views; each switch calls setCount with the header count of
		// the list about to be shown.
		channelAdapter = new RadioChannelAdapter(this, sourcePath,
				new ChannelActionListener() {
					@Override
					public void onDataChanged() {
						uiHandlerWeak.sendEmptyMessage(REFRESH_CHANNEL_LIST);
					}

					// Decides the click by play state. On "1" the channel becomes current. On "2"
					// or "3" playback is toggled. On any other state the previous current is set
					// to "0", this channel becomes current and the header is reset; only this last
					// case returns true.
					@Override
					public boolean onChannelClick(Channel channel) {
						boolean processClick = false;

						if ("1".equals(channel.getPlayState())) {
							if (currentChannel != null) {
								currentChannel.setPlayState("0");
							}

							currentChannel = channel;
						} else if ("2".equals(channel.getPlayState()) || "3".equals(channel.getPlayState())) {
							togglePlayback(channel);
						} else {
							if (currentChannel != null) {
								currentChannel.setPlayState("0");
							}

							currentChannel = channel;
							resetHeader();
							processClick = true;
						}

						return processClick;
					}
				}, speedController);

		channelLoader = new ChannelLoader(getContext(), false, sourcePath);
		channelListManager = new ChannelListManager(getContext(), getSourcePath());
		channelListManager.setChannelDataListener(this);

		classListView.setOnItemClickListener(channelClickListener);
		channelListView.setOnItemClickListener(new ChannelItemClickListener());
		historyListView.setOnItemClickListener(new HistoryItemClickListener());
		emptyRetryButton.setOnClickListener(classClickListener);
		errorRetryButton.setOnClickListener(classClickListener);

		channelListView.setOnScrollListener(new SpecialScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

				// Paging applies only to fetched classes with a positive id; hot (0) and latest
				// (-1) never page.
				if (currentClassId > 0) {
					/* 翻页请求 */
					if (firstVisibleItem + visibleItemCount > totalItemCount - 2) {
						// Fires near the end of the list: first 10, visible 8, total 19 gives 18 >
						// 17, so the check proceeds unless a page is already loading.
						if (!loadingPage) {
							if (checkNetwork(true)) {
								for (int i = 0; i < classPageState.length; i++) {
									if (classPageState[i][0] == currentClassId) {
										// A new page is requested only while pages requested times
										// 20 is at most the channels loaded. With 2 pages and 40
										// channels, 40 <= 40 and a third page goes out; with 35
										// channels, 40 <= 35 fails and nothing is sent.
										if (classPageState[i][1] * 20 <= classPageState[i][2]) {
											uiHandler.obtainMessage(LOAD_RADIO_CHANNEL, currentClassId, currentClassType).sendToTarget();
											channelFooterProgress.setVisibility(View.VISIBLE);
											loadingFlags[i] = 1;

											LogUtil.debug("shen", "滑动加载：mCurrentClassId=" + currentClassId + "--mCurrentClassType=" + currentClassType);
											break;
										}
									}
								}
							}
						}
					}
				}
			}

			@Override
			public void onSpeedStateChanged(int state) {
				if (state == 2) {
					LogUtil.debug("BLUE", "speed state ok");
					speedController.resume();
				} else if (state == 1) {
					speedController.pause();
					LogUtil.debug("BLUE", "speed state too fast");
				}
			}
		});

		historyListView.setOnScrollListener(new SpecialScrollListener() {

			@Override
			public void onSpeedStateChanged(int state) {
				if (state == 2) {
					LogUtil.debug("BLUE", "speed state ok");
					speedController.resume();
				} else if (state == 1) {
					speedController.pause();
					LogUtil.debug("BLUE", "speed state too fast");
				}
			}
		});

		classListView.setAdapter(classAdapter);
		channelListView.setAdapter(channelAdapter);
		historyListView.setAdapter(channelAdapter);

		myMusicManager = LocalPlaylistHelper.getInstance(getContext());
		refreshMyMusic();
		registerPlayReceiver();
		// The initial panel shows until DISPLAY_RADIO_CLASS or SHOW_CLASS_ERROR arrives, and the
		// APM request mark pairs with the markRequestEnd in those UiHandler cases.
		showInitialLoading();

		ApmManager.getInstance().markRequestStart(ApmDataEnum.RADIO_PAGE, -2);

		uiHandler.sendEmptyMessage(LOAD_RADIO_CLASS);

		fmPlayer = new SongRequestor(this,
			new SongRequestor.SongDataCallback() {

			@Override
			public void onGetSongDataComplete(KGSong[] songs) {
			}

			@Override
			public void onGetRadioSongDataComplete(KGSong[] songs, int fmId,
							int fmType) {
				// Callback for playGuessFm. A null song array means the request failed and an
				// empty one means nothing was found; both show a dialog and hide the header's play
				// container.
				playingFm = false;

				if (songs == null) {
					showToastDialog(R.string.network_error_connect_later,
						R.string.known);
					showPlayHeader(false);
				} else if (songs.length == 0) {
					showToastDialog(R.string.lb_netmusic_radio_guess_song_fail,
						R.string.known);
					showPlayHeader(false);
				} else {
					Channel channel = PlaybackServiceUtil.getCurrentPlayChannel();

					// If the player already has the same fmId and fmType as currentChannel, the
					// only step is a header reset on the UI thread.
					if (currentChannel != null && channel != null &&
							(currentChannel.getFmId() == channel.getFmId() &&
							currentChannel.getFmType() == channel.getFmType())) {

						runOnUITread(new Runnable() {

							@Override
							public void run() {
								resetHeader();
							}

						});
					} else {
						channel = PlaybackServiceUtil.getCurrentPlayChannel();

						// When the player's channel has fmType 9, the old current (if not type 9)
						// goes back to "0", the first song is stored as channel history and the
						// songs are queued; fewer than 10 songs also brings up a dialog.
						if (channel != null && channel.getFmType() == 9) {
							if (currentChannel != null && currentChannel.getFmType() != 9) {
								currentChannel.setPlayState("0");
							}

							EnvManager.setChannelSongsHistory(new KGSong[] {songs[0]});
							PlaybackServiceUtil.playChannelMusic(getContext(), songs, -4L, getPagePath()
								+ ",93");

							if (songs.length < 10) {
								showToastDialog(R.string.lb_netmusic_radio_guess_song_fewer_fail,
									R.string.known);
							}
						} else {
							runOnUITread(new Runnable() {

								@Override
								public void run() {
									resetHeader();
								}

							});

							// In the other case currentChannel is looked up again from
							// allChannels, so it points at the list instance the adapter draws.
							if (channel != null) {
								currentChannel = findChannel(channel.getFmId(), channel.getFmType());
							}
						}

						// Removing before sending folds refreshes that are already queued into one
						// redraw.
						uiHandlerWeak.removeMessages(REFRESH_CHANNEL_LIST);
						uiHandlerWeak.sendEmptyMessage(REFRESH_CHANNEL_LIST);
					}
				}
			}
		}, sourcePath);
	}

	/**
	 * Does nothing until the playback service is initialized, and only shows a toast while it is
	 * loading; after a pause or a play, refreshPlayState rewrites the channel's "2"/"3" state.
	 */
	private void togglePlayback(Channel current) {
		if (PlaybackServiceUtil.isInitialized()) {
			if (PlaybackServiceUtil.isInLoadingMode()) {
				showToast(R.string.play_music_is_preparing);
			} else if (PlaybackServiceUtil.isPlaying()) {
				PlaybackServiceUtil.pause();
				BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(),
						EasyTraceEvent.RADIO_PAUSE.withSourcePath(sourcePath), current.getFmName()));
			} else {
				PlaybackServiceUtil.play();
				BackgroundServiceUtil.trace(new EasyTraceTasks(getContext(),
						EasyTraceEvent.RADIO_PLAY.withSourcePath(sourcePath), current.getFmName()));
			}

			refreshPlayState();
		}
	}

	private void registerPlayReceiver() {
		// The receiver stays registered for the life of the view and is unregistered in
		// onDestroyView.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.music.metachanged");
		filter.addAction("com.zaltatro.android.music.playstatechanged");
		filter.addAction("com.zaltatro.android.music.queuechanged");

		registerReceiver(playStateReceiver, filter);
	}

	/**
	 * 加载电台列表
	 */
	private void loadChannelList() {
		// Runs on the worker thread for LOAD_RADIO_LIST and stops with the class error panel when
		// there is no network or the app is offline.
		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			uiHandlerWeak.sendEmptyMessage(SHOW_CLASS_ERROR);
			return;
		} else if (!EnvManager.isOnline()) {
			uiHandlerWeak.sendEmptyMessage(SHOW_CLASS_ERROR);
			return;
		}

		if (channelList != null && channelList.size() > 0)
			channelList.clear();

		// Prefers the shared allChannels, falling back to the loader's cache when that is empty;
		// the statistic reports state 1 when any channels are available and 0 when none are.
		if (allChannels == null || allChannels.size() < 1) {
			channelList = channelLoader.getCachedChannels();
		} else {
			channelList.addAll(allChannels);
		}

		if (channelList.size() > 0) {
			traceStatistic(1, 1);
		} else {
			traceStatistic(0, 1);
		}

		buildClassList();

		// With channels, it reloads history, waits for the fragment's first start and then asks
		// UiHandler to show classes before requesting the hot list; with none it shows the class
		// error.
		if (channelList != null && channelList.size() > 0) {
			loadLatestChannels();
			waitForFragmentFirstStart();
			uiHandlerWeak.sendEmptyMessage(DISPLAY_RADIO_CLASS);

			loadRecommend();
		} else {
			waitForFragmentFirstStart();
			uiHandlerWeak.sendEmptyMessage(SHOW_CLASS_ERROR);
		}
	}

	/**
	 * 更新电台分类列表
	 */
	private void applyClassList() {
		// Runs on the UI thread from DISPLAY_RADIO_CLASS. The first two entries are the fixed hot
		// and latest classes, so loadingFlags gets one slot per remaining class: 9 classes give 7
		// flags, indexed like the rows of classPageState.
		if (classList == null || classList.size() < 1)
			return;

		loadingFlags = new int[classList.size() - 2];
		for (int i = 2; i < classList.size(); i++) {
			loadingFlags[i - 2] = 0;
		}

		classAdapter.setData(classList);

		classAdapter.notifyDataSetChanged();

		// Position 0 is hot, so each new class list opens on the hot channels.
		classAdapter.setSelectedPosition(0);
		onClassSelected(classList.get(0).getClassName(), classList.get(0).getClassId());

		showClassView();

		ListViewUtil.configure(channelListView);
		ListViewUtil.configure(historyListView);
	}

	/**
	 * 初始化ActionBar
	 */
	private void initTitleDelegate() {
		enableTitleDelegate();
		initDelegates();

		// A click on the title scrolls the lists back to their first row.
		getTitleDelegate().setBackButtonVisible(false);
		getTitleDelegate().setTitle(getContext().getString(R.string.kg_secondary_tab_personalfm));
		getTitleDelegate().setOnTitleClickListener(new TitleBackListener.OnTitleClickListener() {
			public void onTitleClick(View v) {
				if (historyListView != null && historyListView.getCount() > 0) {
					historyListView.setSelection(0);
				}
			}
		});
		getTitleDelegate().setOnTitleClickListener(new TitleBackListener.OnTitleClickListener() {
			public void onTitleClick(View v) {
				if (historyListView != null && historyListView.getCount() > 0) {
					historyListView.setSelection(0);
				}
				if (channelListView != null && channelListView.getCount() > 0) {
					channelListView.setSelection(0);
				}
			}
		});
	}

	/**
	 * 构建电台分类列表
	 */
	private synchronized void buildClassList() {
		// Builds the class list from the channels themselves. Hot (id 0) and latest (id -1) come
		// first, then one class per distinct class name among channels that have songs. Channels
		// in classes A, A, B give [热门, 最近, A, B].
		if (channelList == null || channelList.size() < 1)
			return;

		if (classList == null) {
			classList = new ArrayList<ChannelClass>();
		} else {
			classList.clear();
		}

		ChannelClass mainChannelClass = new ChannelClass();
		mainChannelClass.setClassId(0);
		mainChannelClass.setClassName(hotClassName);
		classList.add(mainChannelClass);

		ChannelClass latestChannelClass = new ChannelClass();
		latestChannelClass.setClassId(-1);
		latestChannelClass.setClassName(latestClassName);
		classList.add(latestChannelClass);

		for (int i = 0; i < channelList.size(); i++) {
			ChannelClass channelClass = new ChannelClass();

			if (channelList.get(i) == null)
				continue;

			if (channelList.get(i).getSongs() == null || channelList.get(i).getSongs().size() < 1)
				continue;

			channelClass.setClassId(channelList.get(i).getClassId());
			channelClass.setClassName(channelList.get(i).getClassName());

			if (isClassNew(channelClass)) {
				classList.add(channelClass);
			}
		}
	}

	/**
	 * Matches on class name only, so two ids sharing one name become a single class.
	 */
	private boolean isClassNew(ChannelClass channelClass) {
		for (int i = 0; i < classList.size(); i++) {
			if (classList.get(i).getClassName().equals(channelClass.getClassName())) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 加载最近电台
	 */
	private void loadLatestChannels() {
		// Skipped when historyEnabled is off. When the database returns nothing, latestExhausted
		// is set, so onHistoryLoaded builds the history straight from latestChannels instead of
		// fetching missing songs first.
		if (!historyEnabled)
			return;

		if (latestChannels == null) {
			latestChannels = new ArrayList<Channel>();
		} else {
			latestChannels.clear();
		}

		latestChannels = ChannelDatabase.getInstance().getLatestChannels();
		if (latestChannels != null && latestChannels.size() > 0) {
			LogUtil.debug("syd", "mChannelLatestList.size() =  " + latestChannels.size());
		} else {
			latestExhausted = true;
		}
	}

	/**
	 * 更新当前正在播放的电台
	 */
	private void syncPlayingChannel() {
		// Resets every play state to "0" and then resolves currentChannel against what the player
		// is actually playing. A player channel with fmType 9 becomes currentChannel as it is; any
		// other is looked up in allChannels.
		if (PlaybackServiceUtil.isPlayChannelMusic()) {
			Channel channel = PlaybackServiceUtil.getCurrentPlayChannel();

			if (channel == null)
				return;

			if (channel.getFmType() != 9) { // 普通电台
				int i = 0;

				if (channelList != null && channelList.size() > 0) {
					for (i = 0; i < channelList.size(); i++) {
						if (!channelList.get(i).getPlayState().equals("0")) {
							channelList.get(i).setPlayState("0");
						}
					}
				}

				// If the playing channel is not in allChannels, currentChannel is cleared, so no
				// row shows as playing.
				Channel curChannel = findChannel(channel.getFmId(), channel.getFmType());
				if (curChannel != null) {
					currentChannel = curChannel;
					runOnUITread(new Runnable() {
						@Override
						public void run() {
							refreshPlayState();
						}
					});
				} else {
					if (currentChannel != null) {
						currentChannel.setPlayState("0");
						currentChannel = null;
					}
				}

				// 热门列表
				if (mainClassList != null && mainClassList.size() > 0) {
					// In the hot list, only the entry equal to currentChannel keeps a nonzero
					// state; without a currentChannel the hot states are left as they are.
					if (currentChannel != null) {
						for (i = 0; i < mainClassList.size(); i++) {
							if (mainClassList.get(i).getFmId() != currentChannel.getFmId() ||
									mainClassList.get(i).getFmType() != currentChannel.getFmType()) {
								if (!mainClassList.get(i).getPlayState().equals("0")) {
									mainClassList.get(i).setPlayState("0");
								}
							}
						}
					}
				}
			} else { // FM模式下
				int i = 0;
				currentChannel = channel;

				if (channelList != null && channelList.size() > 0) {
					for (i = 0; i < channelList.size(); i++) {
						if (!channelList.get(i).getPlayState().equals("0")) {
							channelList.get(i).setPlayState("0");
						}
					}
				}
			}
		} else { // 非电台播放模式
			// Leaving channel playback clears the current channel's state, so no row stays marked.
			if (currentChannel != null) {
				currentChannel.setPlayState("0");
				currentChannel = null;
			}
		}
	}

	/**
	 * 分类页面选择事件处理
	 */
	private void onClassSelected(String className, int classId) {
		// Empty names are ignored. "主题" and "有声" start their APM timers the first time they are
		// opened in each view. The selected class then picks its source: hot from mainClassList,
		// latest from onHistoryLoaded, others from classPageState.
		if (TextUtils.isEmpty(className))
			return;

		if (className.equals("主题")) {
			if (!themeReported) {
				ApmManager.getInstance().start(ApmDataEnum.RADIO_THEME, -2);
			}
		} else if (className.equals("有声")) {
			if (!voiceReported) {
				ApmManager.getInstance().start(ApmDataEnum.RADIO_AUDIO, -2);
			}
		}

		currentClassName = className;
		currentClassId = classId;

		if (hotClassName.equals(className)) { // 热门电台
			currentClassType = 0;
			// With no hot data yet, the loading panel shows while loadRecommend is in flight and
			// the retry panel shows otherwise.
			if (mainClassList != null && mainClassList.size() > 0) {
				// 切换到电台Adapter
				if (historyListView.getHeaderViewsCount() == 1) {
					refreshHeader();
				}

				channelAdapter.setCount(historyListView.getHeaderViewsCount());
				channelAdapter.setData(mainClassList);
				channelAdapter.notifyDataSetChanged();
				showChannelList();

				historyListView.setVisibility(View.VISIBLE);
				channelListView.setVisibility(View.GONE);
			} else {
				if (loadingRecommend == true) {
					showLoading();
				} else {
					showEmpty();
				}

				historyListView.setVisibility(View.GONE);
			}
		} else if (latestClassName.equals(className)) { // 最近电台
			// onHistoryLoaded(null, 1, 0) rebuilds and shows history, or starts fetching missing
			// songs if that has not been done yet.
			currentClassType = -1;
			onHistoryLoaded(null, 1, 0);
		} else { // 其他电台
			if (currentClassName.equals("有声")) {
				currentClassType = 6;
			} else if (currentClassName.equals("名人")) {
				currentClassType = 7;
			} else {
				currentClassType = 2;
			}

			// Looks up the row in classPageState by class id, so that table must already be built
			// by loadClassesSync; when no row matches, nothing changes on screen.
			for (int i = 0; i < classPageState.length; i++) {
				if (classPageState[i][0] == currentClassId) {
					// Column 3 is still 0 until some details callback has come back for the class,
					// so a first visit requests a page; APM state_2 is set to 3 on this path.
					if (classPageState[i][3] == 0) { // 当前未加载
						showLoading();

						if (currentClassName.equals("主题")) {
							if (!themeReported) {
								ApmManager.getInstance().putParam(ApmDataEnum.RADIO_THEME, "state_2",
									String.valueOf(3));
								ApmManager.getInstance().markRequestStart(ApmDataEnum.RADIO_THEME, -2);
							}
						} else if (currentClassName.equals("有声")) {
							if (!voiceReported) {
								ApmManager.getInstance().putParam(ApmDataEnum.RADIO_AUDIO, "state_2",
									String.valueOf(3));
								ApmManager.getInstance().markRequestStart(ApmDataEnum.RADIO_AUDIO, -2);
							}
						}

						uiHandler.obtainMessage(LOAD_RADIO_CHANNEL, currentClassId, currentClassType).sendToTarget();
						return;
					}

					// Column 1 counts pages requested. When it is positive, the class's channels
					// are collected from channelList by class name and shown without a new
					// request, and state_2 is set to 1.
					if (classPageState[i][1] > 0) { // 已有加载过的数据
						if (currentClassName.equals("主题")) {
							if (!themeReported) {
								ApmManager.getInstance().putParam(ApmDataEnum.RADIO_THEME, "state_2",
									String.valueOf(1));
								ApmManager.getInstance().markRequestStart(ApmDataEnum.RADIO_THEME, -2);
							}
						} else if (currentClassName.equals("有声")) {
							if (!voiceReported) {
								ApmManager.getInstance().putParam(ApmDataEnum.RADIO_AUDIO, "state_2",
									String.valueOf(1));
								ApmManager.getInstance().markRequestStart(ApmDataEnum.RADIO_AUDIO, -2);
							}
						}

						if (currentClassList == null) {
							currentClassList = new ArrayList<Channel>();
						} else {
							currentClassList.clear();
						}

						for (int j = 0; j < channelList.size(); j++) {
							if (currentClassName.equals(channelList.get(j).getClassName())) {
								currentClassList.add(channelList.get(j));
							}
						}

						// 切换到电台Adapter
						if (currentClassList != null && currentClassList.size() > 0) {
							channelAdapter.setCount(channelListView.getHeaderViewsCount());
							channelAdapter.setData(currentClassList);
							channelAdapter.notifyDataSetChanged();

							if (currentClassName.equals("主题")) {
								if (!themeReported) {
									ApmManager.getInstance().setSuccess(ApmDataEnum.RADIO_THEME, true);
									ApmManager.getInstance().markRequestEnd(ApmDataEnum.RADIO_THEME, -2);
								}
							} else if (currentClassName.equals("有声")) {
								if (!voiceReported) {
									ApmManager.getInstance().setSuccess(ApmDataEnum.RADIO_AUDIO, true);
									ApmManager.getInstance().markRequestEnd(ApmDataEnum.RADIO_AUDIO, -2);
								}
							}

							showChannelList();

							// showChannelList hides the footer, so it is shown again if a scroll
							// page for this class is still pending.
							if (loadingFlags[i] == 1) channelFooterProgress.setVisibility(View.VISIBLE);

							historyListView.setVisibility(View.GONE);

							if (currentClassName.equals("主题")) {
								if (!themeReported) {
									ApmManager.getInstance().end(ApmDataEnum.RADIO_THEME, -2);
									themeReported = true;
								}
							} else if (currentClassName.equals("有声")) {
								if (!voiceReported) {
									ApmManager.getInstance().end(ApmDataEnum.RADIO_AUDIO, -2);
									voiceReported = true;
								}
							}
						}
					} else {
						if (currentClassName.equals("主题")) {
							if (!themeReported) {
								ApmManager.getInstance().putParam(ApmDataEnum.RADIO_THEME, "fs",
									String.valueOf(2));
								ApmManager.getInstance().setSuccess(ApmDataEnum.RADIO_THEME, false);
								ApmManager.getInstance().markRequestEnd(ApmDataEnum.RADIO_THEME, -2);
							}
						} else if (currentClassName.equals("有声")) {
							if (!voiceReported) {
								ApmManager.getInstance().putParam(ApmDataEnum.RADIO_AUDIO, "fs",
									String.valueOf(2));
								ApmManager.getInstance().setSuccess(ApmDataEnum.RADIO_AUDIO, false);
								ApmManager.getInstance().markRequestEnd(ApmDataEnum.RADIO_AUDIO, -2);
							}
						}

						showEmpty();
						historyListView.setVisibility(View.GONE);

						if (currentClassName.equals("主题")) {
							if (!themeReported) {
								ApmManager.getInstance().end(ApmDataEnum.RADIO_THEME, -2);
								themeReported = true;
							}
						} else if (currentClassName.equals("有声")) {
							if (!voiceReported) {
								ApmManager.getInstance().end(ApmDataEnum.RADIO_AUDIO, -2);
								voiceReported = true;
							}
						}
					}

					return;
				}
			}
		}
	}

	/**
	 * 记录电台播放历史
	 */
	public static void addLatestChannel(Channel channel) {
		// Ignores null channels and those with class id -1. Any entry with the same fmId and
		// fmType is removed (i-- so the next element is not skipped), then the channel is saved
		// and inserted at index 0. Exceptions are swallowed, so this never throws to its caller.
		LogUtil.info("添加电台历史记录");

		try {
			if (channel == null || channel.getClassId() == -1) {
				LogUtil.info("添加电台历史记录--失败 +mSelectedClass: " + selectedClass);
				return;
			}

			if (latestChannels == null) {
				LogUtil.info("添加电台历史记录--创建数组");
				latestChannels = new ArrayList<Channel>();
			}

			if (latestChannels != null && latestChannels.size() > 0)
				for (int i = 0; i < latestChannels.size(); i++) {
					if (latestChannels.get(i).getFmId() == channel.getFmId() &&
							latestChannels.get(i).getFmType() == channel.getFmType()) {
						latestChannels.remove(i--);
					}
				}

			ChannelDatabase.getInstance().saveLatestChannel(channel, 1);
			latestChannels.add(0, channel);

			// The trim runs only when the list has more than 50 entries after the insert.
			if (latestChannels != null && latestChannels.size() > 50) {
				// 只缓存50条历史记录
				int channelLatestCount = latestChannels.size();
				for (int i = 50; i < channelLatestCount; i++) {
					LogUtil.debug("syd", "删除最老历史电台：fmid = "
							+ latestChannels.get(i).getFmId());
					latestChannels.remove(i);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 构建最近电台列表
	 */
	private synchronized void buildLatestChannels() {
		// The list is emptied before the empty check, so no history leaves an empty list. Each
		// recent entry is replaced by the channelList instance with the same fmId and fmType;
		// unmatched entries are added as they are, on the last inner pass.
		if (historyList == null) {
			historyList = new ArrayList<Channel>();
		} else {
			historyList.clear();
		}

		if (latestChannels == null || latestChannels.size() <= 0)
			return;

		int latestCount = latestChannels.size();
		if (channelList != null && channelList.size() > 0) {
			int count = channelList.size();
			// Example: latest [X, Y] with Y' in channelList gives [X, Y']. The outer loop stops
			// once 50 entries are collected.
			for (int i = 0; i < latestCount; i++) {
				for (int j = 0; j < count; j++) {
					if (latestChannels.get(i).getFmId() == channelList.get(j).getFmId() &&
							latestChannels.get(i).getFmType() == channelList.get(j).getFmType()) {
						historyList.add(channelList.get(j));
						break;
					} else {
						if (j == count - 1) {
							historyList.add(latestChannels.get(i));
						}
					}
				}

				if (historyList != null && historyList.size() >= 50) {
					LogUtil.debug("syd", "只取前50个历史电台 ");
					break;
				}
			}
		} else {
			historyList.addAll(latestChannels);
		}
	}

	/**
	 * 根据电台信息记录电台播放历史
	 */
	public static void recordChannelPlay(Channel channel) {
		// Records the allChannels instance when one exists, so history shares the object whose
		// play state and songs the lists draw.
		Channel mChannel = findChannel(channel.getFmId(), channel.getFmType());
		if (mChannel == null) {
			addLatestChannel(channel);
		} else {
			addLatestChannel(mChannel);
		}
	}

	/**
	 * 查找电台
	 */
	public static Channel findChannel(int fmId, int fmType) {
		// Linear search by fmId and fmType. It returns null for an empty catalogue, for no match,
		// or if the scan throws, as when another thread changes the list during the loop.
		Channel channel = null;

		try {
			if (allChannels == null || allChannels.size() <= 0)
				return null;

			for (int i = 0; i < allChannels.size(); i++) {
				if (allChannels.get(i).getFmId() == fmId &&
						allChannels.get(i).getFmType() == fmType) {
					return allChannels.get(i);
				}
			}
		} catch (Exception e) {
		}

		return channel;
	}

	/**
	 * 电台列表页面加载中面板
	 */
	private void showLoading() {
		// Each panel method sets the same group of views to a fixed pattern; they differ only in
		// which one is left visible, so only one state shows at a time.
		emptyLayout.setVisibility(View.GONE);

		channelListView.setVisibility(View.GONE);

		loadingLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
	}

	/**
	 * 电台列表页面
	 */
	private void showChannelList() {
		emptyLayout.setVisibility(View.GONE);

		channelListView.setVisibility(View.VISIBLE);

		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		channelFooterProgress.setVisibility(View.GONE);
	}

	/**
	 * 电台列表页面加载失败面板
	 */
	private void showEmpty() {
		// Despite the name, this shows the retry layout (errorLayout); emptyLayout is left for
		// showNoHistory.
		emptyLayout.setVisibility(View.GONE);

		channelListView.setVisibility(View.GONE);

		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 电台分类列表加载页面
	 */
	private void showInitialLoading() {
		// The class-level panels (progressPanel, errorPanel) stand in for the whole class area
		// until the class list is ready.
		emptyLayout.setVisibility(View.GONE);

		classListView.setVisibility(View.GONE);
		progressPanel.setVisibility(View.VISIBLE);
		errorPanel.setVisibility(View.GONE);

		channelListView.setVisibility(View.GONE);

		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
	}

	/**
	 * 电台分类列表加载失败页面
	 */
	private void showErrorPanel() {
		emptyLayout.setVisibility(View.GONE);

		classListView.setVisibility(View.GONE);
		progressPanel.setVisibility(View.GONE);
		errorPanel.setVisibility(View.VISIBLE);

		channelListView.setVisibility(View.GONE);

		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
	}

	/**
	 * 电台分类列表加载成功页面
	 */
	private void showClassView() {
		emptyLayout.setVisibility(View.GONE);

		classListView.setVisibility(View.VISIBLE);
		progressPanel.setVisibility(View.GONE);
		errorPanel.setVisibility(View.GONE);
	}

	/**
	 * 播放历史为空页面
	 */
	private void showNoHistory() {
		emptyLayout.setVisibility(View.VISIBLE);
		progressPanel.setVisibility(View.GONE);
		errorPanel.setVisibility(View.GONE);

		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);

		channelListView.setVisibility(View.GONE);
	}

	/**
	 * 播放历史列表页面
	 */
	private void showHistoryList() {
		emptyLayout.setVisibility(View.GONE);
		progressPanel.setVisibility(View.GONE);
		errorPanel.setVisibility(View.GONE);

		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);

		channelListView.setVisibility(View.VISIBLE);
		channelFooterProgress.setVisibility(View.GONE);
	}

	@Override
	public void onFragmentRestart() {
		// Play states may have changed while the fragment was hidden, so the rows are redrawn on
		// restart and resume.
		if (channelAdapter != null) {
			channelAdapter.notifyDataSetChanged();
		}

		super.onFragmentRestart();
	}

	@Override
	public void onFragmentResume() {
		if (channelAdapter != null) {
			channelAdapter.notifyDataSetChanged();
		}

		super.onFragmentResume();
	}

	@Override
	public void onFragmentStop() {
		super.onFragmentStop();
	}

	@Override
	public void onDestroyView() {
		// The dialog is dismissed and dropped so showToastDialog makes a new one for the next
		// view. The APM guards are reset, but the static load flags are kept for the next view.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}

		channelAdapter.refreshData();
		speedController.cancelAll();
		speedController.release();
		unregisterReceiver(playStateReceiver);

		themeReported = false;
		voiceReported = false;
		listReported = false;
		super.onDestroyView();
	}

	@Override
	public void onChannelSongsLoaded(ArrayList<Channel> channels, ArrayList<ChannelSongs> channelSongs,
			int currentFmId, int currentFmType) {
		// Result of LOAD_LATEST_CHANNEL. On failure history loading ends, and arg1 tells UiHandler
		// whether latest is still the selected class; arg2 of 1 sends onHistoryLoaded into its
		// merge step, where an empty result takes the failure branch.
		if (channels == null || channels.size() <= 0 ||
				channelSongs == null || channelSongs.size() <= 0) {
			loadingHistory = false;
			latestExhausted = true;

			if (currentFmId == currentClassId && currentFmType == currentClassType) {
				uiHandlerWeak.obtainMessage(DISPLAY_LATEST_CHANNEL, 1, 1, channels).sendToTarget();
			} else {
				uiHandlerWeak.obtainMessage(DISPLAY_LATEST_CHANNEL, 0, 1, channels).sendToTarget();
			}

			return;
		}

		// Songs are kept in songHistoryList until details arrive through onChannelDetailsLoaded
		// with id -1.
		channelListManager.loadChannelDetails(channels, false, currentFmId, currentFmType);

		songHistoryList.addAll(channelSongs);
	}

	@Override
	public void onClassChannelsLoaded(ArrayList<Channel> channels,
			int currentFmId, int currentFmType) {
		// An empty page undoes the page count added when it was requested. If the count drops to 0
		// the class shows an error; otherwise a null DISPLAY_CLASS_CHANNEL only hides the footer
		// (3 pages with page 3 empty gives count 2).
		if (channels == null || channels.size() <= 0) {
			loadingPage = false;
			if (currentFmId == currentClassId && currentFmType == currentClassType) {
				if (currentFmId > 0) {
					for (int i = 0; i < classPageState.length; i++) {
						if (classPageState[i][0] == currentFmId) {
							classPageState[i][1]--;
							if (classPageState[i][1] == 0) {
								uiHandlerWeak.sendEmptyMessage(SHOW_ERROR);
							} else {
								uiHandlerWeak.obtainMessage(DISPLAY_CLASS_CHANNEL, 1, classPageState[i][1], null).sendToTarget();
							}
							break;
						}
					}
				}
			} else if (currentClassId == 0) {
				if (!recommendLoaded) {
					loadRecommend();
				}
			} else if (currentClassId != -1) {
				requestChannelsIfNeeded();
			}

			if (currentFmId > 0) {
				for (int i = 0; i < classPageState.length; i++) {
					if (classPageState[i][0] == currentFmId) {
						loadingFlags[i] = 0;
						return;
					}
				}
			}

			return;
		}

		// Details are requested with isUpdate true, and each channel is saved with only its first
		// song.
		channelListManager.loadChannelDetails(channels, true, currentFmId, currentFmType);

		try {
			for (int i = 0; i < channels.size(); i++) {
				ChannelDatabase.getInstance().saveChannel(channels.get(i));
				// a channel without a song keeps none; the channels after it are still saved
				if (channels.get(i).getSongs().size() > 0)
					ChannelDatabase.getInstance().saveChannelSong(channels.get(i).getFmId(), channels.get(i).getFmType(),
							channels.get(i).getExtraInfo(), channels.get(i).getSongs().get(0));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 热门推荐电台加载完成
	 */
	@Override
	public void onRecommendChannelsLoaded(ArrayList<Channel> channels) {
		// On failure the error panel is shown only when hot is selected and the class list has
		// finished loading; any other selected class except latest is loaded instead.
		if (channels == null || channels.size() <= 0) {
			loadingRecommend = false;
			recommendLoaded = false;

			if (hotClassName.equals(currentClassName)) {
				if (!classLoading && classListLoaded) {
					uiHandlerWeak.sendEmptyMessage(SHOW_ERROR);
				}
			} else if (!latestClassName.equals(currentClassName)) {
				requestChannelsIfNeeded();
			}

			return;
		}

		// Details come back through onChannelDetailsLoaded with id 0 and type 0, which routes them
		// to the hot list.
		channelListManager.loadChannelDetails(channels, false, 0, 0);

		try {
			for (int i = 0; i < channels.size(); i++) {
				ChannelDatabase.getInstance().saveChannel(channels.get(i));
				// a channel without a song keeps none; the channels after it are still saved
				if (channels.get(i).getSongs().size() > 0)
					ChannelDatabase.getInstance().saveChannelSong(channels.get(i).getFmId(), channels.get(i).getFmType(),
							channels.get(i).getExtraInfo(), channels.get(i).getSongs().get(0));
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onChannelDetailsLoaded(ArrayList<Channel> channels, boolean isUpdate,
			int currentFmId, int currentFmType) {
		// currentFmId gives the destination: 0 is hot, -1 is latest and a positive value is a
		// class id. An empty result clears that request's flag, and for a class it also rolls back
		// the page count and marks the class as loaded in column 3.
		if (channels == null || channels.size() <= 0) {
			if (currentFmId == 0) {
				recommendLoaded = false;
				loadingRecommend = false;
			} else if (currentFmId != -1) {
				loadingPage = false;
				for (int i = 0; i < classPageState.length; i++) {
					if (classPageState[i][0] == currentFmId) {
						classPageState[i][1]--;
						classPageState[i][3] = 1;
						loadingFlags[i] = 0;
						break;
					}
				}
			} else {
				loadingHistory = false;
				latestExhausted = true;
			}

			// When the result is for the selected class, it shows the error or the pages already
			// loaded. Otherwise the selected class's own load is started, and a history result is
			// still merged through DISPLAY_LATEST_CHANNEL with arg1 0.
			if (currentFmId == currentClassId && currentFmType == currentClassType) {
				if (currentFmId == 0) {
					if (!classLoading && classListLoaded) {
						uiHandlerWeak.sendEmptyMessage(SHOW_ERROR);
					}
				} else if (currentFmId != -1) {
					for (int i = 0; i < classPageState.length; i++) {
						if (classPageState[i][0] == currentFmId) {
							if (classPageState[i][1] == 0) {
								uiHandlerWeak.sendEmptyMessage(SHOW_ERROR);
								return;
							}

							uiHandlerWeak.obtainMessage(DISPLAY_CLASS_CHANNEL, 1, classPageState[i][1], null).sendToTarget();
							return;
						}
					}
				} else {
					uiHandlerWeak.obtainMessage(DISPLAY_LATEST_CHANNEL, 1, 1).sendToTarget();
				}
			} else if (currentClassId == 0) {
				if (!recommendLoaded) {
					loadRecommend();
				}

				if (currentFmId == -1) {
					uiHandlerWeak.obtainMessage(DISPLAY_LATEST_CHANNEL, 0, 1).sendToTarget();
				}
			} else if (currentClassId != -1) {
				requestChannelsIfNeeded();

				if (currentFmId == -1) {
					uiHandlerWeak.obtainMessage(DISPLAY_LATEST_CHANNEL, 0, 1).sendToTarget();
				}
			}

			return;
		}

		if (currentFmId == 0) {
			recommendLoaded = true;
			loadingRecommend = false;
		} else if (currentFmId != -1) {
			loadingPage = false;
			for (int i = 0; i < classPageState.length; i++) {
				if (classPageState[i][0] == currentFmId) {
					// Column 2 adds up the channels received. From [id, 1, 0, 0], a page of 20
					// gives [id, 1, 20, 1], so scrolling's 1*20 <= 20 allows page 2; a page of 15
					// makes 20 <= 15 false and paging stops.
					classPageState[i][2] += channels.size();
					classPageState[i][3] = 1;
					loadingFlags[i] = 0;
					break;
				}
			}
		} else {
			loadingHistory = false;
			latestExhausted = true;
		}

		// arg1 is 1 only when the data belongs to the selected class; with arg1 0 the UI handlers
		// merge the channels into the shared lists but do not redraw.
		if (currentFmId == currentClassId && currentFmType == currentClassType) {
			if (currentFmId == 0) {
				uiHandlerWeak.obtainMessage(DISPLAY_RADIO_CHANNEL, 1, 0, channels).sendToTarget();
			} else if (currentFmId != -1) {
				for (int i = 0; i < classPageState.length; i++) {
					if (classPageState[i][0] == currentFmId) {
						LogUtil.debug("syd", "普通电台显示：currentId=" + currentFmId + "  mCurrentClassId=" + currentClassId);
						uiHandlerWeak.obtainMessage(DISPLAY_CLASS_CHANNEL, 1, classPageState[i][1], channels).sendToTarget();
						return;
					}
				}
			} else {
				uiHandlerWeak.obtainMessage(DISPLAY_LATEST_CHANNEL, 1, 1, channels).sendToTarget();
			}
		} else {
			LogUtil.debug("syd", "电台显示：currentId=" + currentFmId + "  mCurrentClassId=" + currentClassId);
			if (currentClassId == 0) {
				if (!recommendLoaded) {
					loadRecommend();
				}

				if (currentFmId == -1) {
					uiHandlerWeak.obtainMessage(DISPLAY_LATEST_CHANNEL, 0, 1, channels).sendToTarget();
				} else if (currentFmId > 0) {
					uiHandlerWeak.obtainMessage(DISPLAY_CLASS_CHANNEL, 0, 0, channels).sendToTarget();
				}
			} else if (currentClassId == -1) {
				// With latest selected, every arriving batch is also passed to onHistoryLoaded as
				// non-current so it can be merged there.
				uiHandlerWeak.obtainMessage(DISPLAY_LATEST_CHANNEL, 0, 1, channels).sendToTarget();

				if (currentFmId == 0) {
					uiHandlerWeak.obtainMessage(DISPLAY_RADIO_CHANNEL, 0, 0, channels).sendToTarget();
				} else {
					uiHandlerWeak.obtainMessage(DISPLAY_CLASS_CHANNEL, 0, 0, channels).sendToTarget();
				}
			} else {
				requestChannelsIfNeeded();

				if (currentFmId == 0) {
					uiHandlerWeak.obtainMessage(DISPLAY_RADIO_CHANNEL, 0, 0, channels).sendToTarget();
				} else if (currentFmId == -1) {
					uiHandlerWeak.obtainMessage(DISPLAY_LATEST_CHANNEL, 0, 1, channels).sendToTarget();
				} else {
					uiHandlerWeak.obtainMessage(DISPLAY_CLASS_CHANNEL, 0, 0, channels).sendToTarget();
				}
			}
		}
	}

	/**
	 * Skips the request only when the selected class already has a page requested and none
	 * pending. An empty channelList always requests; for hot or latest no row matches, so the
	 * worker does nothing.
	 */
	private void requestChannelsIfNeeded() {
		if (channelList != null && channelList.size() >= 1) {
			for (int i = 0; i < classPageState.length; i++) {
				if (classPageState[i][0] == currentClassId && classPageState[i][1] > 0 &&
						loadingFlags[i] == 0) {
					return;
				}
			}
		}

		uiHandler.obtainMessage(LOAD_RADIO_CHANNEL, currentClassId, currentClassType).sendToTarget();
	}

	/**
	 * Only acts once playback has left channel mode, setting the current channel's row back to
	 * "0".
	 */
	private void onQueueChanged() {
		// 清除选中状态
		if (!PlaybackServiceUtil.isPlayChannelMusic()) {
			if (currentChannel != null) {
				currentChannel.setPlayState("0");
				channelAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Needs a current channel and channel playback. It writes "2" while playing and "3" when
	 * paused or the service is uninitialized, or "0" when the player's channel is not in
	 * allChannels; the state goes on currentChannel, not on the match it finds.
	 */
	private void refreshPlayState() {
		if (currentChannel == null || !PlaybackServiceUtil.isPlayChannelMusic())
			return;

		Channel channel = PlaybackServiceUtil.getCurrentPlayChannel();

		if (channel != null) {
			Channel curChannel = findChannel(channel.getFmId(), channel.getFmType());
			if (curChannel != null) {
				currentChannel.setPlayState("2");

				if (!PlaybackServiceUtil.isInitialized()) {
					currentChannel.setPlayState("3");
				} else if (PlaybackServiceUtil.isPlaying()) {
					currentChannel.setPlayState("2");
				} else {
					currentChannel.setPlayState("3");
				}
			} else {
				currentChannel.setPlayState("0");
			}

			channelAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * On a track change in channel mode, the matching allChannels entry gets the display name (the
	 * extra, else the service's) and the current song as its only song. It becomes currentChannel
	 * and its play state is refreshed.
	 */
	private void onMetaChanged(String disPlayName) {
		try {
			if (PlaybackServiceUtil.getPlayPos() != -1 && PlaybackServiceUtil.isPlayChannelMusic()) {
				Channel curChannel = PlaybackServiceUtil.getCurrentPlayChannel();
				Channel channel = findChannel(curChannel.getFmId(), curChannel.getFmType());

				if (channel != null) {
					if (TextUtils.isEmpty(disPlayName)) {
						channel.setDisplayName(PlaybackServiceUtil.getDisplayName());
					} else {
						channel.setDisplayName(disPlayName);
					}

					KGSong song = PlaybackServiceUtil.getCurKGSong();
					if (song != null) {
						ArrayList<KGSong> songs = new ArrayList<KGSong>(0);
						songs.add(song);
						channel.setSongs(songs);
					}

					if (currentChannel == null || currentChannel.getFmId() != channel.getFmId() ||
							currentChannel.getFmType() != channel.getFmType()) {
						if (currentChannel != null) {
							currentChannel.setPlayState("0");
						}
						currentChannel = channel;
					}
					refreshPlayState();
				} else {
					// A player channel missing from allChannels leaves a non-fmType-9 current row
					// idle.
					if (currentChannel != null && PlaybackServiceUtil.isPlayChannelMusic() &&
							currentChannel.getFmType() != 9) {
						currentChannel.setPlayState("0");
						channelAdapter.notifyDataSetChanged();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		if (classAdapter != null)
			classAdapter.notifyDataSetChanged();
	}

	private void traceStatistic(int state, int condition) {
		StatisticsData statisticsData = new StatisticsData();
		// state comes from the caller: loadChannelList passes 1 when channels are available and 0
		// otherwise.
		statisticsData.setSource(0);
		statisticsData.setModule(23);
		statisticsData.setState(state);
		statisticsData.setCondition(condition);
		StatisticsManager.send(new RealtimeStatisticsEvent(getContext(), statisticsData));
	}

	/**
	 * Channel identity is the pair fmId and fmType; callers must pass non-null channels.
	 */
	private boolean isSameChannel(Channel ch1, Channel ch2) {
		return ch1.getFmId() == ch2.getFmId() && ch1.getFmType() == ch2.getFmType();
	}

	private boolean hasSongs(Channel channel) {
		return channel.getSongs() != null && channel.getSongs().size() > 0;
	}

	/**
	 * Each source channel either replaces its match in target, but only when the match has no
	 * songs, or is appended. allSize is fixed at entry, so appended items are not compared again.
	 * Target [A(no songs), B] with source [A', C] becomes [A', B, C].
	 */
	private void mergeChannels(ArrayList<Channel> source, ArrayList<Channel> target) {
		if (target == null || target.size() <= 0) {
			target.addAll(source);
			return;
		}

		int allSize = target.size();
		for (int i = 0; i < source.size(); i++) {
			int j = 0;

			for (j = 0; j < allSize; j++) {
				if (isSameChannel(source.get(i), target.get(j))) {
					if (!hasSongs(target.get(j))) {
						target.remove(j);
						target.add(j, source.get(i));
					}

					break;
				} else {
					if (j == allSize - 1)
						target.add(source.get(i));
				}
			}
		}
	}

	/**
	 * First pass (latestExhausted false): builds history and sends the entries with no songs to
	 * LOAD_LATEST_CHANNEL, or shows the list or the no-history panel straight away. Later passes
	 * merge loaded data when isLoad is 1 and redraw when isCurrent is 1.
	 */
	private synchronized void onHistoryLoaded(ArrayList<Channel> channels, int isCurrent, int isLoad) {
		if (!latestExhausted) {
			// A second call while the fetch runs keeps the loading panel rather than sending
			// another request.
			if (loadingHistory) {
				showLoading();
				historyListView.setVisibility(View.GONE);
				return;
			}

			loadingHistory = true;

			// 构建最近电台
			buildLatestChannels();

			// 加载缺失信息电台
			if (historyList != null && historyList.size() > 0) {
				ArrayList<Channel> list = new ArrayList<Channel>();
				for (int i = 0; i < historyList.size(); i++) {
					if (historyList.get(i).getSongs() == null ||
							historyList.get(i).getSongs().size() == 0) {
						// Each channel sent for fetching is tagged with this page's source path.
						historyList.get(i).setSourcePath(sourcePath);
						list.add(historyList.get(i));
					}
				}

				if (list != null && list.size() > 0) {
					uiHandler.obtainMessage(LOAD_LATEST_CHANNEL, list).sendToTarget();
					showLoading();
					historyListView.setVisibility(View.GONE);
				} else {
					latestExhausted = true;
					loadingHistory = false;

					// History is drawn in channelListView, which has no header, and
					// historyListView is hidden.
					channelAdapter.setCount(channelListView.getHeaderViewsCount());
					channelAdapter.setData(historyList);
					channelAdapter.notifyDataSetChanged();
					showHistoryList();
					historyListView.setVisibility(View.GONE);
				}
			} else {
				latestExhausted = true;
				loadingHistory = false;

				showNoHistory();
				historyListView.setVisibility(View.GONE);
			}

			return;
		}

		if (isLoad == 1) {
			ArrayList<Channel> list = new ArrayList<Channel>();

			if (channels != null && channels.size() > 0 &&
					songHistoryList != null && songHistoryList.size() > 0) { // 历史电台加载成功

				LogUtil.debug("syd", "历史电台加载成功");

				// Songs are added in place to recent entries that lack them, so later builds pick
				// them up; the changed entries are then merged into the shared lists.
				if (latestChannels != null && latestChannels.size() > 0) {
					int latestSize = latestChannels.size();
					for (int i = 0; i < songHistoryList.size(); i++) {
						for (int j = 0; j < latestSize; j++) {
							if (songHistoryList.get(i).getFmId() == latestChannels.get(j).getFmId() &&
									songHistoryList.get(i).getFmType() == latestChannels.get(j).getFmType() &&
									!hasSongs(latestChannels.get(j))) {
								latestChannels.get(j).getSongs().addAll(songHistoryList.get(i).getSongs());
								list.add(latestChannels.get(j));
								break;
							}
						}
					}
				}
			} else { // 历史电台加载失败
				LogUtil.debug("syd", "历史电台加载失败");

				if (latestChannels != null && latestChannels.size() > 0) {
					int latestSize = latestChannels.size();
					// When the fetch fails, recent entries not yet in channelList are still
					// merged, so they can be drawn and played, and a toast reports the failure.
					if (channelList != null && channelList.size() >= 1) {
						int allSize = channelList.size();
						for (int i = 0; i < latestSize; i++) {
							for (int j = 0; j < allSize; j++) {
								if (isSameChannel(latestChannels.get(i), channelList.get(j))) {
									break;
								}

								if (j == allSize - 1) list.add(latestChannels.get(i));
							}
						}
					} else {
						list.addAll(latestChannels);
					}
				}

				showToast("网络开小差了");
			}

			if (list != null && list.size() > 0) {
				synchronized (channelList) {
					mergeChannels(list, channelList);
				}

				synchronized (allChannels) {
					mergeChannels(list, allChannels);
				}
			}
		}

		// Rebuilding here lets history reflect the entries just merged.
		if (isCurrent == 1) {
			// 构建历史电台列表
			buildLatestChannels();

			channelAdapter.setCount(channelListView.getHeaderViewsCount());
			if (historyList != null && historyList.size() > 0) {
				channelAdapter.setData(historyList);
				channelAdapter.notifyDataSetChanged();
				showHistoryList();
				historyListView.setVisibility(View.GONE);
			} else {
				showNoHistory();
				historyListView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Incoming channels are swapped for the channelList instances that already have songs; the
	 * others are kept and also collected for merging. They are drawn only for the selected class:
	 * page 1 replaces the list and scrolls to the top, while later pages append.
	 */
	private void onNormalChannelsShown(ArrayList<Channel> channels, int isCurrent, int pageNum) {
		LogUtil.debug("syd", "普通电台显示");
		if (channels != null && channels.size() > 0) {
			ArrayList<Channel> needUpdate = new ArrayList<Channel>();
			ArrayList<Channel> tempChannelList = new ArrayList<Channel>();

			if (channelList == null || channelList.size() < 1) {
				tempChannelList.addAll(channels);
				needUpdate.addAll(channels);
			} else {
				int allSize = channelList.size();

				for (int i = 0; i < channels.size(); i++) {
					for (int j = 0; j < allSize; j++) {
						if (isSameChannel(channels.get(i), channelList.get(j)) && hasSongs(channelList.get(j))) {
							tempChannelList.add(channelList.get(j));
							break;
						}

						if (j == allSize - 1) {
							tempChannelList.add(channels.get(i));
							needUpdate.add(channels.get(i));
						}
					}
				}
			}

			if (tempChannelList != null && tempChannelList.size() > 0) {
				if (isCurrent == 1) {
					channelAdapter.setCount(channelListView.getHeaderViewsCount());
					if (pageNum > 1) {
						channelAdapter.addData(tempChannelList);
						channelAdapter.notifyDataSetChanged();
					} else {
						channelAdapter.setData(tempChannelList);
						channelAdapter.notifyDataSetChanged();
						channelListView.setSelection(0);
					}

					showChannelList();
					historyListView.setVisibility(View.GONE);
				}
			}

			if (needUpdate != null && needUpdate.size() > 0) {
				synchronized (channelList) {
					mergeChannels(needUpdate, channelList);
				}

				synchronized (allChannels) {
					mergeChannels(needUpdate, allChannels);
				}
			}
		} else {
			// An empty page for the selected class only hides the footer spinner.
			if (isCurrent == 1 && pageNum >= 1) {
				channelFooterProgress.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Runs on the worker thread, guarded by classLoading. The first time, it fetches classes over
	 * the network; after that it uses the loader's cached class list. classPageState is static and
	 * kept from that earlier fetch.
	 */
	private void startLoadClasses() {
		if (classLoading == false) {
			classLoading = true;

			synchronized (channelList) {
				if (channelList != null && channelList.size() > 0) {
					channelList.clear();
				}

				if (allChannels != null && allChannels.size() > 0) {
					channelList.addAll(allChannels);
				}
			}

			if (!classListLoaded) {
				if (!checkNetwork(false)) {
					classLoading = false;
					waitForFragmentFirstStart();
					uiHandlerWeak.sendEmptyMessage(SHOW_CLASS_ERROR);
				} else {
					loadClassesSync();
				}
			} else {
				ArrayList<ChannelClass> channelClasses = new ArrayList<ChannelClass>();

				channelClasses = channelLoader.getCachedClassList();

				// A cached list gets the same fixed classes added before it is shown, and the hot
				// list is requested at once.
				if (channelClasses != null && channelClasses.size() >= 1) {
					addFixedClasses(channelClasses);
					classLoading = false;
					classListLoaded = true;
					uiHandlerWeak.obtainMessage(DISPLAY_RADIO_CLASS, channelClasses).sendToTarget();
					loadRecommend();
				} else {
					if (!checkNetwork(false)) {
						classLoading = false;
						waitForFragmentFirstStart();
						uiHandlerWeak.sendEmptyMessage(SHOW_CLASS_ERROR);
					} else {
						loadClassesSync();
					}
				}
			}
		}
	}

	/**
	 * Starts the recommend request and then fetches classes synchronously on the worker thread.
	 * classPageState gets one zeroed row per entry from index 2: 5 fetched classes give 9 entries
	 * and 7 rows, including 名人 and 有声.
	 */
	private void loadClassesSync() {
		try {
			loadRecommend();

			ChannelClassRepository channelClassProvider = new ChannelClassRepository(getContext());
			ArrayList<ChannelClass> channelClasses = channelClassProvider.fetchChannelClasses(true, sourcePath);

			if (channelClasses != null && channelClasses.size() > 0) {
				loadLatestChannels();
				waitForFragmentFirstStart();
				addFixedClasses(channelClasses);
				int[] flag = {channelClasses.size() - 2, 4};
				// Array.newInstance(int, {n, 4}) builds an int[n][4] that starts filled with
				// zeros; the loop sets each row's column 0 to its class id.
				classPageState = (int[][]) Array.newInstance(Integer.TYPE, flag);
				for (int i = 2; i < channelClasses.size(); i++) {
					classPageState[i - 2][0] = channelClasses.get(i).getClassId();
					classPageState[i - 2][1] = 0;
					classPageState[i - 2][2] = 0;
					classPageState[i - 2][3] = 0;
				}
				classLoading = false;
				classListLoaded = true;
				uiHandlerWeak.obtainMessage(DISPLAY_RADIO_CLASS, channelClasses).sendToTarget();
			} else {
				classLoading = false;
				classListLoaded = false;
				waitForFragmentFirstStart();
				uiHandlerWeak.sendEmptyMessage(SHOW_CLASS_ERROR);
			}
		} catch (Exception e) {
			classLoading = false;
			classListLoaded = false;
			uiHandlerWeak.sendEmptyMessage(SHOW_CLASS_ERROR);
		}
	}

	/**
	 * Hot (0) and latest (-1) go to positions 0 and 1 and the two fixed classes 11 and 12 go to
	 * the end; applyClassList and classPageState depend on this order.
	 */
	private void addFixedClasses(ArrayList<ChannelClass> channelClasses) {
		if (channelClasses != null && channelClasses.size() > 0) {
			ChannelClass mainChannelClass = new ChannelClass();
			mainChannelClass.setClassId(0);
			mainChannelClass.setClassName(hotClassName);
			channelClasses.add(0, mainChannelClass);

			ChannelClass latestChannelClass = new ChannelClass();
			latestChannelClass.setClassId(-1);
			latestChannelClass.setClassName(latestClassName);
			channelClasses.add(1, latestChannelClass);

			ChannelClass mrChannelClass = new ChannelClass();
			mrChannelClass.setClassId(11);
			mrChannelClass.setClassName("名人");
			channelClasses.add(mrChannelClass);

			ChannelClass ysChannelClass = new ChannelClass();
			ysChannelClass.setClassId(12);
			ysChannelClass.setClassName("有声");
			channelClasses.add(ysChannelClass);
		}
	}

	/**
	 * 加载热门推荐电台
	 */
	private void loadRecommend() {
		// Guarded by loadingRecommend. Before a first success it requests the hot list; after one,
		// it reuses the cached recommend list with channelList instances swapped in, and requests
		// details only when some entry lacks an audience count.
		if (loadingRecommend == false) {
			loadingRecommend = true;

			if (!recommendLoaded) {
				if (!checkNetwork(true)) {
					loadingRecommend = false;
					// The error panel is shown only when hot is selected and the class list is
					// ready; otherwise the failure stays silent until hot is selected.
					if (currentClassName.equals(hotClassName) && !classLoading && classListLoaded) {
						waitForFragmentFirstStart();
						uiHandlerWeak.sendEmptyMessage(SHOW_ERROR);
					}
				} else {
					channelListManager.loadRecommendChannels();
				}
			} else {
				ArrayList<Channel> recChannelList = new ArrayList<Channel>();
				recChannelList = channelLoader.getCachedRecommendChannels();

				if (recChannelList != null && recChannelList.size() >= 1) {
					boolean needLoadAudience = false;

					for (int i = 0; i < recChannelList.size(); i++) {
						for (int j = 0; j < channelList.size(); j++) {
							if (recChannelList.get(i).getFmId() == channelList.get(j).getFmId() &&
									recChannelList.get(i).getFmType() == channelList.get(j).getFmType()) {
								recChannelList.remove(i);
								recChannelList.add(i, channelList.get(j));

								if (recChannelList.get(i).getAudienceCount() == null ||
										TextUtils.isEmpty(recChannelList.get(i).getAudienceCount())) {
									needLoadAudience = true;
								}

								break;
							}
						}
					}

					if (needLoadAudience) {
						LogUtil.debug("syd", "热门电台加载观众人数");

						if (!checkNetwork(true)) {
							loadingRecommend = false;
							if (currentClassName.equals(hotClassName) && !classLoading && classListLoaded) {
								waitForFragmentFirstStart();
								uiHandlerWeak.sendEmptyMessage(SHOW_ERROR);
							}
						} else {
							channelListManager.loadChannelDetails(recChannelList, false, 0, 0);
						}
					} else {
						LogUtil.debug("syd", "显示热门电台");
						uiHandlerWeak.obtainMessage(DISPLAY_RADIO_CHANNEL, 1, 0, recChannelList).sendToTarget();
					}
				} else {
					if (!checkNetwork(true)) {
						loadingRecommend = false;
						if (currentClassName.equals(hotClassName) && !classLoading && classListLoaded) {
							waitForFragmentFirstStart();
							uiHandlerWeak.sendEmptyMessage(SHOW_ERROR);
						}
					} else {
						channelListManager.loadRecommendChannels();
					}
				}
			}
		}
	}

	/**
	 * Rebuilds mainClassList from the incoming hot channels, preferring channelList instances that
	 * have songs. It draws only for the selected class after classes have loaded, after syncing
	 * play states, and onMetaChanged then fills in the playing channel's details.
	 */
	private void showChannelsForClass(ArrayList<Channel> channels, int isCurrentClass) {
		if (channels == null || channels.size() <= 0)
			return;

		if (mainClassList != null && mainClassList.size() > 0) {
			mainClassList.clear();
		}

		ArrayList<Channel> newChannels = new ArrayList<Channel>();
		if (channelList != null && channelList.size() >= 1) {
			int allSize = channelList.size();
			for (int i = 0; i < channels.size(); i++) {
				for (int j = 0; j < allSize; j++) {
					if (isSameChannel(channels.get(i), channelList.get(j)) && hasSongs(channelList.get(j))) {
						mainClassList.add(channelList.get(j));
						break;
					}

					if (j == allSize - 1) {
						mainClassList.add(channels.get(i));
						newChannels.add(channels.get(i));
					}
				}
			}
		} else {
			mainClassList.addAll(channels);
			newChannels.addAll(channels);
		}

		if (isCurrentClass == 1 && !classLoading && classListLoaded) {
			syncPlayingChannel();

			if (currentClassName.equals(hotClassName)) {
				// 切换到电台Adapter
				if (historyListView.getHeaderViewsCount() == 1) {
					refreshHeader();
				}

				channelAdapter.setCount(historyListView.getHeaderViewsCount());
				channelAdapter.setData(mainClassList);
				channelAdapter.notifyDataSetChanged();
				historyListView.setSelection(0);
				showChannelList();
				historyListView.setVisibility(View.VISIBLE);
				channelListView.setVisibility(View.GONE);
			}

			onMetaChanged((String) null);
		}

		// Channels not yet known are merged into both shared lists, each under its own lock.
		if (newChannels != null && newChannels.size() > 0) {
			synchronized (channelList) {
				mergeChannels(newChannels, channelList);
			}

			synchronized (allChannels) {
				mergeChannels(newChannels, allChannels);
			}
		}
	}

	/**
	 * Returns false when there is no network or the app is offline; tip picks whether the user
	 * sees a toast or the offline tip.
	 */
	protected boolean checkNetwork(boolean tip) {
		boolean ret = true;
		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			ret = false;
			if (tip) {
				showToast(R.string.error_wificonnectfailforall);
			}
		} else if (!EnvManager.isOnline()) {
			ret = false;
			if (tip) {
				NetworkUtils.showOfflineTip(getContext());
			}
		}

		return ret;
	}

	private boolean isPlayingFm() {
		Channel channel = PlaybackServiceUtil.getCurrentPlayChannel();

		// fmType 9 in channel playback is what the header and the player callback treat as the
		// playGuessFm mode.
		return (PlaybackServiceUtil.isPlayChannelMusic()) && (channel != null)
				&& (channel.getFmType() == 9);
	}

	/**
	 * Runs on the worker thread from PLAY_RADIO_FM. It needs at least 5 entries from the playlist
	 * helper, pauses any current playback and sends the request; results arrive in the fmPlayer
	 * callback set up in onActivityCreated.
	 */
	private void playGuessFm() {
		if (checkNetwork(true)) {
			playingFm = true;

			BackgroundServiceUtil.trace(new TraceTask(getContext(),
					EasyTraceEvent.GUESS_LIKE_PLAY));

			recentSongNames = myMusicManager.getHashesForRequest();

			// 歌曲不足5首时无法播放猜你喜欢
			if (recentSongNames.size() < 5) {
				playingFm = false;
				showToastDialog(R.string.lb_netmusic_radio_guess_song_fail_desc,
						R.string.known);

				BackgroundServiceUtil.trace(new TraceTask(getContext(),
						EasyTraceEvent.GUESS_LIKE_NO_SONGS));
			} else {
				// 停止播放当前音乐
				if (PlaybackServiceUtil.isInitialized() && PlaybackServiceUtil.isPlaying()) {
					PlaybackServiceUtil.pause();
				}

				fmPlayer.setSource(sourcePath + "/热门/猜你喜欢");

				boolean play = fmPlayer.playByDepend(null, -1, 9, 103);

				// The same as playingFm = play && playingFm, so a rejected request clears the flag
				// and hides the header container.
				playingFm = play ? playingFm : play;
				showPlayHeader(playingFm);
			}
		}
	}

	/**
	 * Keeps a single dialog and only swaps its text; it is shown only while the activity is alive
	 * and not finishing.
	 */
	private void showToastDialog(final int msgId, final int btnTxtId) {
		runOnUITread(new Runnable() {

			@Override
			public void run() {
				if (loadingDialog == null) {
					loadingDialog = new MyMusicTipDialog(getContext(), msgId,
							btnTxtId);
				} else {
					loadingDialog.setContent(msgId);
				}

				if (!loadingDialog.isShowing()) {
					Activity activity = getActivity();

					if (activity != null && !activity.isFinishing()) {
						loadingDialog.show();
					}
				}
			}
		});
	}

	/**
	 * INVISIBLE keeps the play icon's space while the container shows; the non-fmType-9 current
	 * row is also reset.
	 */
	private void showPlayHeader(final boolean isShow) {
		runOnUITread(new Runnable() {
			@Override
			public void run() {
				if (currentChannel != null && currentChannel.getFmType() != 9) {
					currentChannel.setPlayState("0");
					channelAdapter.notifyDataSetChanged();
				}

				if (isShow) {
					headerHolder.playContainer.setVisibility(View.VISIBLE);
					headerHolder.playIcon.setVisibility(View.INVISIBLE);
				} else {
					headerHolder.playContainer.setVisibility(View.GONE);
					headerHolder.playIcon.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * In fmType 9 mode with a display name, the header shows the name and a pause drawable while
	 * playing or a play drawable while paused; every other case falls back to resetHeader.
	 */
	private void refreshHeader() {
		if (isPlayingFm()) {
			String name = PlaybackServiceUtil.getDisplayName();
			if (name != null && !TextUtils.isEmpty(name)) {
				if (PlaybackServiceUtil.isPlaying()) {
					headerHolder.playContainer.setVisibility(View.GONE);
					headerHolder.playIcon.setVisibility(View.VISIBLE);
					headerHolder.playIcon.setImageResource(R.drawable.lb_netmusic_radio_queue_playing_left_arrow_pause);
				} else {
					headerHolder.playContainer.setVisibility(View.GONE);
					headerHolder.playIcon.setVisibility(View.VISIBLE);
					headerHolder.playIcon.setImageResource(R.drawable.lb_netmusic_radio_queue_playing_left_arrow_play);
				}

				headerHolder.titleText.setText(name);
			} else {
				resetHeader();
			}

			return;
		}

		resetHeader();
	}

	/**
	 * Guarded by headerHolder being non-null, so it is harmless before onViewCreated has run.
	 */
	private void resetHeader() {
		if (headerHolder != null) {
			headerHolder.playContainer.setVisibility(View.GONE);
			headerHolder.playIcon.setVisibility(View.GONE);
			headerHolder.titleText.setText(R.string.lb_netmusic_radio_play_header_title);
		}
	}

	protected void refreshMyMusic() {
		myMusicManager.loadPlaylist();
	}

	public static ArrayList<String> getRecentSongNames() {
		return recentSongNames;
	}

	private class PlayHeaderHolder {
		private ImageView headerIcon;
		public LinearLayout playContainer;
		public ImageView playIcon;
		public TextView titleText;

		public PlayHeaderHolder(View view) {
			headerIcon = (ImageView) view.findViewById(R.id.radio_playicon);
			playContainer = (LinearLayout) view.findViewById(R.id.radio_playhead);
			playIcon = (ImageView) view.findViewById(R.id.radio_head_play);
			titleText = (TextView) view.findViewById(R.id.radio_head_title);
			view.setOnClickListener(new View.OnClickListener() {
				// A tap toggles play when playGuessFm mode is running on this player; otherwise it
				// starts playGuessFm unless a request is pending, and removeMessages folds quick
				// taps into one.
				@Override
				public void onClick(View view) {
					if (isPlayingFm() && !KGFmPlaybackServiceUtil.isCurrentUseKGFmPlayer()) {
						if (PlaybackServiceUtil.isPlaying()) {
							PlaybackServiceUtil.pause();
							BackgroundServiceUtil.trace(new TraceTask(getContext(),
									EasyTraceEvent.GUESS_LIKE_HEADER_PAUSE));
						} else {
							PlaybackServiceUtil.play();
							BackgroundServiceUtil.trace(new TraceTask(getContext(),
									EasyTraceEvent.GUESS_LIKE_HEADER_PLAY));
						}
					} else {
						if (!playingFm) {
							// 获取猜你喜欢歌曲
							uiHandler.removeMessages(PLAY_RADIO_FM);
							uiHandler.sendEmptyMessage(PLAY_RADIO_FM);
						}
					}
				}
			});
		}
	}

	private class HistoryItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * 热门电台点击事件处理
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Subtracting the header count turns a list position into an adapter index, since the
			// hot list carries one header.
			channelAdapter.onChannelClick(view, position - historyListView.getHeaderViewsCount());
		}
	}

	private class ChannelItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * 电台点击事件处理
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// channelListView has no header, so this subtraction leaves the position as it is.
			channelAdapter.onChannelClick(view, position - channelListView.getHeaderViewsCount());
		}
	}

	/**
	 * 后台加载处理
	 */
	static class FragmentHandler extends Handler {
		/**
		 * A weak reference keeps queued loads from holding a destroyed fragment; most cases stop
		 * when it is gone or no longer alive.
		 */
		private final WeakReference<RadioListFragment> fragmentRef;

		public FragmentHandler(Looper looper, RadioListFragment fragment) {
			super(looper);
			this.fragmentRef = new WeakReference<RadioListFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			RadioListFragment fragment = this.fragmentRef.get();
			switch (msg.what) {
			case LOAD_RADIO_LIST: // 加载所有电台
				if (fragment == null || !(fragment.isAlive())) {
					return;
				}

				fragment.loadChannelList();
				break;

			case LOAD_RADIO_CLASS: // 加载电台分类
				if (fragment == null || !(fragment.isAlive())) {
					return;
				}

				fragment.startLoadClasses();
				break;

			case LOAD_RADIO_RECOMMEND:
				fragment.loadRecommend();
				break;

			case LOAD_LATEST_CHANNEL: // 加载历史播放电台缺失信息
				if (fragment == null || !(fragment.isAlive())) {
					return;
				}

				// Without network, history loading ends, and the retry panel shows only if latest
				// is still selected.
				if (!fragment.checkNetwork(true)) {
					fragment.loadingHistory = false;

					if (fragment.currentClassName.equals(fragment.latestClassName))
						fragment.uiHandlerWeak.sendEmptyMessage(SHOW_ERROR);
					break;
				}

				@SuppressWarnings("unchecked")
				ArrayList<Channel> channels = (ArrayList<Channel>) msg.obj;

				if (channels != null && channels.size() > 0) {
					fragment.channelListManager.loadChannelSongs(channels, -1, -1);
				}
				break;

			/*
			 * 获取分类电台
			 */
			case LOAD_RADIO_CHANNEL:
				if (fragment == null || !(fragment.isAlive())) {
					return;
				}

				if (!fragment.checkNetwork(true)) {
					fragment.uiHandlerWeak.sendEmptyMessage(SHOW_ERROR);
					return;
				}

				// Only one page is loaded at a time. The page number is pre-incremented, so a
				// class at [id, 0, ...] asks for page 1, and the callbacks roll the count back
				// when the page comes back empty.
				if (!fragment.loadingPage) {
					int currentClassId = msg.arg1;
					int currentClassType = msg.arg2;

					for (int i = 0; i < classPageState.length; i++) {
						if (classPageState[i][0] == currentClassId) {
							fragment.loadingPage = true;

							fragment.channelListManager.loadClassChannels(
									currentClassId, currentClassType,
									++classPageState[i][1]);
							break;
						}
					}
				}

				break;

			case PLAY_RADIO_FM:
				fragment.playGuessFm();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Callback the channel adapter uses to ask for a redraw and to report a tapped channel.
	 */
	public interface ChannelActionListener {
		void onDataChanged();

		boolean onChannelClick(Channel channel);
	}

	/**
	 * Inner class, so it reads and writes the fragment's fields directly; it runs on the thread
	 * that created it in onActivityCreated.
	 */
	class UiHandler extends Handler {
		private final WeakReference<RadioListFragment> fragmentRef;

		public UiHandler(RadioListFragment fragment) {
			fragmentRef = new WeakReference<RadioListFragment>(fragment);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DISPLAY_RADIO_CLASS: { // 显示电台分类
				RadioListFragment fragment = fragmentRef.get();
				if (fragment != null && fragment.isAlive()) {
					// The message's list replaces classList; a missing or empty list marks the
					// classes as not loaded and shows the class error panel.
					if (classList == null) {
						classList = new ArrayList<ChannelClass>();
					} else {
						classList.clear();
					}

					classList = (ArrayList<ChannelClass>) msg.obj;

					if (classList != null && classList.size() >= 1) {
						applyClassList();
						break;
					}

					classListLoaded = false;
					sendEmptyMessage(SHOW_CLASS_ERROR);
				}
				break;
			}

			case REFRESH_CHANNEL_LIST:
				channelAdapter.notifyDataSetChanged();
				break;

			case SHOW_CLASS_ERROR: // 分类加载失败
				showErrorPanel();

				// Ends the page's APM request as a failure once per view, with state_2 1 if the
				// hot list has been shown before and 3 if not.
				if (!listReported) {
					ApmManager.getInstance().putParam(ApmDataEnum.RADIO_PAGE, "fs", String.valueOf(2));
					ApmManager.getInstance().setSuccess(ApmDataEnum.RADIO_PAGE, false);
					if (recommendShown) {
						ApmManager.getInstance().putParam(ApmDataEnum.RADIO_PAGE, "state_2", String.valueOf(1));
					} else {
						ApmManager.getInstance().putParam(ApmDataEnum.RADIO_PAGE, "state_2", String.valueOf(3));
					}
					ApmManager.getInstance().markRequestEnd(ApmDataEnum.RADIO_PAGE, -2);
					listReported = true;
				}
				break;

			case DISPLAY_RADIO_CHANNEL: { // 显示热门电台
				ArrayList<Channel> channels = (ArrayList<Channel>) msg.obj;
				loadingRecommend = false;

				// arg1 1 means the hot list is the one to draw; a non-current message only clears
				// loadingRecommend.
				if (msg.arg1 == 1) {
					if (channels != null && channels.size() >= 1) {
						if (!listReported) {
							ApmManager.getInstance().setSuccess(ApmDataEnum.RADIO_PAGE, true);

							if (recommendShown) {
								ApmManager.getInstance().putParam(ApmDataEnum.RADIO_PAGE, "state_2",
									String.valueOf(1));
							} else {
								ApmManager.getInstance().putParam(ApmDataEnum.RADIO_PAGE, "state_2",
									String.valueOf(3));
							}

							ApmManager.getInstance().markRequestEnd(ApmDataEnum.RADIO_PAGE, -2);
							listReported = true;
						}

						recommendLoaded = true;
						recommendShown = true;

						showChannelsForClass(channels, msg.arg1);
						break;
					}

					recommendLoaded = false;
					sendEmptyMessage(SHOW_ERROR);
				}

				break;
			}

			case DISPLAY_CLASS_CHANNEL: { // 显示其他分类电台
				int isCurrentClass = msg.arg1;
				int pageCount = msg.arg2;

				// pageCount 1 means the first page, which closes the first-visit timer for "主题" or
				// "有声".
				if (channelAdapter != null && pageCount == 1) {
					int position = classAdapter.getSelectedPosition();
					ChannelClass channelClass = classAdapter.getItem(position);
					String classname = channelClass.getClassName();

					if (classname.equals("主题")) {
						if (!themeReported) {
							ApmManager.getInstance().setSuccess(ApmDataEnum.RADIO_THEME, true);
							ApmManager.getInstance().markRequestEnd(ApmDataEnum.RADIO_THEME, -2);
						}
					} else if (classname.equals("有声")) {
						if (!voiceReported) {
							ApmManager.getInstance().setSuccess(ApmDataEnum.RADIO_AUDIO, true);
							ApmManager.getInstance().markRequestEnd(ApmDataEnum.RADIO_AUDIO, -2);
						}
					}
				}

				loadingPage = false;
				ArrayList<Channel> mChannels = (ArrayList<Channel>) msg.obj;

				// 没有返回数据或者获取电台分页数据为空
				onNormalChannelsShown(mChannels, isCurrentClass, pageCount);

				if (channelAdapter != null && pageCount == 1) {
					int position = classAdapter.getSelectedPosition();
					ChannelClass channelClass = classAdapter.getItem(position);
					String classname = channelClass.getClassName();

					if (classname.equals("主题")) {
						if (!themeReported) {
							ApmManager.getInstance().end(ApmDataEnum.RADIO_THEME, -2);
							themeReported = true;
						}
					} else if (classname.equals("有声")) {
						if (!voiceReported) {
							ApmManager.getInstance().end(ApmDataEnum.RADIO_AUDIO, -2);
							voiceReported = true;
						}
					}
				}

				break;
			}

			// Shows the retry panel and closes any open first-visit timer for the selected class
			// as a failure, or the page timer when hot is selected.
			case SHOW_ERROR: { // 显示加载失败
				if (channelAdapter != null) {
					int position = classAdapter.getSelectedPosition();
					ChannelClass channelClass = classAdapter.getItem(position);

					if (channelClass != null) {
						String classname = channelClass.getClassName();

						if (classname.equals("主题")) {
							if (!themeReported) {
								ApmManager.getInstance().setSuccess(ApmDataEnum.RADIO_THEME, true);
								ApmManager.getInstance().markRequestEnd(ApmDataEnum.RADIO_THEME, -2);
							}
						} else if (classname.equals("有声")) {
							if (!voiceReported) {
								ApmManager.getInstance().setSuccess(ApmDataEnum.RADIO_AUDIO, true);
								ApmManager.getInstance().markRequestEnd(ApmDataEnum.RADIO_AUDIO, -2);
							}
						}
					}
				}

				showEmpty();

				if (channelAdapter != null) {
					int position = classAdapter.getSelectedPosition();
					ChannelClass channelClass = classAdapter.getItem(position);

					if (channelClass != null) {
						String classname = channelClass.getClassName();

						if (classname.equals("主题")) {
							if (!themeReported) {
								ApmManager.getInstance().putParam(ApmDataEnum.RADIO_THEME, "fs",
									String.valueOf(2));
								ApmManager.getInstance().setSuccess(ApmDataEnum.RADIO_THEME, false);
								ApmManager.getInstance().end(ApmDataEnum.RADIO_THEME, -2);
								themeReported = true;
							}
						} else if (classname.equals("有声")) {
							if (!voiceReported) {
								ApmManager.getInstance().putParam(ApmDataEnum.RADIO_AUDIO, "fs",
									String.valueOf(2));
								ApmManager.getInstance().setSuccess(ApmDataEnum.RADIO_AUDIO, false);
								ApmManager.getInstance().end(ApmDataEnum.RADIO_AUDIO, -2);
								voiceReported = true;
							}
						} else if (classname.equals(hotClassName)) {
							if (!listReported) {
								ApmManager.getInstance().putParam(ApmDataEnum.RADIO_PAGE, "fs",
									String.valueOf(2));
								ApmManager.getInstance().setSuccess(ApmDataEnum.RADIO_PAGE, false);
								if (recommendShown) {
									ApmManager.getInstance().putParam(ApmDataEnum.RADIO_PAGE, "state_2",
										String.valueOf(1));
								} else {
									ApmManager.getInstance().putParam(ApmDataEnum.RADIO_PAGE, "state_2",
										String.valueOf(3));
								}
								ApmManager.getInstance().markRequestEnd(ApmDataEnum.RADIO_PAGE, -2);
								listReported = true;
							}
						}
					}
				}

				break;
			}

			// arg1 is isCurrent and arg2 is isLoad for onHistoryLoaded.
			case DISPLAY_LATEST_CHANNEL: {
				ArrayList<Channel> mLatestChannels = (ArrayList<Channel>) msg.obj;
				onHistoryLoaded(mLatestChannels, msg.arg1, msg.arg2);

				break;
			}

			default:
				break;
			}
		}
	}
}
