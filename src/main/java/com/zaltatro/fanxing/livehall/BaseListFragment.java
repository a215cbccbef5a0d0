/*
 * Shows rooms two per row in a pull-to-refresh list and loads them page by page through the
 * DataLoadListener a subclass supplies. It also keeps song names and a refresh tip up to date.
 * Responses arrive as Messages on MessageHandler, whose switch turns each response type into Room
 * objects in roomList through appendRooms or appendRoomsFiltered. updateAdapter then filters or
 * sorts roomList into LiveRoomListAdapter, which RowGroupAdapter wraps. roomList, currentPage,
 * hasMorePage and refreshMode are shared by the pull listeners, the handler and the adapter code.
 * While resumed, a runnable asks for song names every 15 seconds, and a delayed message offers a
 * refresh tip one minute after start and five minutes after each refresh.
 */
package com.zaltatro.fanxing.livehall;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.enterproxy.EnterProxyBuilder;
import com.zaltatro.fanxing.enterproxy.Source;
import com.zaltatro.fanxing.livehall.adapter.GridRowAdapter;
import com.zaltatro.fanxing.livehall.adapter.LiveRoomListAdapter;
import com.zaltatro.fanxing.livehall.adapter.RoomListAdapter;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.livehall.adapter.RowGroupAdapter;
import com.zaltatro.fanxing.livehall.bean.Room;
import com.zaltatro.fanxing.livehall.fragment.CityLbsLiveFragment;
import com.zaltatro.fanxing.livehall.logic.DataLoadListener;
import com.zaltatro.fanxing.livehall.logic.datahelper.SongNameHelper;
import com.zaltatro.fanxing.main.entity.CityChangeEvent;
import com.zaltatro.fanxing.pro.imp.ISong;
import com.zaltatro.fanxing.pro.imp.SGetSongName;
import com.zaltatro.fanxing.pro.imp.SRoomAboutMeList;
import com.zaltatro.fanxing.pro.imp.classify.PiazzaList;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.pro.imp.classify.SGroupRoomList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomAreaList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomLevelList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomStyleList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomTypeList;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Assertions;
import com.zaltatro.fanxing.base.CacheManager;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.LocationHelper;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public abstract class BaseListFragment extends DelegateFragment {

	private static final String TAG = BaseListFragment.class.getSimpleName();
	/**
	 * Time of the last room entry; it starts at construction, so a tap within 2000 ms of the
	 * fragment being created is ignored by itemClickListener.
	 */
	protected long lastClickTime = System.currentTimeMillis();
	protected PullToRefreshListView listView;
	protected LinearLayout topContainer;
	protected LiveRoomListAdapter roomAdapter;
	protected View followGuideView;
	private ImageView statusBarView;
	private View topShadowView;
	private View firstLoadingView;
	private View refreshTipView;
	private RowGroupAdapter<LiveRoomListAdapter> wrapperAdapter;
	/**
	 * Next page to request, 1-based; refreshData resets it to 1 and each append that expects more
	 * data adds one, so after a full first page of 80 it is 2.
	 */
	private int currentPage = 1;
	/**
	 * Whether a pull-up should request another page; set from hasMoreRooms on every non-empty
	 * append.
	 */
	protected boolean hasMorePage = true;
	private MessageHandler handler;
	private SongNameHelper dataHelper;
	private DataLoadListener roomLogic;
	/**
	 * Handler for the song-name loop alone, so removeCallbacks here touches only songNameRunnable.
	 */
	private Handler songNameHandler = new Handler();
	protected List<Room> roomList = new ArrayList<Room>();
	/**
	 * PullDown makes the next non-empty append replace roomList, PullUp makes it add to the end;
	 * refreshData sets PullDown and onPullUpToRefresh sets PullUp.
	 */
	private PullDirection refreshMode = PullDirection.PullDown;

	private enum PullDirection {
		PullDown, PullUp
	}

	public boolean enableStats = false;
	/**
	 * Start of the current stats period from SystemClock.elapsedRealtime; -1 until the first
	 * onResume with enableStats, which onPause checks before reporting.
	 */
	public long statsStartTime = -1;
	/**
	 * Set when the refresh tip is tapped; the next append scrolls to the top once and clears it.
	 */
	public boolean needScrollToTop = false;

	/**
	 * Extra rooms whose live users are also put into song-name requests, merged in getLiveUserIds
	 * without duplicate ids.
	 */
	protected List<Room> userRoomList = new ArrayList<Room>();
	boolean loadPending = false;
	/**
	 * True until an appended room has status 1; the append methods only ever set it to false.
	 */
	protected boolean noLiveRooms = true;
	/** 是否需要刷新歌名 */
	boolean isRefreshSongName = false;
	/**
	 * City context taken from CityLbsLiveFragment, LocationHelper or a CityChangeEvent; the
	 * adapter is tagged with provinceId when isProvince, else with cityId.
	 */
	private String cityId = "";
	private String cityName = "";
	private boolean isProvince = false;
	private String provinceId = "";
	protected boolean isLocationFilter = false;

	/**
	 * Event id from the fragment arguments; it is reported only when entering a room returns
	 * false.
	 */
	private String enterRoomEventId = "";

	/**
	 * Inflates the layout and hands the inner ListView to setListView; listView must exist before
	 * onViewCreated wires the adapter and listeners to it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fx_livehall_fragment, container, false);
		listView = (PullToRefreshListView) view.findViewById(R.id.fx_livehall_listview);
		firstLoadingView = view.findViewById(R.id.fx_livehall_first_loading_view);
		// Clears the last-updated label shown by the pull header.
		listView.getLoadingLayoutProxy().setLastUpdatedLabel("");
		setListView(listView.getRefreshableView());
		return view;
	}

	/**
	 * Order matters: initViews finds refreshTipView and the top views, initListeners gets
	 * roomLogic before any load can run, and initAdapter creates handler, which onActivityCreated
	 * and setupRefreshTip post to. City info is read here, before the delayed first load.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		initListeners();
		initAdapter();
		loadCityInfo();
		if (getArguments() != null) {
			enterRoomEventId = getArguments().getString("EXTRA_ENTER_ROOM_EVENT_ID", "");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only an empty list starts a load; message 23 runs refreshData after 300 ms, and removing
		// a queued 23 first keeps repeated calls from loading twice.
		if (roomList.size() == 0) {
			handler.removeMessages(23);
			handler.sendEmptyMessageDelayed(23, 300);
		}
		setupRefreshTip();
		Logger.info(TAG, "onActivityCreated");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears any pull spinner left from before the pause.
		listView.onRefreshComplete();
		// Removing before posting keeps a single song-name loop; the runnable reschedules itself,
		// so a second post would double the request rate.
		songNameHandler.removeCallbacks(songNameRunnable);
		songNameHandler.post(songNameRunnable);
		if (enableStats) {
			UmsReporter.onPageStart(getActivity());
			statsStartTime = SystemClock.elapsedRealtime();
		}
		Logger.info(TAG, "onResume..");
		if (refreshTipView.getVisibility() == View.VISIBLE) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		songNameHandler.removeCallbacks(songNameRunnable);
		// statsStartTime > 0 skips the report when no onResume with stats has run yet.
		if (enableStats && statsStartTime > 0) {
			UmsReporter.onPageEnd(getActivity(), EventIds.LIVE_HALL_DURATION, statsStartTime);
		}
	}

	/**
	 * Copies the city fields from the event so later updateAdapter calls tag rooms with the new
	 * area; a null event is ignored and the list is not reloaded here.
	 */
	public void onEventMainThread(CityChangeEvent event) {
		if (event != null) {
			cityId = event.cityId;
			cityName = event.cityName;
			isProvince = event.isProvince;
			provinceId = event.provinceId;
		}
	}

	/**
	 * Reads the static city state of CityLbsLiveFragment; when not a province and either city code
	 * or name is empty, both are taken from LocationHelper. Any exception is printed and leaves
	 * whichever fields were already assigned.
	 */
	public void loadCityInfo() {
		try {
			isProvince = CityLbsLiveFragment.isProvince;
			cityId = CityLbsLiveFragment.cityCode;
			cityName = CityLbsLiveFragment.cityName;
			provinceId = String.valueOf(CityLbsLiveFragment.provinceId);
			if (!isProvince && (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(cityName))) {
				cityId = LocationHelper.getInstance(mActivity).getCityId();
				cityName = LocationHelper.getInstance(mActivity).getCityName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A subclass top view goes into topContainer under the status bar view, adjusted through
	 * NetworkUtils.adjustStatusBar; without one only the container is hidden and the status bar
	 * view stays visible.
	 */
	private void initViews(View view) {
		topContainer = (LinearLayout) view.findViewById(R.id.fx_live_classify_top_container);
		statusBarView = (ImageView) view.findViewById(R.id.comm_statusbar_view);
		topShadowView = view.findViewById(R.id.fx_live_classify_top_shadow);

		View topView = getTopView();
		if (topView != null) {
			statusBarView.setVisibility(View.VISIBLE);
			topContainer.setVisibility(View.VISIBLE);
			topContainer.addView(topView);
			NetworkUtils.adjustStatusBar(view.findViewById(R.id.comm_statusbar_view), getActivity(), true);
		} else {
			statusBarView.setVisibility(View.VISIBLE);
			topContainer.setVisibility(View.GONE);
		}

		refreshTipView = view.findViewById(R.id.fx_live_refresh);
		followGuideView = view.findViewById(R.id.fx_listaboutme_follow_guide);
	}

	/**
	 * Lets subclasses hide the status bar view, the top container and its shadow together.
	 */
	protected void hideTopViews() {
		statusBarView.setVisibility(View.GONE);
		topContainer.setVisibility(View.GONE);
		topShadowView.setVisibility(View.GONE);
	}

	private void initListeners() {
		roomLogic = createRoomLogic();
		listView.setOnRefreshListener(refreshListener);
		listView.setOnScrollListener(scrollListener);
		listView.setOnLastItemVisibleListener(lastItemListener);
	}

	/**
	 * SongNameHelper is built with handler, so handler must be created first.
	 */
	private void initAdapter() {
		handler = new MessageHandler();
		dataHelper = new SongNameHelper(handler);

		View headerView = getHeaderView();
		View emptyView = getEmptyView();
		if (headerView != null) {
			listView.getRefreshableView().addHeaderView(headerView);
		}
		if (emptyView != null) {
			listView.setEmptyView(emptyView);
		}
		// Turns off over-scroll on the inner list.
		ViewCompat.setOverScrollMode(listView.getRefreshableView(), ViewCompat.OVER_SCROLL_NEVER);
		roomAdapter = new LiveRoomListAdapter(getActivity(), roomList);
		// roomAdapter holds the rooms; RowGroupAdapter packs them two per list row and reports
		// clicks as row and col to itemClickListener.
		wrapperAdapter = new RowGroupAdapter<LiveRoomListAdapter>(getActivity(), roomAdapter);
		wrapperAdapter.setColumnCount(2);
		wrapperAdapter.setClickListener(itemClickListener);
		listView.setAdapter(wrapperAdapter);
		ListViewUtil.init(listView.getRefreshableView());
	}

	protected abstract View getHeaderView();

	protected abstract View getTopView();

	protected abstract View getEmptyView();

	protected abstract void onNoData();

	protected abstract void onEmptyRefresh();

	protected abstract DataLoadListener createRoomLogic();

	/**
	 * Requests currentPage, which the last append already advanced; the spinner is shown first and
	 * stopped by the next append or failure message.
	 */
	private void loadNextPage() {
		listView.setRefreshing(true);
		if (roomLogic != null)
			roomLogic.loadPage(currentPage);
	}

	protected void stopRefreshing() {
		listView.setRefreshing(false);
	}

	/**
	 * Clears the rooms and page and redraws the empty adapter; it does not call roomLogic, so no
	 * request is made here.
	 */
	protected void resetAndReload() {
		currentPage = 1;
		roomList.clear();
		updateAdapter();
		stopRefreshing();
	}

	protected boolean isRefreshing() {
		return listView.isRefreshing();
	}

	/**
	 * Routes to onNoData; the handler calls it for null responses and for failure codes.
	 */
	private void onEmptyList() {
		onNoData();
	}

	/** 获取直播中房间的用户id列表 */
	private List<Integer> getLiveUserIds() {
		// Collects the user ids of rooms with status 1, from roomList only when its first room has
		// a room id above 0, then from userRoomList without repeating ids. Example: roomList users
		// 5 (live) and 6 (not live) plus userRoomList users 5 and 9 (both live) give [5, 9].
		List<Integer> userIdList = new ArrayList<Integer>();
		Assertions.assertNotNull(roomList);
		if (roomList.size() > 0 && roomList.get(0).getRoomid() > 0) {
			for (Room room : roomList) {
				if (room.getStatus() == 1) {
					userIdList.add(room.getUserid());
				}
			}
		}

		Assertions.assertNotNull(userRoomList);
		for (Room room : userRoomList) {
			// contains compares boxed Integers with equals, so ids match by value.
			if (!userIdList.contains(room.getUserid()) && room.getStatus() == 1) {
				userIdList.add(room.getUserid());
			}
		}
		return userIdList;
	}

	/** 定时刷新歌名 */
	@SuppressWarnings("serial")
	private Runnable songNameRunnable = new Runnable() {
		// Reruns every 15 seconds through its own postDelayed while resumed; it requests names
		// only when at least one user is live but always reschedules, so the loop keeps running
		// over an empty list.
		@Override
		public void run() {
			List<Integer> userIdList = getLiveUserIds();
			if (userIdList.size() > 0) {
				dataHelper.requestSongNames(getActivity(), getLiveUserIds());
				Logger.info(TAG, "Request Song Name");
			}
			Logger.info(TAG, "Request Song Name Looper userIdList=" + userIdList);
			songNameHandler.postDelayed(songNameRunnable, 15 * 1000);
		}
	};

	/**
	 * Pushes roomList to the adapter: filter mode shows only live rooms and calls onEmptyList when
	 * none are live, otherwise roomList is sorted in place and shown whole. Any exception is
	 * printed and skips the rest, including the adapter notifications.
	 */
	protected void updateAdapter() {
		Logger.info(TAG, "updateAdapter->provinceId:" + provinceId + ";cityCode:" + cityId);
		try {
			int realCurPageIndex = currentPage - 1;
			// Filter mode shows only rooms with status 1 in a new list, while roomList keeps every
			// room. Clicks take the room from the adapter, so they open the room shown.
			if (isFilterNotLive()) {
				List<Room> list = new ArrayList<Room>();
				for (Room room : roomList) {
					if (room.getStatus() == 1) {
						list.add(room);
					}
				}
				Logger.info(TAG, "currentPage * mFilterRoomList.size: " + (currentPage - 1) + "-" + list.size());
				roomAdapter.setRooms(list);
				if (list.size() == 0) {
					onEmptyList();
				}
			} else {
				Logger.debug(TAG, "hasMorePage=" + hasMorePage + ";mRoomList size=" + roomList.size() + ";page * size : "
						+ (realCurPageIndex * 80) + ";realCurPageIndex=" + realCurPageIndex);
				// When roomList holds exactly currentPage pages of 80, pulling up is enabled
				// again, and currentPage also moves on if hasMorePage was false. Example:
				// currentPage 1, 80 rooms and hasMorePage false give currentPage 2 and Mode.BOTH.
				if (roomList.size() == (currentPage * 80)) {
					if (!hasMorePage) {
						currentPage += 1;
					}
					hasMorePage = true;
					listView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				// Higher status first, so rooms with status 1 come before status 0;
				// Collections.sort is stable, so the received order holds within each status.
				Collections.sort(roomList, new Comparator<Object>() {
					@Override
					public int compare(Object lhs, Object rhs) {
						return compareByStatus((Room) lhs, (Room) rhs);
					}

					public int compareByStatus(Room lhs, Room rhs) {
						return rhs.getStatus() - lhs.getStatus();
					}
				});
				roomAdapter.setRooms(roomList);
			}
			// The source tag is provinceId for a province and cityId otherwise, matching the city
			// context from loadCityInfo or a CityChangeEvent.
			if (roomAdapter != null) {
				if (isProvince) {
					roomAdapter.setSourceTag("" + provinceId);
				} else {
					roomAdapter.setSourceTag(cityId);
				}
			}
			roomAdapter.notifyDataSetChanged();
			wrapperAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected Handler getHandler() {
		return handler;
	}

	protected abstract void onHandleMessage(Message msg);

	/**
	 * Redraws after applySongNames has changed the song names of the Room objects in place.
	 */
	public void notifySongNamesChanged() {
		roomAdapter.refresh();
		wrapperAdapter.notifyDataSetChanged();
	}

	/** 从缓存读取数据并作为消息发送 */
	public void loadCacheAndSend(String key, Class cls, int what) {
		// Feeds cached data through MessageHandler under the given what, so it takes the same path
		// as a network response; nothing is sent when the cache is missing or fails to parse.
		Object data = loadCache(key, cls);
		if (data != null) {
			Message message = handler.obtainMessage();
			message.what = what;
			message.obj = data;
			message.sendToTarget();
		}
	}

	/**
	 * Serialises data with Gson and stores it under key after CacheManager.encode; null data is
	 * not saved.
	 */
	public void saveCache(String key, Object data) {
		if (data != null) {
			String json = new Gson().toJson(data);
			Logger.verbose(TAG, "保存  缓存key=" + key + "；缓存数据=" + json);
			CacheManager.getInstance(mActivity).save(CacheManager.getInstance(mActivity).encode(json), key);
		}
	}

	/**
	 * Returns null on any read or parse failure, and Gson also returns null for null input. The
	 * cast is unchecked; cls decides the type Gson builds.
	 */
	public <T> T loadCache(String key, Class<T> cls) {
		Object data;
		try {
			String json = CacheManager.getInstance(mActivity).read(key);
			Logger.verbose(TAG, "获取  缓存key=" + key + "；缓存数据=" + json);
			data = new Gson().fromJson(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		return (T) data;
	}

	/**
	 * Handles a room tap: bounds and network checks, multi-choice toggling, a two-second debounce
	 * on entering rooms, and click statistics.
	 */
	private GridRowAdapter.OnItemClickListener itemClickListener = new GridRowAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(int row, int col) {
			Logger.debug("Rinfon", "Click");
			// col is an index into the rooms the adapter shows; in filter mode that is the live
			// rooms only, not roomList, so the room is taken from the adapter.
			if (roomList == null || col >= roomAdapter.getCount() || col < 0 || !NetworkUtil.isNetworkAvailable(getActivity())) {
				return;
			}
			// 多选状态，这里处理反选逻辑
			if (roomAdapter.getMode() == RoomListAdapter.ClickMode.CHOICE_MULTIPLE) {
				// In multi-choice mode a tap only toggles the check; it never enters a room or
				// moves lastClickTime.
				roomAdapter.toggleChecked(col);
			}
			// 正常状态
			else if (System.currentTimeMillis() - lastClickTime > 2000) {
				Room room = roomAdapter.getRoom(col);
				// Rooms with id 0 are not entered and do not restart the debounce.
				if (room.getRoomid() != 0) {
					boolean enterSuccess = new EnterProxyBuilder().setContext(getActivity()).setLiveStatus(room.getStatus())
							.setSource(Source.KAN_CLASS).setKugouId(room.kugouId).setRoomId(room.getRoomid())
							.setSongName(room.getSongName()).setImgPath(room.getImgPath()).build().enter();
					// The debounce restarts after each attempt, whether or not enter() succeeded.
					lastClickTime = System.currentTimeMillis();

					if (!enterSuccess && !TextUtils.isEmpty(enterRoomEventId)) {
						UmsReporter.onEvent(getActivity(), enterRoomEventId);
					}
					// 添加统计
					if (enableStats) {
						String statsEventId = "";
						// Indices 0 to 17 map three at a time to row events 1 to 6, that is col /
						// 3 + 1; col 7 reports ROW_3, and col 18 or more reports nothing.
						switch (col) {
						case 0:
						case 1:
						case 2:
							statsEventId = EventIds.ROOM_CLICK_ROW_1;
							break;
						case 3:
						case 4:
						case 5:
							statsEventId = EventIds.ROOM_CLICK_ROW_2;
							break;
						case 6:
						case 7:
						case 8:
							statsEventId = EventIds.ROOM_CLICK_ROW_3;
							break;
						case 9:
						case 10:
						case 11:
							statsEventId = EventIds.ROOM_CLICK_ROW_4;
							break;
						case 12:
						case 13:
						case 14:
							statsEventId = EventIds.ROOM_CLICK_ROW_5;
							break;
						case 15:
						case 16:
						case 17:
							statsEventId = EventIds.ROOM_CLICK_ROW_6;
							break;
						}
						if (!TextUtils.isEmpty(statsEventId)) {
							UmsReporter.onEvent(getActivity(), statsEventId);
						}
					}
				}
			}
		}
	};

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			Logger.info(TAG, "onPullDownToRefresh MSG_REFRESH_DATA");
			// Without network the spinner is stopped at once and no request is made.
			if (!NetworkUtil.isNetworkAvailable(getActivity())) {
				listView.onRefreshComplete();
			} else {
				refreshData();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Set before the request so the coming append adds to roomList instead of replacing
			// it.
			refreshMode = PullDirection.PullUp;
			// Message 22 reaches loadNextPage through the handler; when no page is left a toast is
			// shown and the spinner stopped.
			if (hasMorePage) {
				handler.sendEmptyMessage(22);
			} else {
				Toast.makeText(getActivity(), "没有更多数据了。。。", Toast.LENGTH_SHORT).show();
				listView.onRefreshComplete();
			}
		}
	};

	/**
	 * Subclasses return true to show only rooms with status 1; this also changes the paging rule
	 * in hasMoreRooms.
	 */
	protected boolean isFilterNotLive() {
		return false;
	}

	/**
	 * Hook called after each non-empty append with whether another page is expected.
	 */
	protected void onHasMoreChanged(boolean hasMore) {
	}

	/**
	 * Delegates to refreshData in this class, whatever force is.
	 */
	protected void requestRefresh(boolean force) {
		refreshData();
	}

	/**
	 * Reloads from page 1 in replace mode, restarts the five-minute timer for the refresh tip
	 * (message 28) and hides any tip now shown.
	 */
	protected void refreshData() {
		hasMorePage = true;
		refreshMode = PullDirection.PullDown;
		currentPage = 1;// refresh from 1
		if (roomLogic != null) {
			roomLogic.reload();
		}
		if (handler != null) {
			handler.removeMessages(28);
			handler.sendEmptyMessageDelayed(28, 5 * 60 * 1000);
		}
		refreshTipView.setVisibility(View.GONE);
	}

	/**
	 * Pauses image loading while the list flings and resumes it when idle or under touch scroll.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
				ImageLoadController.pause();
			} else {
				ImageLoadController.resume();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * Created in initAdapter. Messages are ignored unless the fragment is added; otherwise the
	 * loading view is hidden, the message is handled by its what, and it is then passed to
	 * onHandleMessage whatever its code.
	 */
	class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			final BaseListFragment fragment = BaseListFragment.this;
			if (fragment != null && fragment.isAdded()) {
				// Every message, failures included, ends the first-load view.
				hideLoading();
				switch (msg.what) {
				// MSG_LIST_REFERSH_SUCCESS
				case 16: {
					// The null check below guards appendRooms, and getRoomInfoCount is called
					// only when msg.obj is not null.
					SRoomTypeList roomTypeList = (SRoomTypeList) msg.obj;
					if (roomTypeList != null)
						appendRooms(roomTypeList.getRoomInfoList(), fragment);
					else
						onEmptyList();

					// Success is reported only for a non-empty list; a null or empty one reports
					// failure under the same id.
					if (roomTypeList != null && roomTypeList.getRoomInfoCount() > 0) {
						Logger.debug("Rinfon", "直播页加载成功MSG_LIST_REFERSH_SUCCESS");
						EventReporter.reportSuccess(fragment.getActivity(), 100102);
					} else {
						Logger.debug("Rinfon", "直播页加载失败MSG_LIST_REFERSH_FAIL in else");
						EventReporter.reportFailure(fragment.getActivity(), 100102);
					}
				}
					break;
				// MSG_LIST_REFERSH_FAIL
				case 17:
					// Failure codes 17, 19, 261 and 277 report a failure, stop the spinner and
					// reach onNoData through onEmptyList.
					Logger.debug("Rinfon", "直播页加载失败MSG_LIST_REFERSH_FAIL");
					EventReporter.reportFailure(fragment.getActivity(), 100102);
					fragment.listView.onRefreshComplete();
					fragment.onEmptyList();
					break;
				// MSG_SONG_NAME_SUCCESS
				case 18: {
					Logger.debug("Rinfon", "MSG_SONG_NAME_SUCCESS:直播页听歌识曲获取成功");
					EventReporter.reportSuccess(fragment.getActivity(), 100106);
					applySongNames(msg, fragment);
					break;
				}
				// MSG_SONG_NAME_FAIL
				case 19:
					Logger.debug("Rinfon", "MSG_SONG_NAME_FAIL:直播页听歌识曲获取失败");
					EventReporter.reportFailure(fragment.getActivity(), 100106);
					fragment.listView.onRefreshComplete();
					fragment.onEmptyList();
					break;
				// MSG_REQUEST_MORE_DATA
				case 22:
					Logger.debug("Rinfon", "MSG_REQUEST_MORE_DATA");
					fragment.loadNextPage();
					break;
				// MSG_REFRESH_DATA
				case 23:
					Logger.debug("Rinfon", "MSG_REFRESH_DATA");
					if (fragment != null)
						fragment.refreshData();
					break;
				// 追加数据
				case 24: {
					SRoomTypeList roomType2 = (SRoomTypeList) msg.obj;
					if (roomType2 != null) {
						appendRooms(roomType2.getRoomInfoList(), fragment);
					} else {
						onEmptyList();
					}
					break;
				}
				// 请求失败
				case 25:
				case 263:
				case 265:
				case 273:
				case 279:
				case 305:
				case 65538: {
					// For code 25 and the codes grouped with it, the spinner stops and onEmptyList
					// runs, with no event report.
					Logger.debug("Rinfon", "直播页加载失败CLASSIFY_CHOICE_REQUEST_FAIL");
					fragment.listView.onRefreshComplete();
					fragment.onEmptyList();
					break;
				}
				case 26:
					// With an empty adapter the subclass shows its empty-refresh state; otherwise
					// the rooms stay and a network error is shown.
					if (fragment.listView != null && fragment.listView.isRefreshing()) {
						fragment.listView.onRefreshComplete();
					}
					if (fragment.wrapperAdapter == null || fragment.wrapperAdapter.isEmpty()) {
						fragment.onEmptyRefresh();
					} else {
						NetworkUtil.showNetworkError(fragment.mActivity);
					}
					break;
				// 点击了刷新提示
				case 27:
					// Tap on the refresh tip: the tip hides, the pull header shows refreshing and
					// refreshData reloads page 1; the click set needScrollToTop, so the reply
					// scrolls to the top.
					refreshTipView.setVisibility(View.GONE);
					if (fragment != null) {
						fragment.listView.onRefreshing();
						fragment.refreshData();
					}
					break;
				// 显示刷新提示
				case 28:
					// The tip is shown only over a non-empty list; the reported value is the
					// category number for the current title, 20 when unknown.
					if ((roomList != null) && !roomList.isEmpty()) {
						refreshTipView.setVisibility(View.VISIBLE);
						needScrollToTop = false;
						Logger.debug("Rinfon", "弹出”直播有更新，请点击刷新”");
						UmsReporter.onEventWithValue(mActivity, "fx_show_newlivetips", "" + getCategoryPageSize(getTitle()));
					} else {
						refreshTipView.setVisibility(View.GONE);
					}
					break;
				// CLASSIFY_CHOICE_REQUEST_SUCCESS
				case 260: {
					SGroupRoomList roomType = (SGroupRoomList) msg.obj;
					if (roomType != null) {
						appendRooms(roomType.getRoomInfoList(), fragment);
					} else {
						onEmptyList();
					}
					// getRoomInfoCount is called only when roomType is not null.
					if (roomType != null && roomType.getRoomInfoCount() > 0) {
						Logger.debug("Rinfon", "直播页加载成功:CLASSIFY_CHOICE_REQUEST_SUCCESS");
						EventReporter.reportSuccess(fragment.getActivity(), 100102);
					} else {
						Logger.debug("Rinfon", "直播页加载失败:CLASSIFY_CHOICE_REQUEST_FAIL in else");
						EventReporter.reportFailure(fragment.getActivity(), 100102);
					}
					break;
				}
				// CLASSIFY_CHOICE_REQUEST_FAIL
				case 261:
					Logger.debug("Rinfon", "直播页加载失败CLASSIFY_CHOICE_REQUEST_FAIL");
					EventReporter.reportFailure(fragment.getActivity(), 100102);
					fragment.listView.onRefreshComplete();
					fragment.onEmptyList();
					break;
				// 等级请求成功
				case 262: {
					Logger.debug("Rinfon", "CLASSIFY_LEVEL_REQUEST_SUCCESS");
					Logger.info(TAG, String.valueOf(msg.obj));
					SRoomLevelList room = (SRoomLevelList) msg.obj;
					if (room != null) {
						appendRooms(room.getRoomInfoList(), fragment);
					} else {
						onEmptyList();
					}
					break;
				}
				// 风格请求成功
				case 264: {
					Logger.debug("Rinfon", "CLASSIFY_STYLE_REQUEST_SUCCESS");
					final SRoomStyleList roomInfo = (SRoomStyleList) msg.obj;
					if (roomInfo != null)
						appendRooms(roomInfo.getRoomInfoList(), fragment);
					else
						onEmptyList();
					break;
				}
				// 地区请求成功
				case 272: {
					Logger.debug("Rinfon", "CLASSIFY_AREA_REQUEST_SUCCESS");
					SRoomAreaList room = (SRoomAreaList) msg.obj;
					if (room != null) {
						appendRooms(room.getRoomInfoList(), fragment);
					} else {
						onEmptyList();
					}
					break;
				}
				// 地区全部成功
				case 276: {
					// A null or differently typed obj fails instanceof, so nothing is appended,
					// onEmptyList is not called and nothing is reported.
					if (msg.obj instanceof SRoomTypeList) {
						SRoomTypeList roomInfo = (SRoomTypeList) msg.obj;
						if (roomInfo != null) {
							appendRooms(roomInfo.getRoomInfoList(), fragment);
						} else {
							onEmptyList();
						}
						if (roomInfo.getRoomInfoCount() > 0) {
							Logger.debug("Rinfon", "地区分类全部页加载成功:CLASSIFY_AREA_ALL_REQUEST_SUCCESS");
							EventReporter.reportSuccess(fragment.getActivity(), 100104);
						} else {
							Logger.debug("Rinfon", "地区分类全部页加载失败:CLASSIFY_AREA_ALL_REQUEST_FAIL in else");
							EventReporter.reportFailure(fragment.getActivity(), 100104);
						}
					}
					break;
				}
				// 地区全部加载失败
				case 277:
					Logger.debug("Rinfon", "地区分类全部加载失败CLASSIFY_AREA_ALL_REQUEST_FAIL");
					EventReporter.reportFailure(fragment.getActivity(), 100104);
					fragment.listView.onRefreshComplete();
					fragment.onEmptyList();
					break;
				case 278: {
					SRoomTypeList roomType3 = (SRoomTypeList) msg.obj;
					if (roomType3 != null) {
						// Cases 278 and 304 mark song names for an immediate refresh and use
						// appendRoomsFiltered; multi-choice is turned on for 278 and off for 304.
						isRefreshSongName = true;
						appendRoomsFiltered(roomType3.getRoomInfoList(), fragment, true);
					} else {
						onEmptyList();
					}
					break;
				}
				case 304: {
					PiazzaList piazzaList = (PiazzaList) msg.obj;
					if (piazzaList != null) {
						isRefreshSongName = true;
						appendRoomsFiltered(piazzaList.getRoomInfoList(), fragment, false);
					} else {
						onEmptyList();
					}
					break;
				}
				// MSG_LIST_ABOUTME_REQUEST_SUCCESS
				case 65537: {
					Logger.debug("Rinfon", "MSG_LIST_ABOUTME_REQUEST_SUCCESS");
					SRoomAboutMeList room = (SRoomAboutMeList) msg.obj;
					if (room != null)
						appendRooms(room.getRoomInfoList(), fragment);
					else
						onEmptyList();
					break;
				}
				default:
					break;
				}
				// Subclasses see every message after the base handling, including codes this
				// switch ignores.
				fragment.onHandleMessage(msg);
			}
		}

		/**
		 * Turns a RoomInfo list into roomList. Null calls onNoData twice, once through
		 * onEmptyList; an empty list calls it once and keeps the current rooms; otherwise a
		 * pull-down replaces the list, rooms whose id is already present are skipped and paging is
		 * updated. Every path ends in updateAdapter.
		 */
		private void appendRooms(List<RoomInfo> roomInfoList, BaseListFragment fragment) {
			// Stops the spinner whichever way the response turns out.
			fragment.listView.onRefreshComplete();
			if (roomInfoList == null) {
				fragment.onEmptyList();
				fragment.onNoData();
			} else if (roomInfoList.size() == 0) {
				fragment.onNoData();
			} else {
				if (fragment.refreshMode == PullDirection.PullDown) {
					fragment.roomList.clear();
				}
				boolean hasMore = hasMoreRooms(fragment, roomInfoList);
				fragment.hasMorePage = hasMore;
				Logger.debug(TAG, "fragment.hasMorePage=" + fragment.hasMorePage + ",-hasMorePage=" + hasMore);
				for (RoomInfo roomInfo : roomInfoList) {
					// photoPath is used when set, otherwise imgPath.
					String imgUrl = TextUtils.isEmpty(roomInfo.getPhotoPath()) ? roomInfo.getImgPath() : roomInfo
							.getPhotoPath();
					// userId is narrowed to int, the type that getLiveUserIds and applySongNames
					// compare with.
					Room room = new Room(roomInfo.getStatus(), (int) roomInfo.getUserId(), roomInfo.getRoomId(),
							roomInfo.getViewerNum(), imgUrl, roomInfo.getNickName(), roomInfo.getSongName(),
							roomInfo.getIsHasSubscribe() == 1, roomInfo.getIsInterviewRoom() == 1 ? true : false,
							roomInfo.getStarLevel(), roomInfo.getRichLevel(), NumberUtils.parseInt(roomInfo.getCityId()),
							roomInfo.getCityName(), roomInfo.getCompany(), roomInfo.getIsOriginal(),
							roomInfo.getLastOnlineTime(), roomInfo.activityPic);
					if (roomInfo.getStatus() == 1) {
						noLiveRooms = false;
					}
					// Rooms are matched by room id with a linear scan; a room already in the list
					// keeps its old data. Example: a page repeating room 42 adds nothing for it.
					if (!containsRoom(fragment, room.getRoomid())) {
						fragment.roomList.add(room);
					}
				}
				// More pages: currentPage moves to the next request and pull-up is allowed; last
				// page: only pull-down stays.
				if (hasMore) {
					fragment.currentPage++;
					fragment.listView.setMode(PullToRefreshBase.Mode.BOTH);
					fragment.onHasMoreChanged(true);
				} else {
					fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					fragment.onHasMoreChanged(false);
				}
			}
			fragment.updateAdapter();
			Logger.info(TAG, "isRefreshSongName:" + isRefreshSongName + ";currentPage:" + fragment.currentPage);
			// Song names are fetched again right away after a refresh while resumed. currentPage never drops to
			// 0 in this class, so in practice only isRefreshSongName starts the fetch.
			if (fragment.isResumed() && (fragment.currentPage <= 0 || isRefreshSongName)) {
				songNameHandler.removeCallbacks(songNameRunnable);
				songNameHandler.post(songNameRunnable);
			}
			// A scroll requested by the tip runs once, and the flag is cleared whether or not it
			// ran.
			if (needScrollToTop) {
				fragment.listView.getRefreshableView().smoothScrollToPosition(0);
			}
			needScrollToTop = false;
			// The source tag is set again after updateAdapter with the same province-or-city rule.
			if (roomAdapter != null) {
				if (isProvince) {
					roomAdapter.setSourceTag("" + provinceId);
				} else {
					roomAdapter.setSourceTag(cityId);
				}
			}
		}

		/** 添加数据 */
		private void appendRoomsFiltered(List<RoomInfo> roomInfoList, BaseListFragment fragment, boolean showRank) {
			// Same flow as appendRooms, except that an empty pull-down response clears the rooms,
			// showRank sets multi-choice on the adapter, and the source tag is left to
			// updateAdapter.
			fragment.listView.onRefreshComplete();
			if (roomInfoList == null) {
				fragment.onEmptyList();
				fragment.onNoData();
			} else if (roomInfoList.size() == 0) {
				// Unlike appendRooms, an empty response to a pull-down clears the current list
				// before onNoData runs.
				if (fragment.refreshMode == PullDirection.PullDown) {
					roomList.clear();
				}
				fragment.onNoData();
			} else {
				if (fragment.refreshMode == PullDirection.PullDown) {
					fragment.roomList.clear();
				}
				boolean hasMore = hasMoreRooms(fragment, roomInfoList);
				fragment.hasMorePage = hasMore;
				Logger.debug(TAG, "hasMorePage=" + hasMorePage);
				for (RoomInfo roomInfo : roomInfoList) {
					String imgUrl = TextUtils.isEmpty(roomInfo.getPhotoPath()) ? roomInfo.getImgPath() : roomInfo
							.getPhotoPath();
					Room room = new Room(roomInfo.getStatus(), (int) roomInfo.getUserId(), roomInfo.getRoomId(),
							roomInfo.getViewerNum(), imgUrl, roomInfo.getNickName(), roomInfo.getSongName(),
							roomInfo.getIsHasSubscribe() == 1, roomInfo.getIsInterviewRoom() == 1 ? true : false,
							roomInfo.getStarLevel(), roomInfo.getRichLevel(), NumberUtils.parseInt(roomInfo.getCityId()),
							roomInfo.getCityName(), roomInfo.getCompany(), roomInfo.getIsOriginal(),
							roomInfo.getLastOnlineTime(), roomInfo.activityPic);
					if (roomInfo.getStatus() == 1) {
						noLiveRooms = false;
					}
					if (!containsRoom(fragment, room.getRoomid())) {
						fragment.roomList.add(room);
					}
				}
				if (hasMore) {
					fragment.currentPage++;
					fragment.listView.setMode(PullToRefreshBase.Mode.BOTH);
					fragment.onHasMoreChanged(true);
				} else {
					fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					fragment.onHasMoreChanged(false);
				}
			}
			// Runs on every path before updateAdapter, null and empty responses included.
			roomAdapter.setMultiChoice(showRank);
			fragment.updateAdapter();
			Logger.info(TAG, "isRefreshSongName:" + isRefreshSongName + ";currentPage:" + fragment.currentPage);
			if (fragment.isResumed() && (fragment.currentPage <= 0 || isRefreshSongName)) {
				songNameHandler.removeCallbacks(songNameRunnable);
				songNameHandler.post(songNameRunnable);
			}
			if (needScrollToTop) {
				fragment.listView.getRefreshableView().smoothScrollToPosition(0);
			}
			needScrollToTop = false;
		}

		/**
		 * True when a room with this id is already in roomList.
		 */
		private boolean containsRoom(BaseListFragment fragment, int roomId) {
			for (Room room : fragment.roomList) {
				if (room.getRoomid() == roomId) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Decides from one response whether another page of 80 should be requested.
		 */
		private boolean hasMoreRooms(BaseListFragment fragment, List<RoomInfo> roomInfoList) {
			Logger.debug(TAG, "isFilterNotLiveItem=" + isFilterNotLive() + "--roomInfoList" + roomInfoList.size());
			// Filter mode: any non-live room ends paging; all live and at least 80 means more.
			// Example: 80 live rooms give true, 80 with one status-0 room give false, 50 live give
			// false.
			if (isFilterNotLive()) {
				List<RoomInfo> roomList = new ArrayList<RoomInfo>();
				for (RoomInfo roomInfo : roomInfoList) {
					if (roomInfo.getStatus() == 1) {
						continue;
					}
					return false;
				}
				return roomInfoList.size() >= 80;
			} else {
				// Normal mode: fewer than 80 means the last page, 80 or more means another page.
				if (roomInfoList.size() < 80) { // small then page size means no
												// more pages
					Logger.debug(TAG, "isFilterNotLiveItem=" + isFilterNotLive());
					return false;
				}
			}
			return true;
		}

		/**
		 * Applies an SGetSongName reply: all song names are cleared, then each song's name is set
		 * on every room of its user, so rooms absent from the reply end up with an empty name.
		 */
		private void applySongNames(Message msg, BaseListFragment fragment) {
			SGetSongName result = (SGetSongName) msg.obj;
			// With no result or no song list nothing is cleared and the names stay as they were.
			if (result != null && result.getSongs() != null) {
				List<ISong> songNames = result.getSongs();
				if (songNames != null) {
					clearSongNames(fragment);
					for (int i = 0; i < songNames.size(); i++) {
						try {
							ISong song = songNames.get(i);
							// Null entries are skipped, and an exception in one entry is printed
							// without stopping the rest.
							if (song == null) {
								continue;
							}
							int userId = song.getUserId();
							String nameString = song.getSongName();
							Logger.info(TAG, nameString);
							for (Room room : fragment.roomList) {
								if (room.getUserid() == userId) {
									room.setSongName(nameString);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					fragment.notifySongNamesChanged();
				}
			}
		}

		private void clearSongNames(BaseListFragment fragment) {
			for (Room room : fragment.roomList) {
				room.setSongName("");
			}
		}
	}

	/**
	 * Does nothing before onCreateView has found the first-load view.
	 */
	public void showLoading() {
		if (firstLoadingView != null)
			firstLoadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Called by MessageHandler for every message it handles.
	 */
	public void hideLoading() {
		if (firstLoadingView != null)
			firstLoadingView.setVisibility(View.GONE);
	}

	/**
	 * Must run after initAdapter, since it posts to handler. A tap posts 27 to reload and scroll
	 * to the top; the first tip check, message 28, comes one minute after this call, later ones
	 * five minutes after each refreshData.
	 */
	private void setupRefreshTip() {
		refreshTipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				needScrollToTop = true;
				handler.sendEmptyMessage(27);
				Logger.debug("Rinfon", "点击了 “直播有更新，请点击刷新”");
				UmsReporter.onEventWithValue(mActivity, "fx_click_show_newlivetips", "" + getCategoryPageSize(getTitle()));
			}
		});
		handler.sendEmptyMessageDelayed(28, 1 * 60 * 1000);
	}

	/**
	 * Title from the title delegate, or null when there is none.
	 */
	protected String getTitle() {
		return getTitleDelegate() == null ? null : getTitleDelegate().getTitle();
	}

	/**
	 * Looks up the category number for a title; unknown or null titles give 20.
	 */
	public int getCategoryPageSize(String name) {
		return categoryPageSizes.containsKey(name) ? categoryPageSizes.get(name) : 20;
	}

	/**
	 * Asks the list to show its footer refresh view once the last item comes into view.
	 */
	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			listView.footerRefreshView();
		}
	};

	/**
	 * Maps a category title to the number sent with tip events; titles missing here fall back to
	 * 20 in getCategoryPageSize.
	 */
	HashMap<String, Integer> categoryPageSizes = new HashMap<String, Integer>() {
		{
			put("演艺直播", 1);
			put("好声音", 2);
			put("女神男神", 3);
			put("新声驾到", 4);
			put("才艺秀", 5);
			put("心情吟唱", 6);
			put("人气艺人", 7);
			put("新星", 8);
			put("红星", 9);
			put("巨星", 10);
			put("超星", 11);
			put("K歌达人", 12);
			put("情感聊吧", 13);
			put("劲爆MC", 14);
			put("青春偶像", 15);
			put("幽默搞笑", 16);
			put("电台NJ", 17);
			put("天籁之音", 18);
			put("乐器达人", 19);
		}
	};
}
