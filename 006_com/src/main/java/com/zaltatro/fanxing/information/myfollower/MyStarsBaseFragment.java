/*
 * Shows a pull-to-refresh list of followed rooms and falls back to a recommended list when the
 * first page comes back empty. Subclasses supply the data loader, empty and header views and extra
 * message handling. Results, song names, refresh requests and errors all pass as numbered messages
 * through ListHandler. ListHandler sorts and de-duplicates rooms into the shared adapter and keeps
 * currentPage, hasMorePage and the pull modes in step. A 15-second runnable on mainHandler asks
 * for song names of live rooms while the recommended list shows. Edit mode blocks taps on followed
 * rooms and limits the pull directions; the lifecycle methods must run in order, because
 * onActivityCreated posts to the handler built in onViewCreated.
 */
package com.zaltatro.fanxing.information.myfollower;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.Mode;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.OnLastItemVisibleListener;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase.OnRefreshListener2;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.statistics.RecognizeStats;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.InformationMyInfoActivity;
import com.zaltatro.fanxing.information.myfollower.MyFollowerAdapter.DataType;
import com.zaltatro.fanxing.information.myfollower.MyFollowerFragment.EditMode;
import com.zaltatro.fanxing.livehall.bean.Room;
import com.zaltatro.fanxing.livehall.logic.ListDataLogic;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.livehall.logic.datahelper.SongNameHelper;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity;
import com.zaltatro.fanxing.liveroom.helper.RoomSongHelper;
import com.zaltatro.fanxing.mobilelive.viewer.ui.ViewerMobileLiveRoomActivity;
import com.zaltatro.fanxing.pro.imp.ISong;
import com.zaltatro.fanxing.pro.imp.SGetSongName;
import com.zaltatro.fanxing.pro.imp.SRoomAboutMeList;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.AreaPrefs;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import com.zaltatro.fanxing.R;

public abstract class MyStarsBaseFragment extends BaseFragment implements
		OnFollowChangeListener {
	private static final String TAG = MyStarsBaseFragment.class
			.getSimpleName();

	// Default Page Index
	private int currentPage = 1;

	/**
	 * Decides whether a pull-up sends the load-more message or shows the no-more-data toast, and
	 * which pull modes setEditMode picks.
	 */
	protected boolean hasMorePage = true;

	/**
	 * Runs the repeating songNameRunnable; callbacks are always removed before posting so only one
	 * loop is queued.
	 */
	private Handler mainHandler = new Handler();

	/**
	 * Built in initAdapter with listHandler, whose cases 18 and 19 record song-name success and
	 * failure.
	 */
	private SongNameHelper songNameRequester;

	protected PullToRefreshListView pullRefreshListView;

	/**
	 * The same list instance goes to the adapter at construction and again to
	 * roomAdapter.refreshData.
	 */
	protected List<Room> roomList = new ArrayList<Room>();

	protected MyFollowerAdapter roomAdapter;

	/**
	 * PullDown makes the next followed result replace the shown rooms; PullUp keeps them so the
	 * new page is appended.
	 */
	private PullMode pullMode = PullMode.PullDown;
	private enum PullMode {
		PullDown,PullUp
	}

	/**
	 * Bound in onViewCreated; setupRefreshTip and handler cases 27 and 28 use it, so it must be
	 * bound before any of them run.
	 */
	private View refreshTipView;

	/**
	 * Set by a tip click so the next list shown scrolls to the top once; both display paths clear
	 * it afterward.
	 */
	public boolean needScrollToTop = false;

	private ListHandler listHandler;

	private ListDataLogic dataLoader;

	/**
	 * EDIT blocks item clicks on the followed list and long presses, and narrows the pull modes.
	 */
	protected EditMode editMode = EditMode.COMPLETE;

	protected View recommendHeaderView = null;

	protected TextView recommendHeaderText = null;

	protected EditModeListener editListener = null;

	public void setEditListener(EditModeListener editListener) {
		this.editListener = editListener;
	}

	protected DataType listType = DataType.FOLLOWED;

	/**
	 * Read from the fragment arguments; when non-empty it is reported each time a live room is
	 * opened.
	 */
	private String enterRoomEventId = "";

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.info(TAG, "onCreateView");
		View view = inflater.inflate(
				R.layout.fx_mystars_fragment_layout, container,
				false);
		pullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.fx_myfollower_listview);
		pullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("");
		// The recommend header is added here, before initAdapter sets the adapter, which older
		// ListView versions require for headers.
		recommendHeaderView = inflater.inflate(
				R.layout.fx_myfollower_commened_head_view, null);
		recommendHeaderText = (TextView) recommendHeaderView
				.findViewById(R.id.recommened_header_view);
		pullRefreshListView.getRefreshableView().addHeaderView(
				recommendHeaderView);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.info(TAG, "onViewCreated");
		// The refresh tip must be bound first, and the handler is created in initAdapter, after
		// the listeners, which only touch it when they fire.
		bindRefreshTip(view);
		initListeners();
		initAdapter();
		if (getArguments() != null)
			enterRoomEventId = getStringFromBundle(getArguments(),
					"EXTRA_ENTER_ROOM_EVENT_ID", "");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Auto-loads only while the list is empty and the subclass allows it; any pending refresh
		// message is removed so only one refresh fires, 600 ms later.
		if (roomList.size() == 0 && shouldAutoRefresh()) {
			Logger.info(TAG, "onActivityCreated MSG_REFRESH_DATA");
			listHandler.removeMessages(23);
			listHandler.sendEmptyMessageDelayed(23, 600);
		}
		setupRefreshTip();
		Logger.info(TAG, "onActivityCreated");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears a refreshing indicator that may have been left running from before the pause.
		pullRefreshListView.onRefreshComplete();
		// Restarts the song-name loop only when the recommended list is showing.
		mainHandler.removeCallbacks(songNameRunnable);
		if (roomAdapter != null
				&& roomAdapter.getDataType() == DataType.RECOMMENED) {
			mainHandler.post(songNameRunnable);
		}
		Logger.info(TAG, "onResume..");
		if (refreshTipView.getVisibility() == View.VISIBLE) {
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops the song-name loop while the fragment is not in the foreground.
		mainHandler.removeCallbacks(songNameRunnable);
	}
	
	@Override
	public void onDestroyView() {
		Logger.debug(TAG, "onDestroyView");
		super.onDestroyView();
	}

	/**
	 * Subclasses return false to skip the automatic first load.
	 */
	protected boolean shouldAutoRefresh() {
		return true;
	}

	private void bindRefreshTip(View rootView) {
		refreshTipView = rootView.findViewById(R.id.fx_live_refresh);
	}

	private Runnable songNameRunnable = new Runnable() {

		@Override
		public void run() {
			// With no live rooms nothing is requested, but the loop still reschedules itself every
			// 15000 ms until a callback removal stops it.
			List<Integer> userIdList = collectLiveUserIds();
			if (userIdList.size() > 0) {
				songNameRequester.requestSongNames(getActivity(), collectLiveUserIds());
				Logger.info(TAG, "Request Song Name");
			}
			Logger.info(TAG, "Request Song Name Looper");
			mainHandler.postDelayed(songNameRunnable, 15 * 1000);
		}
	};

	private void initListeners() {
		// The loader is created before any pull can fire; requestNextPage and refreshData still
		// check it for null.
		dataLoader = createDataLoader();
		pullRefreshListView.setOnRefreshListener(refreshListener);
		pullRefreshListView.setOnScrollListener(scrollListener);
		pullRefreshListView.setOnLastItemVisibleListener(lastItemVisibleListener);
		pullRefreshListView.setOnItemClickListener(itemClickListener);
		pullRefreshListView.getRefreshableView().setOnItemLongClickListener(
				itemLongClickListener);
	}

	private void initAdapter() {
		listHandler = new ListHandler(this);
		songNameRequester = new SongNameHelper(listHandler);
		// A subclass header, when given, is added after the recommend header and so sits below it.
		View headerView = getHeaderView();
		View emptyView = getEmptyView();
		if (headerView != null) {
			pullRefreshListView.getRefreshableView().addHeaderView(headerView);
		}
		if (emptyView != null) {
			pullRefreshListView.setEmptyView(emptyView);
		}
		// Turns off the list's own edge overscroll effect.
		ViewCompat.setOverScrollMode(pullRefreshListView.getRefreshableView(),
				ViewCompat.OVER_SCROLL_NEVER);
		// The fragment is passed as the adapter's OnFollowChangeListener.
		roomAdapter = new MyFollowerAdapter(getActivity(), roomList, this);
		pullRefreshListView.setAdapter(roomAdapter);
		ListViewUtil.configure(pullRefreshListView.getRefreshableView());
	}

	private void requestNextPage() {
		// Shows the refreshing state, then asks the loader for page currentPage.
		pullRefreshListView.setRefreshing(true);
		if (dataLoader != null)
			dataLoader.loadPage(currentPage);
	}

	protected void stopRefreshing() {
		if (pullRefreshListView != null) {
			pullRefreshListView.setRefreshing(false);
		}
	}

	/**
	 * Reports busy when the list view does not exist yet.
	 */
	protected boolean isListRefreshing() {
		return pullRefreshListView == null ? true : pullRefreshListView
				.isRefreshing();
	}

	private void handleEmptyResult() {
		onNoDataLoaded();
	}

	protected abstract View getEmptyView();

	protected abstract void handleExtraMessage(Message msg);

	protected abstract View getHeaderView();

	protected abstract void onNoDataLoaded();

	protected abstract void showErrorView();

	protected abstract ListDataLogic createDataLoader();

	/**
	 * Collects the user ids of rooms with status 1, and only when the first row has a positive
	 * room id; for statuses [1, 0, 1] with user ids [5, 6, 7] it returns [5, 7]. It also passes
	 * the adapter's rooms to AreaPrefs.update on each call.
	 */
	private List<Integer> collectLiveUserIds() {
		List<Integer> roomUseridList = new ArrayList<Integer>();
		AreaPrefs.update(roomAdapter.getRoomList());
		if (roomAdapter.getCount() > 0) {
			if (roomAdapter.getItem(0).getRoomid() > 0) {
				List<Room> tempRoomList = roomAdapter.getRoomList();
				for (Room info : tempRoomList) {
					// status 1: live room
					if (info.getStatus() == 1)
						roomUseridList.add(info.getUserid());
				}
			}
		}
		return roomUseridList;
	}

	protected void refreshAdapterData() {
		Logger.info(TAG, "updateAdapter");
		// currentPage minus one counts the pages already loaded, at 80 rooms per page. For
		// example, after two full pages currentPage is 3, and 160 rows equal 2 * 80, so load-more
		// is re-enabled; if hasMorePage was false, currentPage is advanced first.
		int realCurPageIndex = currentPage - 1;
		Logger.debug(TAG, "hasMorePage = " + hasMorePage 
				+ "; mRoomList size = " + roomAdapter.getCount()
				+ ";page * size : " + (realCurPageIndex) * 80
				+ ";realCurPageIndex=" + realCurPageIndex);
		if (roomAdapter.getCount() == (realCurPageIndex) * 80) {
			if(!hasMorePage){
				currentPage ++;
			}
			hasMorePage = true;
			if (editMode != EditMode.EDIT) {
				pullRefreshListView.setMode(Mode.BOTH);
			}else {
				pullRefreshListView.setMode(Mode.PULL_FROM_END);
			}
		}
		roomAdapter.refreshData(roomList);
	}

	public void notifyAdapterChanged() {
		roomAdapter.notifyDataSetChanged();
	}

	/**
	 * Status 1 opens the live room, status 2 opens the mobile-live viewer by kugouId, and any
	 * other status opens the user's profile page.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position,
				long arg3) {
			if (roomAdapter == null) {
				return;
			}
			if (roomAdapter.getDataType() == DataType.FOLLOWED
					&& editMode == EditMode.EDIT) {
				return;
			}
			if (!NetworkChecker.checkNetwork(getActivity())) {
				return;
			}
			// Shifts the list position by one to get the adapter index, since the list row
			// positions include a header.
			int pos = position - 1;
			Room room = roomAdapter.getItem(pos);
			if (room != null) {
				if (room.getStatus() == 1 || room.getStatus() == 2) {
					if (room.getStatus() == 1){
						if (!TextUtils.isEmpty(enterRoomEventId)) {
							UmsReporter.onEvent(getActivity(), enterRoomEventId);
						}
						// The song name is stored before the room starts so the live room can show
						// it.
						RoomSongHelper.setCurrentSongName(room.getSongName());
						LiveRoomActivity.start(getActivity(),
								String.valueOf(room.getRoomid()));
						if (roomAdapter.getDataType() == DataType.FOLLOWED) {
							UmsReporter.onEvent(mActivity, "fx_like_live");
						} else {
							UmsReporter.onEvent(mActivity, "fx_like_recommend");
						}
					} else if (room.getStatus() == 2){
						ViewerMobileLiveRoomActivity.start(mActivity, room.kugouId, null);
					}
				} else {
					Bundle bundle = new Bundle();
					bundle.putBoolean("flag_has_menu", false);
					bundle.putLong("cur_user_id",
							GlobalUser.getFanxingId());
					bundle.putLong("target_user_id",
							room.getUserid());
					Intent intent = new Intent(mActivity,
							InformationMyInfoActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					UmsReporter.onEvent(mActivity, "fx_like_rest");
				}
			}
		}
	};

	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// A long press enters edit mode only on a non-empty followed list that is not already
			// in edit mode. The listener is told the mode before the switch, and false is returned
			// so the event is not consumed.
			if (roomAdapter == null || roomAdapter.isEmpty()
					|| roomAdapter.getDataType() == DataType.RECOMMENED
					|| editMode == EditMode.EDIT) {
				return false;
			}
			if (editListener != null) {
				editListener.onEditModeChanged(editMode);
			}
			setEditMode(EditMode.EDIT);
			return false;
		}
	};

	private OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			Logger.info(TAG, "onPullDownToRefresh MSG_REFRESH_DATA");
			// Without a network connection the pull indicator is closed at once and nothing is
			// loaded.
			if (!NetworkChecker.checkNetwork(getActivity())) {
				pullRefreshListView.onRefreshComplete();
				return;
			}
			refreshData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Marks the pull as PullUp so the loaded page is appended; message 22 leads to
			// requestNextPage.
			pullMode = PullMode.PullUp;
			if (hasMorePage) {
				// request more data
				listHandler.sendEmptyMessage(22);
			} else {
				Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
				pullRefreshListView.onRefreshComplete();
			}
		}

	};

	private OnScrollListener scrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// State 2 is AbsListView's fling state; image loading pauses during a fling and
			// resumes on any other state.
			if (2 == scrollState) {
				ImageLoadController.pause();
			} else {
				ImageLoadController.resume();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	private OnLastItemVisibleListener lastItemVisibleListener = new OnLastItemVisibleListener() {
		public void onLastItemVisible() {
			pullRefreshListView.footerRefreshView();
		}
	};

	/**
	 * Restarts paging at page 1 in PullDown mode, so the result replaces the list. The refresh tip
	 * is hidden and rescheduled for 300000 ms later.
	 */
	protected void refreshData() {
		hasMorePage = true;
		pullMode = PullMode.PullDown;
		currentPage = 1;
		if (dataLoader != null)
			dataLoader.refresh();
		if (listHandler != null) {
			// schedule the refresh tip
			listHandler.removeMessages(28);
			listHandler.sendEmptyMessageDelayed(28, 5 * 60 * 1000);
			refreshTipView.setVisibility(View.GONE);
		}

	}

	private void setupRefreshTip() {
		// A tip click sends message 27, which hides the tip and refreshes, and marks that the list
		// should scroll to the top once the new data is shown.
		refreshTipView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				needScrollToTop = true;
				listHandler.sendEmptyMessage(27);
				Logger.debug(TAG,"点击了 “直播有更新，请点击刷新”");
				UmsReporter.onEventWithLabel(mActivity,"fx_click_show_newlivetips","20");
			}
		});
		// The first tip check comes 60000 ms after the activity is created.
		listHandler.sendEmptyMessageDelayed(28, 1 * 60 * 1000);
	}

	/**
	 * Lets subclasses post messages that handleMessage and then handleExtraMessage process.
	 */
	protected Handler getListHandler() {
		return listHandler;
	}

	/**
	 * Hook called with whether more pages remain after a followed page or a recommended list is
	 * shown; empty by default.
	 */
	protected void onLoadComplete(boolean haveMore) {
	}

	/**
	 * Only read for a log line in hasMoreRooms.
	 */
	protected boolean isFilterNotLive() {
		return false;
	}

	@SuppressLint("HandlerLeak")
	class ListHandler extends Handler {

		private final WeakReference<MyStarsBaseFragment> fragmentRef;

		public ListHandler(MyStarsBaseFragment fragment) {
			fragmentRef = new WeakReference<MyStarsBaseFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			MyStarsBaseFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.isAdded()) {
				return;
			}

			// Case 17 is a load failure, 18 and 19 are song-name results, 22 loads the next page,
			// 23 refreshes, 26 is a network error, 27 is a tip click, 28 shows the tip, and 65537
			// carries the followed-room result.
			switch (msg.what) {
			case 17:
				Logger.debug(TAG, "直播页加载失败MSG_LIST_REFERSH_FAIL");
				RecognizeStats.reportFailure(fragment.getActivity(), 100102);
				fragment.pullRefreshListView.onRefreshComplete();
				fragment.handleEmptyResult();
				// The edit control is hidden whenever there is nothing left to edit.
				if (fragment.roomAdapter != null && fragment.roomAdapter.isEmpty() && editListener != null) {
					editListener.setEditVisibility(View.GONE);
				}
				break;
			case 18:
				Logger.debug(TAG, "MSG_SONG_NAME_SUCCESS:直播页听歌识曲获取成功");
				RecognizeStats.reportSuccess(fragment.getActivity(), 100106);
				applySongNames(msg, fragment);
				break;
			case 19:
				Logger.debug(TAG,"MSG_SONG_NAME_FAIL:直播页听歌识曲获取失败");
				RecognizeStats.reportFailure(fragment.getActivity(), 100106);
				break;
			case 22: {
				Logger.debug(TAG, "MSG_REQUEST_MORE_DATA");
				fragment.requestNextPage();
				break;
			}
			case 23:
				Logger.debug("ListHandler", "MSG_REFRESH_DATA");
				if (fragment != null) {
					fragment.refreshData();
				}
				break;
			case 25:
			case 263:
			case 265:
			case 273:
			case 65538:
				fragment.pullRefreshListView.onRefreshComplete();
				if (fragment.roomAdapter != null && fragment.roomAdapter.isEmpty() && editListener != null) {
					editListener.setEditVisibility(View.GONE);
				}
				break;
			case 26:
				if (fragment.pullRefreshListView != null
						&& fragment.pullRefreshListView.isRefreshing())
					fragment.pullRefreshListView.onRefreshComplete();
				// With rows already shown, only a network error notice appears and the list stays;
				// with no rows, the subclass error view replaces it.
				if (fragment.roomAdapter != null
						&& !fragment.roomAdapter.isEmpty()) {
					NetworkChecker.showNetworkError(fragment.mActivity);
				} else {
					fragment.showErrorView();
				}
				if (fragment.roomAdapter != null && fragment.roomAdapter.isEmpty() && editListener != null) {
					editListener.setEditVisibility(View.GONE);
				}
				break;
			case 27:
				// refresh tip clicked
				refreshTipView.setVisibility(View.GONE);
				if (fragment != null) {
					fragment.pullRefreshListView.onRefreshing();
					fragment.refreshData();
				}
				break;
			case 28:
				// show the refresh tip when the list has data
				if (roomAdapter.getRoomList() != null && !roomAdapter.getRoomList().isEmpty()) {
					refreshTipView.setVisibility(View.VISIBLE);
					needScrollToTop = false;
					Logger.debug(TAG, "弹出”直播有更新，请点击刷新”");
					UmsReporter.onEventWithLabel(mActivity, "fx_show_newlivetips", "20");
				} else {
					refreshTipView.setVisibility(View.GONE);
				}
				break;
			case 65537: {
				Logger.debug(TAG, "MSG_LIST_ABOUTME_REQUEST_SUCCESS");
				SRoomAboutMeList aboutMeList = (SRoomAboutMeList) msg.obj;
				if (aboutMeList != null) {
					sortAndShowRooms(aboutMeList.getRoomInfoList(), fragment);
				} else {
					fragment.handleEmptyResult();
					if (fragment.roomAdapter != null && fragment.roomAdapter.isEmpty() && editListener != null) {
						editListener.setEditVisibility(View.GONE);
					}
				}
				break;
			}

			default: 
				break;
			}
			// Every message, whether or not a case above handled it, goes on to the subclass.
			fragment.handleExtraMessage(msg);
		}

		/**
		 * An empty first page switches to the recommended list and returns early. An empty later
		 * page calls onNoDataLoaded and still falls through to refreshAdapterData.
		 */
		private void sortAndShowRooms(List<RoomInfo> roomInfoList, MyStarsBaseFragment fragment) {
			fragment.pullRefreshListView.onRefreshComplete();
			if (roomInfoList == null || roomInfoList.size() == 0) {
				if (currentPage == 1) {
					requestRecommendList(fragment);
					if (editListener != null) {
						editListener.onDataTypeChanged(DataType.RECOMMENED);
					}
					return;
				}
				fragment.onNoDataLoaded();
			} else {
				// Sorts by status in descending order, so statuses [0, 2, 1] become [2, 1, 0];
				// Collections.sort is stable, so rooms with equal status keep the server's order.
				Collections.sort(roomInfoList,
						new Comparator<Object>() {
							public int compareStatus(RoomInfo arg0, RoomInfo arg1) {
								return arg1.getStatus() - arg0.getStatus();
							}

							@Override
							public int compare(Object o1, Object o2) {
								return compareStatus((RoomInfo) o1, (RoomInfo) o2);
							}
						});
				if (roomAdapter != null) {
					roomAdapter.setDataType(DataType.FOLLOWED);
				}
				//请求的第一页数据，或者是下拉刷新产生的请求，则清掉所有旧数据
				if (fragment.pullMode == PullMode.PullDown) {
					// Follow-subscription state is reset along with the rows.
					roomAdapter.clearRooms();
					roomAdapter.resetSubscribes();
				}
				// Checked before the new rooms are added, so it compares the page only against
				// rooms already shown.
				fragment.hasMorePage = hasMoreRooms(fragment, roomInfoList);
				Logger.debug(TAG, "hasMorePage = " + fragment.hasMorePage);
				for (RoomInfo info : roomInfoList) {
					Room room = new Room(info.getStatus(), info.getUserId(),
							info.getRoomId(), info.getViewerNum(),
							info.getUserLogo(), info.getNickName(),
							info.getSongName(), info.getIsHasSubscribe(), info
									.getIsInterviewRoom() == 1,
							info.getStarLevel(), info.getRichLevel(),
							info.getCityId(), info.getCityName(),
							info.getCompany(), info.getIsOriginal(), info.getLastOnlineTime());
					room.kugouId = info.kugouId;
					room.type = info.getType();
					room.setLastOnlineTime(info.getLastOnlineTime());
					// Rooms are de-duplicated by user id, so a room repeated on a later page
					// appears once.
					boolean exist = containsRoom(fragment, room.getUserid());
					if (!exist) {
						roomAdapter.addRoom(room);
					}
				}
				
				if (fragment.hasMorePage) {
					//如果有更多分页数据，则显示两个方向的刷新箭头
					fragment.currentPage++;
					if (editMode != EditMode.EDIT) {
						fragment.pullRefreshListView.setMode(Mode.BOTH);
					}else {
						fragment.pullRefreshListView.setMode(Mode.PULL_FROM_END);
					}
					fragment.onLoadComplete(true);
				}else {
					//如果没有更多分页数据，则只显示下拉刷新网络数据的箭头
					if (editMode != EditMode.EDIT) {
						fragment.pullRefreshListView.setMode(Mode.PULL_FROM_START);
					}else {
						fragment.pullRefreshListView.setMode(Mode.DISABLED);
					}
					fragment.onLoadComplete(false);
				}
			}
			fragment.refreshAdapterData();
			// After a non-empty result the adapter type has just been set to FOLLOWED, so this
			// removes the song-name loop without reposting it.
			if(fragment.currentPage <= 1){
				mainHandler.removeCallbacks(songNameRunnable);
				if (roomAdapter != null && roomAdapter.getDataType() == DataType.RECOMMENED) {
					mainHandler.post(songNameRunnable);
				}
			}
			if(needScrollToTop){
				((ListView)fragment.pullRefreshListView.getRefreshableView()).smoothScrollToPosition(0);
			}
			needScrollToTop = false;
			// The recommend header is hidden and the listener is told FOLLOWED, including after an
			// empty later page.
			recommendHeaderText.setVisibility(View.GONE);
			if (editListener != null) {
				editListener.onDataTypeChanged(DataType.FOLLOWED);
			}
		}

		private boolean containsRoom(MyStarsBaseFragment fragment, int userId) {
			// Linear scan of all shown rooms; appending a page of 80 to N rows costs up to 80 * N
			// comparisons.
			for (Room r : roomAdapter.getRoomList()) {
				if (r.getUserid() == userId) {
					return true;
				}
			}
			return false;
		}

		/**
		 * A page of fewer than 80 rooms is the last one. A full page also counts as the last if
		 * any of its room ids is already shown; for example, a page 2 that repeats a room id from
		 * page 1 gives false. After a pull-down the adapter was cleared first, so a full first
		 * page gives true.
		 */
		private boolean hasMoreRooms(MyStarsBaseFragment fragment, List<RoomInfo> roomInfoList) {
			Logger.debug(TAG, "isFilterNotLiveItem="+isFilterNotLive());
			if(roomInfoList.size() < 80){
				return false;
			}else{
				int liveHallDataListSize = roomAdapter.getCount();
				for (int i = liveHallDataListSize - 1; i >= 0; i--) {
					Room room = roomAdapter.getItem(i);
					if (room != null) {
						int roomId = room.getRoomid();
						for (int j = roomInfoList.size() - 1; j >= 0; j--) {
							RoomInfo info = roomInfoList.get(j);
							if(info.getRoomId() == roomId){
								return false;
							}
						}
					}
				}
			}
			return true;
		}

		/**
		 * Every song name is cleared first, so rooms missing from the reply lose their old name.
		 * Each reported name is then set on every room with a matching user id.
		 */
		private void applySongNames(Message msg, MyStarsBaseFragment fragment) {
			SGetSongName songNames = (SGetSongName) msg.obj;
			if (songNames == null || songNames.getSongs() == null) {
				return;
			}
			List<ISong> songLists = songNames.getSongs();
			if(songLists == null){
				return;
			}
			clearSongNames(fragment);
			for (ISong s : songLists) {
				int userId = s.getUserId();
				String songName = s.getSongName();
				Logger.info(TAG, songName);
				for (Room room : roomAdapter.getRoomList()) {
					if (room.getUserid() == userId) {
						room.setSongName(songName);
					}
				}
			}
			fragment.notifyAdapterChanged();
		}

		private void clearSongNames(MyStarsBaseFragment fragment) {
			for (Room room : roomAdapter.getRoomList()) {
				room.setSongName("");
			}
		}
	}

	/**
	 * On success with at least one room, the recommended list is shown; an empty reply or a
	 * failure goes to the no-data handling.
	 */
	private void requestRecommendList(final MyStarsBaseFragment fragment) {
		AboutMeListProtocol protocol = new AboutMeListProtocol(getActivity());
		protocol.request(new ResultCallback<SRoomAboutMeList>() {
			@Override
			public void onSuccess(SRoomAboutMeList t) {
				fragment.pullRefreshListView.onRefreshComplete();
				if (t == null || t.getRoomInfoList() == null
						|| t.getRoomInfoList().size() < 1) {
					handleEmptyResult();
					return;
				}
				showRecommendRooms(t.getRoomInfoList(), fragment);
			}

			@Override
			public void onFail(int code, String msg) {
				fragment.pullRefreshListView.onRefreshComplete();
				handleEmptyResult();
			}

		});
	}

	/**
	 * Replaces the rows with recommended rooms, using the photo path when present and the image
	 * path otherwise. Only pull-down is allowed, and the song-name loop starts while currentPage
	 * is still at most 1.
	 */
	private void showRecommendRooms(List<RoomInfo> roomInfoList,
			MyStarsBaseFragment fragment) {
		if (roomAdapter != null) {
			roomAdapter.setDataType(DataType.RECOMMENED);
		}
		recommendHeaderText.setVisibility(View.VISIBLE);
		roomAdapter.clearRooms();
		roomAdapter.resetSubscribes();
		//推荐列表：hasMorePage强制设为false
		fragment.hasMorePage = false;
		Logger.debug(TAG, "hasMorePage = " + fragment.hasMorePage);
		for (RoomInfo info : roomInfoList) {
			String path;
			if( TextUtils.isEmpty(info.getPhotoPath()) ){
				path = info.getImgPath();
			}else{
				path = info.getPhotoPath();
			}
			Room room = new Room(info.getStatus(), info.getUserId(),
					info.getRoomId(), info.getViewerNum(), path,
					info.getNickName(), info.getSongName(),
					info.getIsHasSubscribe(),
					info.getIsInterviewRoom() == 1, info.getStarLevel(),
					info.getRichLevel(), info.getCityId(), info.getCityName(),
					info.getCompany(), info.getIsOriginal(), info.getLastOnlineTime());
			room.kugouId = info.kugouId;
			room.setLastOnlineTime(info.getLastOnlineTime());
			roomAdapter.addRoom(room);
		}
		//推荐列表只能下拉刷新
		fragment.pullRefreshListView.setMode(Mode.PULL_FROM_START);
		fragment.onLoadComplete(false);
		roomAdapter.notifyDataSetChanged();
		if (fragment.currentPage <= 1) {
			mainHandler.removeCallbacks(songNameRunnable);
			if (roomAdapter != null
					&& roomAdapter.getDataType() == DataType.RECOMMENED) {
				mainHandler.post(songNameRunnable);
			}
		}
		if (needScrollToTop) {
			((ListView) fragment.pullRefreshListView.getRefreshableView())
					.smoothScrollToPosition(0);
		}
		needScrollToTop = false;
	}

	/**
	 * EDIT with more pages allows only pull-up, and EDIT without more pages disables pulling.
	 * Leaving edit mode allows both directions when more pages remain, and pull-down only
	 * otherwise. Edit mode also makes the row selector transparent.
	 */
	public void setEditMode(EditMode editMode) {
		this.editMode = editMode;
		if (roomAdapter != null) {
			roomAdapter.setEditMode(editMode);
		}
		if (pullRefreshListView != null) {
			if (editMode == EditMode.EDIT) {
				//进入编辑态，如已没有更多分页数据，则完全禁用掉刷新功能
				if (hasMorePage) {
					pullRefreshListView.setMode(Mode.PULL_FROM_END);
				}else {
					pullRefreshListView.setMode(Mode.DISABLED);
				}
				ListView refreshableView = pullRefreshListView
						.getRefreshableView();
				refreshableView.setSelector(android.R.color.transparent);
			} else {
				//退出编辑态，如已没有更多分页数据，则只显示下拉刷新网络数据的箭头
				if (hasMorePage) {
					pullRefreshListView.setMode(Mode.BOTH);
				}else {
					pullRefreshListView.setMode(Mode.PULL_FROM_START);
				}
			}
		}
	}

}
