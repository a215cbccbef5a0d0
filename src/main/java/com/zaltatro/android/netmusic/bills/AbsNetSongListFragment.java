/*
 * Runs a paged network song list: subclasses supply fetchSongResponse, header hooks and play
 * hooks, and this class handles loading, footers, song clicks, edit mode and the bottom bars. Load
 * requests go to NetRequestHandler on the work looper. It advances pageIndex, fetches the page off
 * the UI thread and posts the response, or a failure, to uiHandler. uiHandler appends the songs,
 * swaps the footer and calls onLoadFinished, onLoadEmpty or onLoadError. LocalHandler runs
 * play-all and local-mark refreshes on the same work looper, while insertPlayHandler flushes
 * queued insert-play positions once their animation ends. onActivityCreated creates the handlers
 * and adapter, so it must run before any load; onDestroyView clears the load, local and UI handler
 * queues and unregisters the receiver.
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
import com.zaltatro.android.app.process.ForeAppWrapper;
import com.zaltatro.android.app.splash.AccompanimentLauncher;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.EditModeDelegate;
import com.zaltatro.android.common.delegate.ListDelegate;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.utils.DeviceUtils;
import com.zaltatro.android.common.helper.QuickMenuHelper;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.mv.MvPlaybackHelper;
import com.zaltatro.android.netmusic.bills.adapter.BillSongAdapter;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.network.RequestTiming;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.database.KGSongDao;
import com.zaltatro.framework.mymusic.cloudtool.CloudMusicUtil;
import com.zaltatro.framework.netmusic.bills.response.NetSongResponse;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.PlaySongKeys;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.common.ShareUtils;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;
import com.zaltatro.framework.statistics.kpi.RequestResultTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatisticsEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsNetSongListFragment extends DelegateFragment {
	/** 排行列表header */
	private View headerView;
	private View headerSubView;
	private LinearLayout selectAllLayout;
	protected String listTitle;
	/**
	 * Counts the pages already requested. The worker increments it before each fetch, so the first
	 * fetch asks for page 1; a failure or an empty first page steps it back.
	 * registerActionReceiver resets it to 0.
	 */
	protected int pageIndex = 0;
	/**
	 * Used with pageIndex to decide whether more pages remain. registerActionReceiver sets it back
	 * to 20, so a value set before onActivityCreated is overwritten there.
	 */
	protected int pageSize = 20;
	protected BillSongAdapter songAdapter = null;
	private NetRequestHandler netWorkHandler = null;
	protected View pendingView = null;
	private View loadingFooterView = null;
	private View emptyFooterView = null;
	private View editContainerView = null;
	/**
	 * The worker sets this when a fetch starts; hideLoadingFooter or a thrown fetch clears it. The
	 * scroll listener will not start a load while it is true.
	 */
	private boolean isLoading = false; // 是否正在下载数据
	/**
	 * Makes the single setAdapter call happen only when the first successful response arrives.
	 */
	private boolean isListAttached = false;// listview是否已经attach
	/**
	 * Adapter index, with headers already subtracted, of the last clicked song; -1 before any
	 * click.
	 */
	private int lastClickedPosition = -1;
	/**
	 * Starts at -1, so with an empty adapter the first guarded load always fires; once it equals
	 * the adapter count, both guarded load methods do nothing.
	 */
	private int recordCount = -1; // 服务器返回的纪录数
	private boolean hasCheckBox = false; // listview item是否有checkbox
	private boolean isRadioList = false;// 是否是电台列表
	/**
	 * Written by the scroll listener. Entering and leaving edit mode read it to decide whether a
	 * bottom bar should appear.
	 */
	private boolean isHeaderShown = false; // 头部是否显示
	private Activity activity = null;

	/**
	 * Read once in createHeaderView, so setNeedHeaderView only takes effect when called before
	 * onActivityCreated builds the list.
	 */
	private boolean needHeaderView = true;

	/**
	 * setupDelegates reads it in onViewCreated to decide whether to enable the play mode delegate.
	 * applySkinColor reads it to decide whether the cover images get the skin's play-all icon.
	 */
	private boolean playModeEnabled = true;

	/**
	 * Adapter positions waiting for their insert animation to end. insertPlayHandler drains and
	 * clears the whole list on its first message, so later messages from the same batch find it
	 * empty.
	 */
	private List<Integer> pendingInsertPositions = new ArrayList<Integer>();

	private View playModeView;
	private ImageView headerCoverImage;
	private TextView headerTitleText;
	private TextView headerPlayText;
	/** 编辑模式头部 */
	private View editBarView;
	private TextView editTitleText;
	private CheckBox selectAllCheckBox;

	/** 底部 */
	private View footerBarView;
	private View footerPlayView;
	private ImageView footerCoverImage;
	private TextView footerTitleText;
	private View editModeButton;
	private TextView footerCountText;
	private View footerShareView;
	private ImageView footerIconImage;
	private TextView footerSubText;
	private View editButton;
	private View collectButton;

	public int getThisPage(){
		return 19;
	}

	/**
	 * Reuses the count footer view. When the list adapter has songs, it writes the song count into
	 * the footer's text; with an empty adapter the previous text stays.
	 */
	private View getFooterWithCount() {
		if (getListDelegate().getListAdapter().getCount() > 0) {
			TextView listSizeTextView = (TextView)emptyFooterView.findViewById(R.id.listsize_textview);
			listSizeTextView.setText("共有" + (getListDelegate().getListAdapter().getCount() ) + "首歌曲");
		}
		return emptyFooterView;
	}

	/**
	 * Created with no looper, so it runs on the thread that constructs the fragment. It receives 1
	 * for a fetch that returned, 2 for a fetch that threw, and 3 to redraw after local marks
	 * change. The getView check drops results that arrive after onDestroyView, because a fetch
	 * already running on the worker still posts when it ends.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (getView() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				NetSongResponse songResp = (NetSongResponse) msg.obj;
				if (songResp != null) {
					// An unsuccessful response drops the loading footer and rolls the page back.
					if (!songResp.isSuccess()) {
						hideLoadingFooter();
						pageIndex--;
						isRequesting = false;
						// Leaving the case here also skips the report and the list refresh at its
						// end.
						break;
					}

					// recordCount takes the server total before any songs are added; that total is
					// what later stops loadNextPageIfNeeded.
					recordCount = songResp.getTotal();
					LogUtil.debug("LDMSS获取了数据");
					if (!isListAttached) {
						isListAttached = true;
						getListDelegate().setAdapter(songAdapter);
					}

					ArrayList<KGSong> netSongs = songResp.getSongs();
					// Both footers are taken off here, so exactly one footer can be added again
					// below.
					hideLoadingFooter();
					if (netSongs != null && netSongs.size() > 0) {
						// Songs are marked for local copies before they reach the adapter.
						ScanUtil.setupLocalMarkByNetSong(netSongs);
						songAdapter.addData(netSongs);
						// 设置不同的footer view
						if (songResp.getTotal() > pageSize * pageIndex) {
							// pageIndex already counts the page just fetched. With a total of 55
							// and pageSize 20, after page 2 the check 55 > 40 holds and the
							// loading footer returns. After page 3, 55 > 60 fails and the count
							// footer is shown.
							getListDelegate().addFooterView(loadingFooterView);
						} else {
							getListDelegate().addFooterView(getFooterWithCount());
						}

						AbsNetSongListFragment.this.notifyDataSetChanged(songAdapter);
						getEditModeDelegate().updateSelectedCount();
						isRequesting = false;
						onLoadFinished();
					} else if (netSongs != null && netSongs.size() == 0 && pageIndex == 1) {
							isRequesting = false;
							onLoadEmpty();
							pageIndex--;
					} else {
						// Reached when the song list is null, or empty on a page after the first.
						// The footer is shown without a count update, and the load still counts as
						// finished.
						getListDelegate().addFooterView(emptyFooterView);
						AbsNetSongListFragment.this.notifyDataSetChanged(songAdapter);
						isRequesting = false;
						onLoadFinished();
					}
					// 请求成功汇报
					reportListEvent(1);
					refreshListView();
				} else {
					// 网络或网络操作异常
					pageIndex--;
					// A null response means fetchSongResponse returned without throwing but gave
					// no result. The page is rolled back, the subclass gets onLoadError, and the
					// failure is reported both in realtime and as a request-result task.
					isRequesting = false;
					onLoadError();
					// 请求失败汇报
					reportListEvent(0);
					StatisticsManager.submit(new RequestResultTask(getContext(), 2));
				}
				break;
			// Sent when fetchSongResponse threw. The worker has already rolled pageIndex back and
			// cleared isLoading, so only the request flag and the callback remain; nothing is
			// reported.
			case 2:
				isRequesting = false;
				onLoadError();
				break;
			// Sent by LocalHandler after it recomputes local marks on the work looper, so the
			// redraw runs on this handler's thread.
			case 3:
				AbsNetSongListFragment.this.notifyDataSetChanged(songAdapter);
				break;
			default:
				break;
			}
		};
	};
	protected void refreshListView() {
		if (getListDelegate()!= null) {
			ListViewUtil.refresh(getListDelegate().getListView());
		}
	}

	/**
	 * subclass override to supply headerview if needed, should not be called
	 * from subclass
	 */
	protected abstract View createHeaderViewForList();

	/**
	 * When true, initListView adds the subclass header as an extra non-selectable header; the
	 * scroll listener and canSelectItem both take that header into account.
	 */
	protected abstract boolean hasHeaderView();

	/**
	 * 加载失败的回调
	 */
	protected abstract void onLoadError();

	/**
	 * Called on uiHandler's thread after a page is shown, either one with songs or an empty or
	 * null list on a page after the first.
	 */
	protected abstract void onLoadFinished();

	/**
	 * Called only when page 1 returns an empty song list, after isRequesting is cleared and before
	 * pageIndex is reset.
	 */
	protected abstract void onLoadEmpty();

	/** 插入播放的handler */
	private Handler insertPlayHandler = new Handler() {
		// Inserts each queued song in click order, passing false where the play-now menu item
		// passes true, then empties the queue.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				for (Integer pos : pendingInsertPositions) {
					KGSong insertSong = songAdapter.getItem(pos);
					PlaybackServiceUtil.insertPlay(getApplicationContext(), insertSong, false,
							getPagePath());
				}
				pendingInsertPositions.clear();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Adapter index of the row whose progress indicator was last made visible. The next click on a
	 * different song hides that row's indicator if the row is on screen.
	 */
	private int lastPlayingPosition = 0;

	/**
	 * Type passed as arg1, and from there to fetchSongResponse, by the no-argument request
	 * methods; subclasses override it.
	 */
	protected int getRequestType() {
		return 0;
	}

	/**
	 * 请求更多数据
	 * 
	 * @param type
	 */
	protected void loadPageIfNeeded(int type) {
		// The request flag stops a second guarded load from queueing while one is in flight. A
		// recordCount equal to the adapter count means every song is loaded.
		if (recordCount != songAdapter.getCount() && !isRequesting) {
			isRequesting = true;
			sendLoadMessage(0, type);
		}
	}

	/**
	 * 请求更多数据
	 */
	protected void loadNextPageIfNeeded() {
		// Same guard as loadPageIfNeeded, but uses getRequestType. The scroll listener calls
		// requestDefaultPage instead, which skips both checks.
		if (recordCount != songAdapter.getCount() && !isRequesting) {
			isRequesting = true;
			sendLoadMessage(0, getRequestType());
		}
	}

	/**
	 * 请求数据
	 * 
	 * @param type
	 */
	protected void requestPage(int type) {
		// Unguarded: neither recordCount nor the request flag is checked, so repeated calls are
		// only merged by sendLoadMessage's delay.
		sendLoadMessage(0, type);
	}

	/**
	 * 请求数据
	 */
	protected void requestDefaultPage() {
		sendLoadMessage(0, getRequestType());
	}

	protected void sendLoadMessage(int msgWhat, int type) {
		// A load still waiting out its 50 ms delay is dropped, so calls inside that window
		// collapse into one fetch that uses the last type. Every caller here passes 0; the worker
		// ignores what and reads only arg1.
		netWorkHandler.removeMessages(msgWhat);
		Message msg = Message.obtain();
		msg.what = msgWhat;
		msg.arg1 = type;

		netWorkHandler.sendMessageDelayed(msg, 50);
	}

	public boolean isRadioList() {
		return isRadioList;
	}

	public void setRadioList(boolean isRadio) {
		isRadioList = isRadio;
	}

	/**
	 * 设置页码
	 * 
	 * @param index
	 * 
	 */
	protected void setPageIndex(int index) {
		pageIndex = index;
	}

	/**
	 * 将歌曲添加到列表中
	 * 
	 * @param songList
	 */
	protected void appendSongs(ArrayList<KGSong> songList) {
		// Replaces the adapter's songs rather than adding to them: the list is cleared, the new
		// songs are marked for local copies and then set as the whole list. Nothing happens before
		// onActivityCreated creates the adapter.
		if (songAdapter != null) {
			clearSongs();
			ScanUtil.setupLocalMarkByNetSong(songList);
			songAdapter.setData(songList);
			songAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Enables the play mode delegate only if called before onViewCreated; later calls still change
	 * which icons applySkinColor sets.
	 */
	protected void setPlayModeEnabled(boolean bEnable) {
		playModeEnabled = bEnable;
	}

	/** 清除全部歌曲 */
	protected void clearSongs() {
		if (songAdapter != null) {
			songAdapter.clear();
			songAdapter.notifyDataSetChanged();
		}
	}

	protected void refreshSongList() {
		notifyDataSetChanged(songAdapter);
	}

	/**
	 * Runs on the work looper with pgIdx already incremented. A thrown exception rolls the page
	 * back and sends message 2; a null return goes through uiHandler's null-response path instead.
	 */
	protected abstract NetSongResponse fetchSongResponse(int type, int pgIdx) throws Exception;

	/**
	 * Runs on the work looper. Message 1 plays selectedSongs, letting handlePlayAll take over
	 * first; message 2 recomputes local marks for the current list and asks uiHandler to redraw.
	 */
	private class LocalHandler extends Handler {

		public LocalHandler(final Looper looper) {
			super(looper);
		}

		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 1:
				if (!handlePlayAll(selectedSongs)) {
					PlaybackServiceUtil.playAllWithCycle(getApplicationContext(), selectedSongs,
							0, -3, getPagePath());
				}
				break;
			case 2:
				ScanUtil.setupLocalMarkByNetSong(songAdapter.getSongList());
				uiHandler.sendEmptyMessage(3);
			default:
				break;
			}
		}
	}

	/**
	 * Snapshot of the adapter's songs taken on a play-all click and read by LocalHandler when its
	 * message runs.
	 */
	private KGSong[] selectedSongs;
	private LocalHandler localHandler;
	/**
	 * Filled after each fetch that does not throw and read by reportListEvent; it stays null until
	 * the first such fetch.
	 */
	private RequestTiming requestParams;
	private View headerExtraView;

	/**
	 * Return true to take over a single-song click; false lets the base class call playAll with
	 * the whole song array and the clicked index.
	 */
	protected abstract boolean handlePlayAtPosition(KGSong[] songs, int position);

	private final int msgWhatLoad = 1;
	/**
	 * What code for LocalHandler's local-mark refresh. The receiver removes any pending one before
	 * sending, so at most one refresh is queued at a time.
	 */
	private final int msgWhatReset = 2;
	/**
	 * Set by the two guarded load methods and cleared on every uiHandler outcome. requestPage and
	 * requestDefaultPage neither check it nor set it.
	 */
	private boolean isRequesting = false;

	/**
	 * Lets a subclass set the total directly; the next response overwrites it with the server
	 * total.
	 */
	protected void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	/**
	 * Fetches on the work looper. Every message is treated as a load whatever its what value, with
	 * arg1 as the request type.
	 */
	class NetRequestHandler extends Handler {
		public NetRequestHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			NetSongResponse songResp;
			try {
				isLoading = true;
				// pageIndex is advanced before the fetch so the subclass receives the page being
				// requested; both failure paths step it back.
				pageIndex++;
				songResp = fetchSongResponse(msg.arg1, pageIndex);
				// Request timing is taken only after a fetch that returned, so reportListEvent has
				// data to describe it.
				requestParams = createRequestParams();
			} catch (Exception e) {
				isLoading = false;
				LogUtil.debug("LDMSS崩溃了");
				pageIndex--;// 出现错误回退
				uiHandler.sendEmptyMessage(2);
				return;
			}
			// The response is posted to uiHandler only after waitForFragmentFirstStart returns on
			// this worker thread.
			waitForFragmentFirstStart();
			Message message = new Message();
			message.obj = songResp;
			message.what = 1;
			uiHandler.sendMessage(message);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupDelegates();
		initFooterViews(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Order matters: activity must be set before initListView inflates headers and footers
		// through it. The adapter must also exist before any load result arrives. Its menu
		// listener comes from the list delegate enabled in onViewCreated.
		activity = getContext();
		netWorkHandler = new NetRequestHandler(getWorkLooper());
		localHandler = new LocalHandler(getWorkLooper());

		songAdapter = new BillSongAdapter(this, hasCheckBox, null,
				AbsNetSongListFragment.this.getListDelegate().getMenuListener(),
				null, QuickMenuHelper.create(this));
		// Radio lists hide the adapter's status icon.
		if (isRadioList) {
			songAdapter.disableStatusIcon();
		}
		songAdapter.notifyDataSetChanged();

		registerActionReceiver();
		initListView(getView());
	}

	/**
	 * Subscribes actionReceiver to five actions; onDestroyView unregisters it.
	 */
	private void registerActionReceiver() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.music.listchanged"); // 播放列表发生变化
		// 一首歌播放完毕，强制中断
		filter.addAction("com.zaltatro.android.music.changeto_stopstate");
		// 编辑排行开始
		filter.addAction("com.zaltatro.android.net_music_list_edit_mode_action");
		// 本地音频的变化
		filter.addAction("com.zaltatro.android.action.local_audio_change");
		// 收藏列表至我的歌单成功
		filter.addAction("android.intent.action.cloudmusic.success");
		registerReceiver(actionReceiver, filter);
		// Paging restarts here, so a recreated activity begins again at page 1 with 20 songs per
		// page.
		pageIndex = 0;
		pageSize = 20;
	}

	/**
	 * 初始化listview, 创建header，添加到listview中
	 * 
	 * @param view
	 */
	private void initListView(View view) {

		// The loading footer is attached before any data, so it shows while the first page loads.
		// emptyFooterView is only inflated here; uiHandler adds it later.
		loadingFooterView = createFooterView();
		emptyFooterView = getContext().getLayoutInflater().inflate(R.layout.myfav_listsize_header, null);
		getListDelegate().addFooterView(loadingFooterView);

		// 子类可以Override 该方法并会为该header 添加占位item
		if (hasHeaderView()) {

			View headView = createHeaderViewForList(); // 子类实现占位的header
			if (headView != null) {
				getListDelegate().getListView().addHeaderView(headView, null, false);
			}
		}

		// Header头不是占位，而是该ListView的header，这样就不隐藏
		getListDelegate().getListView().addHeaderView(createHeaderView(), null, false);

		getListDelegate().getListView().setHeaderDividersEnabled(false);
		// 去掉分隔线
		getListDelegate().getListView().setDivider(null);
		// 监听滚动条
		getListDelegate().getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A load starts when scrolling flings or stops with the last row visible and no
				// fetch running. In offline mode the footer is removed and the offline dialog is
				// shown instead of loading.
				if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
						&& view.getLastVisiblePosition() >= view.getCount() - 1
						&& !isLoading) {
					if (NetworkUtils.isOfflineMode(getApplicationContext())) {
						hideLoadingFooter();
						NetworkUtils.showOfflineDialog(getContext());
					} else {
						requestDefaultPage();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// With a subclass header, a bar appears once the first visible row reaches the
				// header count minus one; with two headers, that is as soon as row 1 is at the
				// top. Edit mode shows the edit container, otherwise the play bar shows. Without a
				// subclass header, both bars stay hidden.
				if (hasHeaderView()) {
					if (firstVisibleItem >= getListDelegate().getListView().getHeaderViewsCount() - 1) {
						if (!getEditModeDelegate().isEditMode()) {
							showFooterBar();
							isHeaderShown = true;
						} else {
							showEditContainer();
							isHeaderShown = true;
						}
					} else {
						hideBars();
						isHeaderShown = false;
					}
				} else {
					hideBars();
					isHeaderShown = false;
				}
			}
		});
		applySkinColor();
	}

	/**
	 * Runs from onViewCreated, so playModeEnabled must be set before then. initDelegates is called
	 * last, after the title, list and edit-mode delegates are enabled.
	 */
	private void setupDelegates() {
		if (playModeEnabled)
			enablePlayModeDelegate();
		enableTitleDelegate();
		enableListDelegate(new ListDelegate.Callback() {

			@Override
			public void onMenuToggle(int position) {
				// Quick menus are only toggled outside edit mode.
				if(!getEditModeDelegate().isEditMode()){
					songAdapter.toggleQuickMenu(position);
				}
			}

			@Override
			public boolean isItemCheckable(int position) {
				return canSelectItem(position);
			}
			@Override
			public void onMenuItemClick(MenuItem item, int position, View itemview) {
				TraceTask.traceMenuClick(item.getItemId(), getApplicationContext(), getSourcePath());
				if (item.getItemId() == R.id.netmusic_view_artist_album) {
					// 添加到歌单
					KGSong addsong = songAdapter.getItem(position);
					// The tag passed here is the same string the collect-success broadcast is
					// matched against before the COLLECT_SUCCESS trace is sent.
					DeviceUtils.addToCloud(activity, addsong, -1, "AbsNetSongListFragment");

				} else if (item.getItemId() == R.id.netmusic_song_share) {// 分享，进入分享输入页面
					// Sharing needs both a network and online mode; otherwise a toast or the
					// offline dialog appears and nothing is shared.
					if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
						showToast(R.string.no_network_unaviliable);
					} else if (!EnvManager.isOnline()) {
						NetworkUtils.showOfflineDialog(getContext());
					} else{
						KGSong kgsong =
								songAdapter.getItem(position);
						ShareSong shareSong = new ShareSong();
						shareSong.displayName = kgsong.getDisplayName();
						shareSong.songName = kgsong.getSongName();
						shareSong.singerName = kgsong.getSingerName();
						shareSong.hash = kgsong.getHashValue();
						shareSong.albumName = kgsong.getAlbumName();
						shareSong.mvHash = kgsong.getMvHash();
						shareSong.extName = kgsong.getExtName();
						ShareUtils.share(getContext(), shareSong);
					}
				} else if(item.getItemId() == R.id.song_show_in_album || item.getItemId() == R.id.song_show_in_artist){
					KGMusic kgMusic = songAdapter.getItem(position).toKGMusic();
					if(item.getItemId() == R.id.song_show_in_album){
						DeviceUtils.showInAlbum(kgMusic, AbsNetSongListFragment.this);
					}else if(item.getItemId() == R.id.song_show_in_artist){
						DeviceUtils.showInArtist(kgMusic, AbsNetSongListFragment.this);
					}
				} else if (item.getItemId() == R.id.netmusic_insert_to_be_played) {
					// The position is queued now and inserted when the animation ends, so one
					// message flushes several inserts started together, in click order.
					pendingInsertPositions.add(position);
					SongAnimHelper.playInsertAnim(activity, itemview, new
												SongAnimHelper.AnimEndCallback() {
													@Override
													public void onAnimEnd() {
														insertPlayHandler.sendEmptyMessage(1);
													}
												}
					);
				} else if (item.getItemId() == R.id.netmusic_play_song_now) {
					PlaybackServiceUtil.insertPlay(getApplicationContext(),
							songAdapter.getItem(position), true, getPagePath());
				} else if(item.getItemId() == R.id.netmusic_play_mv) {
					// 播放MV
					MvPlaybackHelper mvOperator = new MvPlaybackHelper(AbsNetSongListFragment.this);
					// Plays MVs for the whole current list, starting at the clicked position.
					mvOperator.playSongs(songAdapter.getSongList(), getSourcePath(), position, 2);
				}else if (item.getItemId() == R.id.netmusic_download_song || item.getItemId() == R.id.netmusic_download_hq_song) {
					// TO DOWNLOAD SONG
					KGSong song=songAdapter.getItem(position);
					// If no song is found at that position, the download is skipped.
					if(song!=null){
						String dir = CommonConstants.getFullPath("/kugou/down_c/default/");
						downloadMusicWithSelector(song,dir);
					}
				} else if(item.getItemId() == R.id.netmusic_list_chickenpapaya){ // 去唱
					// Checks the network, then online mode, then the Wi-Fi-only setting, and only
					// then launches with the song's name, singer and hash.
					if(!NetworkUtils.isNetworkAvailable(getActivity())){
						showToast(R.string.no_network_unaviliable);
					}else if(!EnvManager.isOnline()){
						NetworkUtils.showOfflineDialog(getActivity());
					}else if(NetworkUtils.isWifiOnlyBlocked(getActivity())){
						NetworkUtils.showWifiOnlyDialog(getActivity(),"继续下载");

					}else{
						KGSong song = songAdapter.getItem(position);
						if(song != null){
							AccompanimentLauncher.launch(song.getSongName(), song.getSingerName(), song.getHashValue(), getActivity(),
									"ktv_ting_yueku_firstsong_gorecord");
						}
					}
				}
			}

			@Override
			public void onItemClick(final ListView listViewp, final View view, int position, long id) {
				// The gate below runs when the network is missing, the app is offline, or the
				// account's net-check flag is on. With a network, online mode and the flag off, it
				// is skipped and playback goes on directly.
				boolean isNetAvailable = NetworkUtils.isNetworkAvailable(getApplicationContext());
				boolean isOnline = EnvManager.isOnline();
				boolean canOpen = AccountManager.getInstance().isNetCheckEnabled();
				if (!isNetAvailable || !isOnline || canOpen) {
					// position counts headers; subtracting them gives the adapter index. For
					// example, list row 3 with two headers is song 1.
					int tempPos = position - listViewp.getHeaderViewsCount();
					if (tempPos < songAdapter.getCount()) {
						// 点击播放一首没有下载的歌,检查当前网络是否可用
						KGSong kgSong = songAdapter.getItem(tempPos);
						// 当前正在播放的歌曲
						if (PlaybackServiceUtil.comparePlaySongAndInputSong(kgSong)
								&& PlaybackServiceUtil.isPlaying()) {
							// Clicking the song that is already playing pauses it without any
							// network check.
							PlaybackServiceUtil.pause();
							return;
						}
						boolean isDownloaded = kgSong.isDownloaded();
						SongQuality qInSetting = DeviceUtils.getPlayQuality(getApplicationContext());
						int cacheType = KGSongDao.getDownloadFileCacheType(kgSong,qInSetting);
						// Only a song with no cached file at the chosen quality and no download
						// needs the network. The first failing check (no network, offline,
						// Wi-Fi-only block) stops the click.
						if ((cacheType == -1) && !isDownloaded) {
							if (!isNetAvailable) {
								showToast(R.string.no_network_unaviliable);
								return;
							} else if (!isOnline) {
								NetworkUtils.showOfflineDialog(getContext());
								return;
							} else if (NetworkUtils.isWifiOnlyBlocked(getActivity())){
								NetworkUtils.showWifiOnlyDialog(getActivity(),"继续播放");
								return;
							}
						}
					}
				}
				// The index is converted again here because the gate above may have been skipped.
				position = position - listViewp.getHeaderViewsCount();
				int itemCount = songAdapter.getCount();
				if(position < itemCount){
					final KGSong song = songAdapter.getItem(position);
					notifyDataSetChanged(songAdapter);
					// Clicking the current song toggles between pause and play instead of
					// restarting it.
					if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
						if (PlaybackServiceUtil.isPlaying()) {
							PlaybackServiceUtil.pause();
						} else {
							PlaybackServiceUtil.play();
						}
						lastClickedPosition = position;
					} else {
						final int playPosition = position ;
						if (lastClickedPosition == position
								&& PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
							View animView = listViewp.getChildAt(position - listViewp.getFirstVisiblePosition()
									+ listViewp.getHeaderViewsCount());
							animView = animView == null ? view : animView;
							SongAnimHelper.playClickAnim(getApplicationContext(),
											animView, new SongAnimHelper.AnimEndCallback() {
												@Override
												public void onAnimEnd() {
													PlaybackServiceUtil.play();
												}
											}
							);
						} else {
							// lastPlayingPosition is an adapter index, turned into a child index of
							// the visible rows; only a currently visible row's progress is hidden.
							View mPosView = getListDelegate().getListView().getChildAt(lastPlayingPosition
									- listViewp.getFirstVisiblePosition() + listViewp.getHeaderViewsCount());
							if (mPosView != null && mPosView.findViewById(android.R.id.progress) != null)
								mPosView.findViewById(android.R.id.progress).setVisibility(View.INVISIBLE);
							// The clicked row's progress shows at once, before the animation ends
							// and playback starts.
							if (view.findViewById(android.R.id.progress) != null)
								view.findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
							lastPlayingPosition = position;
								// 动画
							if(song != null){
								View animView = listViewp.getChildAt(position - listViewp.getFirstVisiblePosition()
										+ listViewp.getHeaderViewsCount());
								animView = animView != null ? animView : view;
								// The song array is captured before the animation, so playback
								// uses the list as it was at click time; playPosition is the
								// adapter index into that array.
								final KGSong[] songs = songAdapter.getSongArray();
								SongAnimHelper.playClickAnim(getApplicationContext(),
												animView, new SongAnimHelper.AnimEndCallback() {
													@Override
													public void onAnimEnd() {
														// An empty array plays nothing. Otherwise the play
														// source key is traced, then the subclass may claim
														// the click before the whole array plays from the
														// clicked index.
														if(songs != null && songs.length > 0){
															final KGSong[] netPlaySongs = {songs[playPosition]};
															String mPlaySourcePosition = PlaySongKeys.buildKey(netPlaySongs[0].getHashValue(),
                                                                    "", netPlaySongs[0].getSource());
															BackgroundServiceUtil.tracePlayNow(mPlaySourcePosition);

															if (!handlePlayAtPosition(songs, playPosition))
																PlaybackServiceUtil.playAll(activity,
																		songs,
																		playPosition,
																		-3, getPagePath());
														}
													}
												}
								);
								lastClickedPosition = position;
							}
						}
						// Any click on a song that is not the current one traces a play event
						// here.
						BackgroundServiceUtil.trace(new TraceTask(getContext()
								, EasyTraceEvent.PLAY_SONG.withSource(getSourcePath())));
					}
				}
			}

		});
		enableEditModeDelegate(new EditModeDelegate.Callback() {
			@Override
			public void onEditModeExit() {
				// On exit the top space view is made invisible rather than shown again. The edit
				// bar goes away, select-all is unchecked, and the play bar returns if it was
				// showing from scrolling.
				if (headerView != null) {
					headerView.setVisibility(View.INVISIBLE);
				}
				if (editBarView != null) {
					editBarView.setVisibility(View.GONE);
				}
				if (selectAllCheckBox != null) {
					selectAllCheckBox.setChecked(false);
				}
				if (isHeaderShown) {
					showFooterBar();
				}
			}

			@Override
			public void onTitleChanged(String titlestr) {
				if (editTitleText != null) {
					// The title is read from the delegate rather than from the argument.
					editTitleText.setText(getEditModeDelegate().getTitle());
				}
			}

			@Override
			public void onSelectionChanged() {
				if (selectAllCheckBox != null) {
					// Select-all is checked exactly when the delegate reports every item selected.
					selectAllCheckBox.setChecked(getEditModeDelegate().isAllSelected());
				}
			}

			@Override
			public void onSelectAllChanged(boolean value) {
				if (selectAllCheckBox != null) {
					selectAllCheckBox.setChecked(value);
				}
			}
		});
		initDelegates();
	}

	@Override
	public void onDestroyView() {
		// Pending loads, play-all and local-mark messages and UI updates are dropped. A fetch
		// already running still posts later, and uiHandler ignores it once the view is gone.
		netWorkHandler.removeCallbacksAndMessages(null);
		localHandler.removeCallbacksAndMessages(null);
		uiHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(actionReceiver);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		ForeAppWrapper.setActivityIndex(29);
		super.onResume();
	}

	// 创建headerview
	private View createHeaderView() {
		final LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View headView = inflater.inflate(R.layout.ktv_index_recomm_headview, null);
		// headerView and editBarView hold the two top space views found inside the inflated
		// layout, not the layout itself; edit mode switches between these two.
		headerView = initHeaderViews(headView);
		editBarView = initEditHeaderViews(headView);
		editBarView.setVisibility(View.GONE);
		// needHeaderView makes the space invisible rather than gone, so it still takes room in the
		// layout.
		if (needHeaderView) {
			headerView.setVisibility(View.VISIBLE);
		} else {
			headerView.setVisibility(View.INVISIBLE);
		}
		return headView;
	}

	/** 初始化默认播放头view */
	private View initHeaderViews(View headView) {
		playModeView = headView.findViewById(R.id.header_layout_operat);
		headerCoverImage = (ImageView) headView.findViewById(R.id.header_cover_image);
		headerCoverImage.setBackgroundResource(R.drawable.common_list_item_icon_selector);
		editButton = headView.findViewById(R.id.header_edit_btn);
		collectButton=headView.findViewById(R.id.header_add_playlist_btn);
		headerExtraView = headView.findViewById(R.id.header_extra_ll);
		headerSubView = headView.findViewById(R.id.header_subtitle);
		headerTitleText = (TextView) headView.findViewById(R.id.header_title);
		headerPlayText = (TextView) headView.findViewById(R.id.header_playall_des_tv);
		String strPlay = getContext().getString(R.string.header_playall_string);
		headerPlayText.setText(strPlay);
		collectButton.setOnClickListener(clickListener);
		// With a play mode delegate, the delegate binds the play-all area; otherwise clickListener
		// handles it.
		if (getPlayModeDelegate() != null) {
			getPlayModeDelegate().bindPlayAllView(playModeView,getSourcePath());
		} else {
			playModeView.setOnClickListener(clickListener);
		}
		editButton.setOnClickListener(clickListener);

		// The returned top space view becomes headerView.
		View emptyHeaderSpaceView = headView.findViewById(R.id.top_space_view);
		return emptyHeaderSpaceView;
	}

	/** 初始化编辑模式头view */
	private View initEditHeaderViews(View headView) {
		editTitleText = (TextView) headView.findViewById(R.id.net_music_list_edit_tab_title_tv);
		View editCelarButton = headView.findViewById(R.id.edit_clear_btn);
		// The clear button leaves edit mode through the delegate, when one exists.
		editCelarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getEditModeDelegate() != null)
					getEditModeDelegate().exitEditMode();
			}
		});
		selectAllCheckBox = (CheckBox) headView.findViewById(R.id.select_all_cb);
		selectAllLayout = (LinearLayout) headView.findViewById(R.id.edit_select_all_layout);
		// Tapping the select-all row toggles selection through clickListener; in this class the
		// checkbox itself is set only from delegate callbacks.
		selectAllLayout.setOnClickListener(clickListener);

		View emptyEditSpaceView = headView.findViewById(R.id.top_space_editbtn_view);
		return emptyEditSpaceView;
	}

	/**
	 * 初始化底部播放栏和编辑栏
	 * 
	 * @param view
	 */
	private void initFooterViews(View view) {
		// Bottom bars come from the fragment's own view: the edit container and the play bar are
		// the two that the scroll listener switches between.
		editContainerView = view.findViewById(R.id.edit_container_layout);

		footerBarView = view.findViewById(R.id.play_bar_mini);
		footerPlayView = view.findViewById(R.id.ting_play_bar_edit_all_mini);
		footerCoverImage = (ImageView) view.findViewById(R.id.ting_play_bar_icon_mini);
		footerCoverImage.setBackgroundResource(R.drawable.common_list_item_icon_selector);
		footerTitleText = (TextView) view.findViewById(R.id.ting_play_bar_title_mini);
		String strPlay = getContext().getString(R.string.header_playall_string);
		footerTitleText.setText(strPlay);
		editModeButton = view.findViewById(R.id.play_bar_edit_btn);
		footerCountText = (TextView) view.findViewById(R.id.play_bar_edit_btn_text);
		footerShareView = view.findViewById(R.id.collect_bar_layout_mini);
		footerIconImage = (ImageView) view.findViewById(R.id.collect_bar_icon_mini);
		footerSubText = (TextView) view.findViewById(R.id.collet_bar_title_mini);

        // The footer collect area always takes the shared click listener; without a play mode
        // delegate the footer play area falls back to it too, as the header's does.
        footerShareView.setOnClickListener(clickListener);
        if(getPlayModeDelegate() != null){
            getPlayModeDelegate().bindPlayAllView(footerPlayView,getSourcePath());
        }else{
            footerPlayView.setOnClickListener(clickListener);
        }
		editModeButton.setOnClickListener(clickListener);

	}

	/**
	 * After showEditContainer or showFooterBar exactly one bottom bar is visible; hideBars hides
	 * both.
	 */
	private void showEditContainer() {
		editContainerView.setVisibility(View.VISIBLE);
		footerBarView.setVisibility(View.GONE);
	}

	private void showFooterBar() {
		footerBarView.setVisibility(View.VISIBLE);
		editContainerView.setVisibility(View.GONE);
	}

	private void hideBars() {
		editContainerView.setVisibility(View.GONE);
		footerBarView.setVisibility(View.GONE);
	}

	private View createFooterView() {
		final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View footerView = inflater.inflate(R.layout.common_loading_layout, null);
		return footerView;
	}

	private void hideLoadingFooter() {
		LogUtil.debug("LDMSS去除了腿部");
		// isLoading is cleared even when the footers cannot be removed; they are removed only once
		// the list has an adapter, and then both are removed together.
		isLoading = false;
		if (getListDelegate().getListView() != null
				&& getListDelegate().getListView().getAdapter() != null
				&& loadingFooterView != null) {
			getListDelegate().removeFooterView(loadingFooterView);
			getListDelegate().removeFooterView(emptyFooterView);
		}
	}

	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if ("com.zaltatro.android.music.listchanged".equals(action)) { // 播放列表发生变化
				refreshSongList();
			} else if ("com.zaltatro.android.music.changeto_stopstate".equals(action)) {
				// 播放音乐的hash 和 ext_name
				String hash = intent.getStringExtra("currentplayhashvalue");
				String ext_name = intent.getStringExtra("currentplayextname");
				// Play info is updated only when both the hash and the extension are present, but
				// the list redraws either way.
				if (hash != null && ext_name != null)
					songAdapter.setPlayInfo(hash, ext_name);// 设置选中
				notifyDataSetChanged(songAdapter);
			} else if ("com.zaltatro.android.net_music_list_edit_mode_action".equals(action)) {
				// The title from the broadcast becomes listTitle, which edit mode shows and
				// collectSongList uses as the playlist name.
				listTitle = intent.getStringExtra("mTitle");// 获取title
				turnToEditMode();
			} else if ("com.zaltatro.android.action.local_audio_change".equals(action)) { // 本地音频的变化
				localHandler.removeMessages(msgWhatReset);
				localHandler.sendEmptyMessage(msgWhatReset);
			}else if("android.intent.action.cloudmusic.success".equals(action)){
				String tag=intent.getStringExtra("android.intent.action.cloudmusic.success.tag");
				boolean flag=intent.getBooleanExtra("android.intent.action.cloudmusic.success.flag",false);
				if("AbsNetSongListFragment".equals(tag) && flag){
					BackgroundServiceUtil.trace(new TraceTask(getContext()
							, EasyTraceEvent.COLLECT_SUCCESS));
				}
			}
		}
	};

	/**
	 * Shared by the header and footer controls: each pair of ids runs the same action, and every
	 * click is traced first.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			EasyTraceTasks.traceClick(v.getId(), getContext(), getSourcePath());
			if (id == R.id.ting_play_bar_edit_all_mini || id == R.id.header_layout_operat) {
				// 播放全部
				selectedSongs = songAdapter.getSongArray();
				// Only a non-null empty array shows the toast; otherwise any pending play-all is
				// replaced by a new one on the work looper.
				if (selectedSongs != null && selectedSongs.length == 0) {
					showToast(R.string.common_list_no_song_to_play);
				} else {
					localHandler.removeMessages(1);
					localHandler.sendEmptyMessage(1);
				}
			} else if (id == R.id.collect_bar_layout_mini || id == R.id.header_add_playlist_btn) {
				// 收藏列表
				BackgroundServiceUtil.trace(new TraceTask(getApplicationContext(),
						EasyTraceEvent.COLLECT_LIST.withSource(getSourcePath())));
				collectSongList();
			} else if (id == R.id.play_bar_edit_btn || id == R.id.header_edit_btn) {
				turnToEditMode();
			} else if ((id == R.id.common_editmode_bar_checkbox_layout || id == R.id.edit_select_all_layout)
					&& getEditModeDelegate() != null) {
				getEditModeDelegate().toggleSelectAll();
			}
		}
	};

	private BillSongAdapter getSongAdapter() {
		return songAdapter;
	}

	/**
	 * Needs a non-empty adapter, else a toast. The title, source path, adapter and list view are
	 * then handed to the edit-mode delegate.
	 */
	public void turnToEditMode() {
		BillSongAdapter adapter = getSongAdapter();
		if (adapter != null && adapter.getCount() > 0) {
			// The play header is hidden and the edit header (title, 完成, 全选) takes its place under the title bar.
			headerView.setVisibility(View.GONE);
			editBarView.setVisibility(View.VISIBLE);
			// The edit container appears only if the play bar was already showing from scrolling.
			if (isHeaderShown) {
				showEditContainer();
			}

			getEditModeDelegate().setTitle(listTitle);
			getEditModeDelegate().setSourcePath(getSourcePath());// 记录编辑模式下的来源页面
			getEditModeDelegate().enterEditMode(adapter, getListDelegate().getListView());

		} else {
			showToast(R.string.error_empty_list);
		}
	}
	/**
	 * Copies the whole list into a new playlist named after listTitle; a missing or empty adapter
	 * shows a toast instead.
	 */
	protected void collectSongList() {
		BillSongAdapter adapter = getSongAdapter();
		if (adapter != null && adapter.getCount() > 0) {
			CloudMusicUtil.getInstance().addKgSongToNewPlayList(
					getContext(), adapter.getSongList(),listTitle,
					"已成功收藏至我的歌单");
		} else {
			showToast(R.string.error_toast_can_not_collect_cloudlist);
		}
	}
	/**
	 * Return true to handle play-all; false lets LocalHandler pass the array to playAllWithCycle
	 * from index 0.
	 */
	abstract protected boolean handlePlayAll(KGSong[] songs);
	protected void reportListEvent(int event) {
		// Radio lists report nothing. event is 1 for a successful response and 0 for a null one.
		// Request time, server, URL and error code are added only once some fetch has returned.
		if (!isRadioList()) {
			StatisticsData data = new StatisticsData();
			data.setCategory(8);
			data.setResult(event);
			data.setSource(22);
			data.setNetworkType(1);

			if (requestParams != null) {
				data.setRequestTime(requestParams.getRequestTime());
				data.setServerIp(requestParams.getServerIp());
				data.setUrl(requestParams.getUrl());
				data.setErrorCode(requestParams.getErrorCode());
			}

			data.setReportType(1);
			// realtime 汇报
			StatisticsManager.submit(new RealtimeStatisticsEvent(getApplicationContext(), data));
		}
	}

	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();

		// Skipped until createHeaderView has set both top space views, because applySkinColor
		// touches header and footer views.
		if (headerView != null && editBarView != null) {
			applySkinColor();
		}
	}

	private void applySkinColor() {
		// With play mode off, both cover images take the skin's play-all icon. The texts and the
		// collect icon are recoloured every time, then the list redraws.
		if (!playModeEnabled) {
			headerCoverImage.setBackgroundResource(SkinManager.getPlayAllIcon());
		}
		headerPlayText.setTextColor(SkinManager.getTextColor());
		footerTitleText.setTextColor(SkinManager.getTextColor());
		if (!playModeEnabled) {
			footerCoverImage.setBackgroundResource(SkinManager.getPlayAllIcon());
		}
		footerIconImage.setBackgroundResource(SkinManager.getCollectIcon());

		notifyDataSetChanged(songAdapter);
	}

	protected void notifyDataSetChanged(BaseAdapter adapter) {
		// Null-safe, so calls made before onActivityCreated creates the adapter do nothing.
		if (adapter != null) adapter.notifyDataSetChanged();
	}

	// inherited by subclass for edit mode
	protected boolean canSelectItem(int position) {
        // position is a list position; the header count is subtracted to find the song. Downloaded
        // songs are never checkable. Otherwise only position 0 with a subclass header is refused:
        // with such a header, position 0 gives false and 1 gives true, and every other case
        // returns true.
        boolean needCheck = false;
        if (songAdapter != null) {
            final KGSong kgSong = songAdapter.getItem(position - getListDelegate().getListView().getHeaderViewsCount());
            if (kgSong != null && kgSong.isDownloaded()){
                return needCheck;
            }
        }
        if (hasHeaderView()) {
            if(position == 0){
                return needCheck;//编辑状态
            }else if (position == 1) {
                return true;
            }
        } else {
            if (position == 0) {
                return true;
            }
        }
		return true;
	}

	protected void hideShareButtons() {
		// Hides the footer and header collect buttons; both views exist only after onViewCreated
		// and onActivityCreated have run.
		footerShareView.setVisibility(View.GONE);
		collectButton.setVisibility(View.GONE);
	}

	/**
	 * 请求参数，子类在请求完成后提供用于汇报
	 * 
	 * @return
	 */
    protected abstract RequestTiming createRequestParams();

	public void setNeedHeaderView(boolean needHeaderView) {
		this.needHeaderView = needHeaderView;
	}
}
