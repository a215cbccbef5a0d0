/*
 * Shows a pull-to-refresh list of rooms, laid out through a wrapper adapter with a column count of
 * 2, whose data comes from a DataLoadListener that the subclass supplies. The subclass also
 * supplies the top classify view, the list header and the empty view. Load results and commands
 * arrive as messages on SearchListHandler, which turns RoomInfo entries into Room objects in
 * roomList, tracks paging through pageIndex and hasMoreData, and refreshes both adapters. While
 * the fragment is resumed, a task repeating every 15 seconds asks SongNameHelper for the song
 * names of the listed users and merges the reply into the rooms.
 */
package com.zaltatro.fanxing.livehall;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.enterproxy.EnterProxyBuilder;
import com.zaltatro.fanxing.livehall.adapter.GridRowAdapter;
import com.zaltatro.fanxing.livehall.adapter.LiveRoomListAdapter;
import com.zaltatro.fanxing.livehall.adapter.RoomListAdapter;
import com.zaltatro.fanxing.livehall.adapter.RowGroupAdapter;
import com.zaltatro.fanxing.livehall.bean.Room;
import com.zaltatro.fanxing.livehall.logic.BannerClickHandler;
import com.zaltatro.fanxing.livehall.logic.DataLoadListener;
import com.zaltatro.fanxing.livehall.logic.datahelper.SongNameHelper;
import com.zaltatro.fanxing.livelist.FocusRoomManager;
import com.zaltatro.fanxing.pro.imp.ISong;
import com.zaltatro.fanxing.pro.imp.SGetSongName;
import com.zaltatro.fanxing.pro.imp.SRoomAboutMeList;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.pro.imp.classify.SGroupRoomList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomAreaList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomLevelList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomStyleList;
import com.zaltatro.fanxing.pro.imp.classify.SRoomTypeList;
import com.zaltatro.fanxing.util.Assertions;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseSearchListFragment extends DelegateFragment {

	private static final String logTag = BaseSearchListFragment.class.getSimpleName();

	/**
	 * Starts at construction time, so a tap within 2000 ms of creating the fragment is dropped by
	 * the same check that drops quick repeat taps.
	 */
	private long lastClickTime = System.currentTimeMillis();
	/**
	 * **********************************
	 * Search
	 * **********************************
	 */
	public EditText searchEditText;
	public ImageView clearSearchButton;
	public ImageView searchButton;
	public View searchTextView;
	/**
	 * **********************************
	 * List
	 * **********************************
	 */
	protected PullToRefreshListView refreshListView;
	/**
	 * Created once in the constructor and shared by reference with roomAdapter, so the handler's
	 * clear and add calls only need a notify afterwards, not a new adapter.
	 */
	protected List<Room> roomList;
	protected LiveRoomListAdapter roomAdapter;

	private SongNameHelper songNameHelper;

	/**
	 * This is the adapter the ListView actually holds, and it wraps roomAdapter, so
	 * refreshAdapters notifies both of them.
	 */
	private RowGroupAdapter<LiveRoomListAdapter> wrapperAdapter;
	/**
	 * **********************************
	 * Request
	 * **********************************
	 */

	private DataLoadListener dataLogic;
	/**
	 * Next page to request on pull-up; refreshData resets it to 1 and showRoomList increments it
	 * only after a full page of new rooms.
	 */
	private int pageIndex = 1;
	/**
	 * Set by isFullPageNew after each non-empty result and reset to true by refreshData; when
	 * false, pull-up shows a toast instead of loading.
	 */
	private boolean hasMoreData = true;
	/**
	 * Drives only the song-name task; created when the fragment is constructed, so it runs on that
	 * thread's looper.
	 */
	private Handler mainHandler = new Handler();

	protected View emptyView;
	protected ImageView refreshImage;
	protected TextView refreshText;

	private View firstLoadingView;

	private LinearLayout classifyTopContainer;

	public BaseSearchListFragment() {
		roomList = new ArrayList<Room>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.info(logTag, "onCreateView");
		View fragView = inflater.inflate(R.layout.fx_livehall_search_fragment, container, false);

		refreshListView = (PullToRefreshListView) fragView.findViewById(R.id.fx_livehall_listview);
		firstLoadingView = fragView.findViewById(R.id.fx_livehall_first_loading_view);
		searchEditText = (EditText) fragView.findViewById(R.id.fx_live_search_et);
		searchButton = (ImageView) fragView.findViewById(R.id.fx_search_button);
		clearSearchButton = (ImageView) fragView.findViewById(R.id.fx_live_search_et_cancel);
		searchTextView = fragView.findViewById(R.id.fx_txt_search);
		emptyView = fragView.findViewById(R.id.fx_live_search_empty);
		refreshImage = (ImageView) fragView.findViewById(R.id.fx_common_refresh_img);
		refreshText = (TextView) fragView.findViewById(R.id.fx_common_refresh_text);
		return fragView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.info(logTag, "onViewCreated");
		// The order matters: bindListeners creates dataLogic and schedules the song task, and
		// initAdapters creates the handler and songNameHelper. The task is delayed 15 s, so
		// songNameHelper exists before it first runs.
		initClassifyView(view);
		bindListeners();
		initAdapters();
		setListView((AbsListView) refreshListView.getRefreshableView());
	}

	public ListView getListView() {
		return refreshListView == null ? null : (ListView)refreshListView.getRefreshableView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated, so getHandler() already returns the handler built in
		// initAdapters. The first load is only queued when nothing is cached, and any earlier
		// pending refresh is removed so that only one fires, 600 ms later.
		if (roomList.size() == 0 && shouldAutoRefresh()) {
			Logger.info(logTag, "onActivityCreated MSG_REFRESH_DATA");
			getHandler().removeMessages(SearchListHandler.MSG_REFRESH_DATA);
			getHandler().sendEmptyMessageDelayed(SearchListHandler.MSG_REFRESH_DATA, 600);
		}
		Logger.info(logTag, "onActivityCreated");
	}
	/**
	 * 是否自动加载第一页
	 */
	protected boolean shouldAutoRefresh() {
		return true;
	}

	/**
	 * When createClassifyView returns null, the container is hidden with GONE so that it takes no
	 * space above the list.
	 */
	private void initClassifyView(View fragView) {
		classifyTopContainer = (LinearLayout) fragView.findViewById(R.id.fx_live_classify_top_container);
		View topView = createClassifyView();
		if (topView != null) {
			classifyTopContainer.setVisibility(View.VISIBLE);
			classifyTopContainer.addView(topView);
		} else {
			classifyTopContainer.setVisibility(View.GONE);
		}
	}

	private void bindListeners() {
		dataLogic = createDataLogic();

		/* 下拉,上拉刷新请求回调 */
		refreshListView.setOnRefreshListener(refreshListener);
		/* 滑动时停止ImageLoader */
		refreshListView.setOnScrollListener(scrollListener);
		refreshListView.setOnLastItemVisibleListener(lastItemVisibleListener);

		// Removing before posting keeps a single running chain of the task, since the task reposts
		// itself and onResume posts it again.
		mainHandler.removeCallbacks(songNameRunnable);
		mainHandler.postDelayed(songNameRunnable, 15000L);
	}

	private void initAdapters() {

		// The handler holds the fragment only weakly, and it is passed to SongNameHelper so that
		// replies are delivered to the same message switch as the list loads.
		handler = new SearchListHandler(BaseSearchListFragment.this);
		songNameHelper = new SongNameHelper(handler);

		View headerView = createHeaderView();
		View emptyView = createEmptyView();

		if (headerView != null) {
			((ListView) refreshListView.getRefreshableView()).addHeaderView(headerView);
		}
		if (emptyView != null) {
			refreshListView.setEmptyView(emptyView);
		}
		// Turns off the list's own over-scroll effect.
		ViewCompat.setOverScrollMode(refreshListView.getRefreshableView(), ViewCompat.OVER_SCROLL_NEVER);
		roomAdapter = new LiveRoomListAdapter(getActivity(), roomList);

		wrapperAdapter = new RowGroupAdapter<LiveRoomListAdapter>(getActivity(), roomAdapter);
		wrapperAdapter.setColumnCount(2);
		wrapperAdapter.setClickListener(liveItemClickListener);

		refreshListView.setAdapter(wrapperAdapter);

	}

	/**
	 * The column index is used directly as the index into roomList and row is not read, so any
	 * out-of-range index is ignored.
	 */
	private GridRowAdapter.OnItemClickListener liveItemClickListener = new GridRowAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(int row, int col) {

			Logger.debug(logTag, "onLiveItemClickListener Click");

			if (roomList == null || col >= roomList.size() || col < 0) {
				return;
			}

			// In multiple-choice mode a tap only toggles the checkbox and never opens a room.
			if (roomAdapter.getMode() == RoomListAdapter.ClickMode.CHOICE_MULTIPLE) {
				roomAdapter.toggleChecked(col);
			} else {

				// Taps arriving within 2000 ms of the last room entry are ignored.
				if ((System.currentTimeMillis() - lastClickTime) > 2000) {//双击事件影响

					Room room = roomList.get(col);
					final int roomid = room.getRoomid();
					// A room id of 0 cannot be entered, so the tap does nothing.
					if (roomid == 0) {
						return;
					}
					// Interview rooms pass roomid as both ids, and they do not update
					// lastClickTime, so the 2000 ms guard does not apply after opening one.
					if (roomList.get(col).isInterviewRoom()) {
						BannerClickHandler.handleInterview(getActivity(), roomid, roomid);
					} else {

						new EnterProxyBuilder().setContext(getActivity()).setLiveStatus(room.getStatus())
								.setKugouId(room.kugouId).setRoomId(room.getRoomid()).setSongName(room.getSongName())
								.setImgPath(room.getImgPath()).build().enter();
						lastClickTime = System.currentTimeMillis();
					}
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Clears any refreshing indicator that may still be showing when the fragment comes back.
		refreshListView.onRefreshComplete();
		/* 开始请求带唱歌名数据 */
		mainHandler.removeCallbacks(songNameRunnable);
		mainHandler.postDelayed(songNameRunnable, 15000L);
	}

	@Override
	public void onPause() {
		super.onPause();
		/* 停止请求带唱歌名数据 */
		mainHandler.removeCallbacks(songNameRunnable);
	}

	/**
	 * Pull-down always restarts from page 1 through refreshData. Pull-up marks the direction so
	 * that showRoomList appends instead of replacing.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			Logger.info(logTag, "onPullDownToRefresh MSG_REFRESH_DATA");
			refreshData();
		}

		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Set before the hasMoreData check and left as PullUp until refreshData resets it.
			refreshDirection = RefreshDirection.PullUp;
			if (hasMoreData) {
				handler.sendEmptyMessage(SearchListHandler.MSG_REQUEST_MORE_DATA);
			} else {
				Toast.makeText(BaseSearchListFragment.this.getActivity(), "没有更多数据了。。。", Toast.LENGTH_SHORT).show();
				refreshListView.onRefreshComplete();
			}
		}
	};

	private RefreshDirection refreshDirection = RefreshDirection.PullDown;

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Pause fetcher to ensure smoother scrolling when flinging
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				ImageLoadController.resume();
			} else {
				ImageLoadController.pause();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	private PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			refreshListView.footerRefreshView();
		}
	};

	/**
	 * Each run reposts itself 15000 ms later whether or not a request was sent, so only
	 * removeCallbacks in onPause and bindListeners stops the chain.
	 */
	private Runnable songNameRunnable = new Runnable() {

		@Override
		public void run() {
			List<Integer> userIds = collectUserIds();
			if (userIds.size() > 0) {
				songNameHelper.requestSongNames(getActivity(), collectUserIds());
				Logger.info(logTag, "Request Song Name");
			}
			Logger.info(logTag, "Request Song Name Looper");
			mainHandler.postDelayed(songNameRunnable, 15000L);
		}
	};

	/**
	 * Shows the refreshing state first; the indicator is cleared later by the reply message
	 * passing through showRoomList or a FAIL case.
	 */
	private void requestMore() {
		refreshListView.setRefreshing(true);
		if (dataLogic != null) {
			dataLogic.loadPage(pageIndex);
		}
	}

	private void notifyEmpty() {
		onEmptyData();
	}

	/**
	 * Returns an empty list when roomList is empty or when the first room's id is not positive;
	 * otherwise it returns every room's user id, with duplicates kept.
	 */
	private List<Integer> collectUserIds() {
		List<Integer> userIds = new ArrayList<Integer>();
		Assertions.assertNotNull(roomList);
		if (roomList.size() > 0 && roomList.get(0).getRoomid() > 0) {
			for (Room r : roomList) {
				userIds.add(r.getUserid());
			}
		}
		return userIds;
	}

	/**
	 * Holds the fragment through a WeakReference, so that delayed messages such as the 600 ms
	 * refresh do not keep a destroyed fragment alive.
	 */
	static class SearchListHandler extends Handler {

		private final WeakReference<BaseSearchListFragment> fragmentRef;

		public SearchListHandler(BaseSearchListFragment activity) {
			fragmentRef = new WeakReference<BaseSearchListFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseSearchListFragment fragment = fragmentRef.get();
			// Messages arriving after the fragment is collected or detached are dropped, and
			// handleExtraMessage is skipped too.
			if (fragment == null || !fragment.isAdded()) {
				return;
			}

			// Every SUCCESS case hands its list to showRoomList, and a null msg.obj calls
			// notifyEmpty instead. Only the refresh and choice cases report event id 100102, and a
			// reply with zero rooms is reported as a failure.
			switch (msg.what) {
				case MSG_LIST_REFERSH_SUCCESS:
					SRoomTypeList roomtypelist = (SRoomTypeList) msg.obj;
					if (roomtypelist != null) {
						showRoomList(roomtypelist.getRoomInfoList(), fragment);
					} else {
						fragment.notifyEmpty();
					}

					// When msg.obj is null, the null branch above has already run, and the load is
					// then reported as a failure.
					if (roomtypelist != null && roomtypelist.getRoomInfoCount() > 0) {
						Logger.debug("Rinfon", "直播页加载成功MSG_LIST_REFERSH_SUCCESS");
						EventReporter.reportSuccess(fragment.getActivity(), 100102);
					} else {
						Logger.debug("Rinfon", "直播页加载失败MSG_LIST_REFERSH_FAIL in else");
						EventReporter.reportFailure(fragment.getActivity(), 100102);
					}
					break;
				case MSG_LIST_MORE_REQUEST_SUCCESS:
					SRoomTypeList roomtypelist2 = (SRoomTypeList) msg.obj;
					if (roomtypelist2 != null) {
						showRoomList(roomtypelist2.getRoomInfoList(), fragment);
					} else {
						fragment.notifyEmpty();
					}
					break;
				case CLASSIFY_CHOICE_REQUEST_SUCCESS:
					SGroupRoomList roomChoicelist = (SGroupRoomList) msg.obj;
					if (roomChoicelist != null) {
						showRoomList(roomChoicelist.getRoomInfoList(), fragment);
					} else {
						fragment.notifyEmpty();
					}
					if (roomChoicelist != null && roomChoicelist.getRoomInfoCount() > 0) {
						Logger.debug("Rinfon", "直播页加载成功:CLASSIFY_CHOICE_REQUEST_SUCCESS");
						EventReporter.reportSuccess(fragment.getActivity(), 100102);
					} else {
						Logger.debug("Rinfon", "直播页加载失败:CLASSIFY_CHOICE_REQUEST_FAIL in else");
						EventReporter.reportFailure(fragment.getActivity(), 100102);
					}
					break;
				case CLASSIFY_LEVEL_REQUEST_SUCCESS:
					Logger.debug("Rinfon", "CLASSIFY_LEVEL_REQUEST_SUCCESS");
					Logger.info(logTag, String.valueOf(msg.obj));
					SRoomLevelList roomLevellist = (SRoomLevelList) msg.obj;
					if (roomLevellist != null) {
						showRoomList(roomLevellist.getRoomInfoList(), fragment);
					} else {
						fragment.notifyEmpty();
					}
					break;
				case CLASSIFY_AREA_REQUEST_SUCCESS:
					Logger.debug("Rinfon", "CLASSIFY_AREA_REQUEST_SUCCESS");
					SRoomAreaList areaRoomList = (SRoomAreaList) msg.obj;
					if (areaRoomList != null) {
						showRoomList(areaRoomList.getRoomInfoList(), fragment);
					} else {
						fragment.notifyEmpty();
					}
					break;
				case CLASSIFY_STYLE_REQUEST_SUCCESS:
					Logger.debug("Rinfon", "CLASSIFY_STYLE_REQUEST_SUCCESS");
					SRoomStyleList styleRoomList = (SRoomStyleList) msg.obj;
					if (styleRoomList != null) {
						showRoomList(styleRoomList.getRoomInfoList(), fragment);
					} else {
						fragment.notifyEmpty();
					}
					break;

				case MSG_SONG_NAME_SUCCESS:
					Logger.debug("Rinfon", "MSG_SONG_NAME_SUCCESS:直播页听歌识曲获取成功");
					EventReporter.reportSuccess(fragment.getActivity(), 100106);
					updateSongNames(msg, fragment);
					break;
				case MSG_SONG_NAME_FAIL:
					Logger.debug("Rinfon", "MSG_SONG_NAME_FAIL:直播页听歌识曲获取失败");
					EventReporter.reportFailure(fragment.getActivity(), 100106);
					fragment.refreshListView.onRefreshComplete();
					break;
				case MSG_LIST_ABOUTME_REQUEST_SUCCESS:
					Logger.debug("Rinfon", "MSG_LIST_ABOUTME_REQUEST_SUCCESS");
					SRoomAboutMeList aboutMeList = (SRoomAboutMeList) msg.obj;
					if (aboutMeList != null) {
						showRoomList(aboutMeList.getRoomInfoList(), fragment);
					} else {
						fragment.notifyEmpty();
					}
					break;
				case MSG_LIST_REFERSH_FAIL:
					Logger.debug("Rinfon", "直播页加载失败MSG_LIST_REFERSH_FAIL");
					EventReporter.reportFailure(fragment.getActivity(), 100102);
					fragment.refreshListView.onRefreshComplete();
					fragment.notifyEmpty();
					break;
				case CLASSIFY_CHOICE_REQUEST_FAIL:
					Logger.debug("Rinfon", "直播页加载失败CLASSIFY_CHOICE_REQUEST_FAIL");
					EventReporter.reportFailure(fragment.getActivity(), 100102);
					fragment.refreshListView.onRefreshComplete();
					break;
				case MSG_SONG_NAME_NULL_DATA:
				case CLASSIFY_AREA_REQUEST_FAIL:
				case CLASSIFY_STYLE_REQUEST_FAIL:
				case CLASSIFY_LEVEL_REQUEST_FAIL:
				case MSG_LIST_ABOUTME_REQUEST_FAIL:
					fragment.refreshListView.onRefreshComplete();
					break;
				case MSG_REQUEST_MORE_DATA:
					Logger.debug("Rinfon", "MSG_REQUEST_MORE_DATA");
					fragment.requestMore();
					break;
				case MSG_REFRESH_DATA:
					Logger.debug("Rinfon", "MSG_REFRESH_DATA");
					fragment.refreshData();
					break;
			}

			// Called for every message that reaches this point, including ones already handled
			// above, so the subclass sees each of them.
			fragment.handleExtraMessage(msg);
		}

		/**
		 * Always completes the pull-to-refresh first and ends by refreshing FocusRoomManager and
		 * both adapters, even when the result is empty.
		 */
		private void showRoomList(List<RoomInfo> list, BaseSearchListFragment fragment) {

			fragment.refreshListView.onRefreshComplete();//释放下拉刷新

			if (list == null) {
				fragment.notifyEmpty();
				fragment.onEmptyData();
			} else if (list.size() == 0) {
				fragment.onEmptyData();
			} else {

				fragment.emptyView.setVisibility(View.GONE);

				// A pull-down result replaces the list; a pull-up result is appended to it.
				if (fragment.refreshDirection == RefreshDirection.PullDown) {
					fragment.roomList.clear();
				}
				// Evaluated after the clear, so on pull-down only the size of the page counts,
				// while on pull-up any overlap with rooms already listed also counts.
				fragment.hasMoreData = isFullPageNew(fragment, list);
				for (RoomInfo r : list) {

					String picPath;
					// The image path falls back to the photo path when the image path is empty.
					if (!TextUtils.isEmpty(r.getImgPath())) {
						picPath = r.getImgPath();
					} else {
						picPath = r.getPhotoPath();
					}

					Room room = new Room(r.getStatus(), (int) r.getUserId(), r.getRoomId(), r.getViewerNum(), picPath,
							r.getNickName(), r.getSongName(), r.getIsHasSubscribe() == 1,
							r.getIsInterviewRoom() == 1 ? true : false, r.getStarLevel(), r.getRichLevel(),
							StringUtils.parseInt(r.getCityId()), r.getCityName(), r.getCompany(), r.getIsOriginal(), r.getLastOnlineTime(),
							r.activityPic);
					// Rooms whose id is already listed are skipped, so overlapping pages never
					// duplicate a room.
					if (!containsRoom(fragment, room.getRoomid())) {
						fragment.roomList.add(room);
					}
				}

				// A full new page moves pageIndex forward and enables pull-up; otherwise only
				// pull-down stays enabled. For example, a 50-room page leaves PULL_FROM_START
				// only.
				if (fragment.hasMoreData) {
					fragment.pageIndex++;
					fragment.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					fragment.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}

			FocusRoomManager.getInstance().refresh();
			fragment.refreshAdapters();
		}

		private boolean containsRoom(BaseSearchListFragment fragment, int roomId) {
			for (Room room : fragment.roomList) {
				if (room.getRoomid() == roomId) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Returns true only if the page has at least 80 entries and none of their room ids already
		 * appear in roomList. For example, 80 new rooms give true, while 80 rooms of which one is
		 * already listed give false.
		 */
		private boolean isFullPageNew(BaseSearchListFragment fragment, List<RoomInfo> list) {
			if (list.size() >= 80) {
				for (int i = fragment.roomList.size() - 1; i >= 0; --i) {
					int roomId = fragment.roomList.get(i).getRoomid();
					for (int j = list.size() - 1; j >= 0; --j) {
						if (list.get(j).getRoomId() == roomId) {
							return false;
						}
					}
				}
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Every room's song name is first set to "", and then only users present in the reply get
		 * a name back. A null song list leaves all names untouched and skips the adapter refresh.
		 */
		private void updateSongNames(Message msg, BaseSearchListFragment fragment) {
			List<? extends ISong> songList = ((SGetSongName) msg.obj).getSongs();
			if (songList != null) {
				clearSongNames(fragment);
				for (ISong song : songList) {
					int userIdTmp = song.getUserId();
					String songNameTmp = song.getSongName();
					Logger.info(logTag, songNameTmp);
					for (Room room : fragment.roomList) {
						if (room.getUserid() == userIdTmp) {
							room.setSongName(songNameTmp);
						}
					}
				}
				fragment.refreshAdapters();
			}
		}

		private void clearSongNames(BaseSearchListFragment fragment) {
			for (Room room : fragment.roomList) {
				room.setSongName("");
			}
		}

		/* 网络请求处理Handler */
		protected static final int MSG_LIST_MORE_REQUEST_SUCCESS = 24;
		/**
		 * All codes share one switch and must stay distinct: 0x16 is 22, 0x17 is 23 and 0x19 is
		 * 25, which are apart from the decimal 16 to 19 and 24.
		 */
		protected static final int MSG_LIST_ABOUTME_REQUEST_SUCCESS = 0x10001;
		protected static final int MSG_LIST_ABOUTME_REQUEST_FAIL = 0x10002;
		protected static final int MSG_LIST_REFERSH_SUCCESS = 16;
		protected static final int MSG_LIST_REFERSH_FAIL = 17;

		protected static final int MSG_SONG_NAME_SUCCESS = 18;
		protected static final int MSG_SONG_NAME_FAIL = 19;

		protected static final int CLASSIFY_AREA_REQUEST_SUCCESS = 0x110;
		protected static final int CLASSIFY_AREA_REQUEST_FAIL = 0x111;
		protected static final int CLASSIFY_STYLE_REQUEST_SUCCESS = 0x108;
		protected static final int CLASSIFY_STYLE_REQUEST_FAIL = 0x109;
		protected static final int CLASSIFY_LEVEL_REQUEST_SUCCESS = 0x106;
		protected static final int CLASSIFY_LEVEL_REQUEST_FAIL = 0x107;
		protected static final int CLASSIFY_CHOICE_REQUEST_SUCCESS = 0x104;
		protected static final int CLASSIFY_CHOICE_REQUEST_FAIL = 0x105;

		protected static final int MSG_REQUEST_MORE_DATA = 0x16;
		protected static final int MSG_REFRESH_DATA = 0x17;

		protected static final int MSG_SONG_NAME_NULL_DATA = 0x19;

	}

	/** 顶部静态分类UI */
	protected abstract View createClassifyView();

	/** ListView HeaderView */
	protected abstract View createHeaderView();

	/** 没有数据时待显示的空View */
	protected abstract View createEmptyView();

	/** 列表数据请求逻辑 */
	protected abstract DataLoadListener createDataLogic();

	/**
	 * Both adapters need the notify, because the wrapper reads its rows from roomAdapter.
	 */
	protected void refreshAdapters() {
		roomAdapter.notifyDataSetChanged();
		wrapperAdapter.notifyDataSetChanged();
	}

	private SearchListHandler handler;

	protected Handler getHandler() {
		return handler;
	}

	/** 无数据的提示 */
	protected abstract void onEmptyData();

	protected abstract void handleExtraMessage(Message msg);

	private enum RefreshDirection {
		PullDown, PullUp
	}

	/**
	 * Resets paging to page 1 and the direction to PullDown before asking dataLogic to reload, so
	 * the next result replaces roomList.
	 */
	public void refreshData() {
		hasMoreData = true;
		refreshDirection = RefreshDirection.PullDown;
		pageIndex = 1;
		if (dataLogic != null) {
			dataLogic.refresh();
		}
	};

}
