/*
 * Shows a pull-to-refresh list of rooms for followed users, and switches to a recommended list
 * when the first followed page comes back empty. Subclasses supply the page loader, the header and
 * empty views, and the fallback loading. Results arrive as messages on the inner handler, which
 * sorts the rooms, merges them into the adapter, and sets which pull directions are allowed.
 * currentPage, hasMorePage and refreshDirection are shared by refreshData, requestMoreData and
 * that handler: a pull-down resets to page 1 and replaces rows, while a pull-up appends. A
 * separate handler repeats song-name requests, and delayed messages show a tip asking the user to
 * refresh.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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
import com.zaltatro.fanxing.statistics.RecognizeStats;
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

/**
 * 关注和推荐列表的基类
 */
public abstract class MyUserBaseFragment extends BaseFragment implements OnFollowChangeListener {
    private static final String TAG = MyUserBaseFragment.class.getSimpleName();

	/**
	 * PullDown makes the next followed page replace the adapter rows; PullUp makes it append to
	 * them.
	 */
	private enum RefreshDirection {
		PullDown, PullUp
	}

	protected PullToRefreshListView refreshListView;// 刷新控件
	protected MyFollowerAdapter roomAdapter;// 直播间列表适配器
	private FragmentHandler listHandler;
	private SongNameHelper dataHelper;// 歌曲名称helper;
	private ListDataLogic pageLoader;// 页面数据读取器
	private View newLiveTipView;// "新直播提醒"
	/**
	 * Next page to request. It starts at 1, is reset by refreshData, and grows by one after each
	 * full followed page.
	 */
	private int currentPage = 1;
	/**
	 * Decides whether a pull-up asks for another page, and also picks the refresh mode in every
	 * mode switch below.
	 */
	protected boolean hasMorePage = true;
	/**
	 * Runs only the songNameRequester loop, so removeCallbacks can cancel that loop without
	 * touching listHandler's messages.
	 */
	private Handler refreshHandler = new Handler();
	/**
	 * Handed to the adapter when it is created and again in updateAdapter; onActivityCreated
	 * checks its size to decide whether an initial load is needed.
	 */
	protected List<Room> roomList = new ArrayList<Room>();// 直播间列表
	private RefreshDirection refreshDirection = RefreshDirection.PullDown;
	/** 是否需要滚动到顶部的挂起请求 */
	public boolean scrollToTopPending = false;
	/** 编辑模式 */
	protected EditMode editMode = EditMode.COMPLETE;
	protected View headerView = null;
	protected TextView recommendHeaderText = null;
	protected EditModeListener editListener = null;
	protected DataType listType = DataType.FOLLOWED;
	/** 进入直播间的统计ID */
	private String enterRoomEventId = "";

	/**
	 * Holds the fragment through a weak reference and ignores every message once the fragment is
	 * not added. Any message that gets past that check, matched or not, is then passed to
	 * handleFragmentMessage, so subclasses see the same codes.
	 */
	class FragmentHandler extends Handler {
		private final WeakReference<MyUserBaseFragment> fragmentRef;

		public FragmentHandler(MyUserBaseFragment fragment) {
			fragmentRef = new WeakReference<MyUserBaseFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			MyUserBaseFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.isAdded())
				return;
			switch (msg.what) {
			// Carries the followed-room list; a null object falls back to the subclass's loadData.
			case 65540:
				Logger.i(TAG, "MSG_LIST_ABOUTME_ALL_REQUEST_SUCCESS");
				SRoomAboutMeList aboutAllMeList = (SRoomAboutMeList) msg.obj;
				if (aboutAllMeList != null) {
					showFollowedRooms(aboutAllMeList.getRoomInfoList(), fragment);
				} else {
					fragment.handleEmptyResult();
					if (fragment.roomAdapter != null && fragment.roomAdapter.isEmpty() && editListener != null)
						editListener.onEmptyChanged(View.GONE);
				}

				break;
			// These codes only end the refresh animation and report the empty state to the
			// listener.
			case 25:
			case 263:
			case 265:
			case 273:
			case 65538:
				fragment.refreshListView.onRefreshComplete();
				if (fragment.roomAdapter != null && fragment.roomAdapter.isEmpty() && editListener != null)
					editListener.onEmptyChanged(View.GONE);
				break;
			// On failure the spinner stops, a failure is reported, and the subclass loads its
			// fallback content.
			case 17:
				Logger.i(TAG, "直播页加载失败MSG_LIST_REFERSH_FAIL");
				RecognizeStats.reportFailure(fragment.getActivity(), 100102);
				fragment.refreshListView.onRefreshComplete();
				fragment.handleEmptyResult();

				if (fragment.roomAdapter != null && fragment.roomAdapter.isEmpty() && editListener != null)
					editListener.onEmptyChanged(View.GONE);
				break;
			// Song-name results update the rooms already in the adapter.
			case 18:
				Logger.i(TAG, "MSG_SONG_NAME_SUCCESS:直播页听歌识曲获取成功");
				RecognizeStats.reportSuccess(fragment.getActivity(), 100106);
				updateSongNames(msg, fragment);
				break;
			case 19:
				Logger.i(TAG, "MSG_SONG_NAME_FAIL:直播页听歌识曲获取失败");
				RecognizeStats.reportFailure(fragment.getActivity(), 100106);
				break;
			case 23:
				Logger.i("ListHandler", "MSG_REFRESH_DATA");
				if (fragment != null)
					fragment.refreshData();
				break;
			// Queued by a pull-up; loads currentPage, which was advanced when the previous full
			// page arrived.
			case 22:
				Logger.i(TAG, "MSG_REQUEST_MORE_DATA");
				fragment.requestMoreData();
				break;
			// Ends any running refresh. With rows on screen only a network tip appears; with none,
			// the subclass's empty view is shown.
			case 26:
				if (fragment.refreshListView != null && fragment.refreshListView.isRefreshing()) {
					fragment.refreshListView.onRefreshComplete();
				}

				if (fragment.roomAdapter != null && !fragment.roomAdapter.isEmpty())
					NetworkChecker.showNetworkTip(fragment.mActivity);
				else
					fragment.showEmptyView();

				if (fragment.roomAdapter != null && fragment.roomAdapter.isEmpty() && editListener != null)
					editListener.onEmptyChanged(View.GONE);
				break;
			// Sent when the tip is clicked; scrollToTopPending was set first, so the reloaded list
			// scrolls to the top.
			case 27:
				// 点击新直播提醒后刷新列表
				newLiveTipView.setVisibility(View.GONE);
				if (fragment != null) {
					fragment.refreshListView.onRefreshing();
					fragment.refreshData();
				}
				break;
			// Sent 60 seconds after setup and 5 minutes after each refreshData. The tip shows only
			// when the adapter holds rooms, and showing it cancels any pending scroll to the top.
			case 28:
				// 列表不为空时显示新直播提醒
				if (MyUserBaseFragment.this.roomAdapter.getRooms() == null || MyUserBaseFragment.this.roomAdapter.getRooms().isEmpty()) {
					newLiveTipView.setVisibility(View.GONE);
				} else {
					newLiveTipView.setVisibility(View.VISIBLE);
					MyUserBaseFragment.this.scrollToTopPending = false;
					Logger.i(TAG, "弹出”直播有更新，请点击刷新”");
					UmsReporter.onEvent(mActivity, "fx_show_newlivetips", "20");
				}
				break;
			}
			fragment.handleFragmentMessage(msg);
		}

		/**
		 * 显示关注列表数据
		 */
		private void showFollowedRooms(List<RoomInfo> roomInfoList, MyUserBaseFragment fragment) {
			fragment.refreshListView.onRefreshComplete();
			if (roomInfoList == null || roomInfoList.size() == 0) {
				if (currentPage == 1) {
					requestRecommendRooms(fragment);
					if (editListener != null)
						editListener.onDataTypeChanged(DataType.RECOMMENED);
					return;
				} else
					fragment.loadData();
			} else {
				// 状态倒序排列
				Collections.sort(roomInfoList, new Comparator<RoomInfo>() {
					public int compare(RoomInfo arg0, RoomInfo arg1) {
						return compareStatus(arg0, arg1);
					}

					/**
					 * 根据状态进行排序
					 */
					public int compareStatus(RoomInfo arg0, RoomInfo arg1) {

						return arg1.getStatus() - arg0.getStatus();
					}

				});
				if (MyUserBaseFragment.this.roomAdapter != null) {
					MyUserBaseFragment.this.roomAdapter.setDataType(DataType.FOLLOWED);
				}
				// Only a pull-down clears the old rows and subscriptions; a pull-up keeps them and
				// appends.
				if (fragment.refreshDirection == RefreshDirection.PullDown) {
					MyUserBaseFragment.this.roomAdapter.clear();
					MyUserBaseFragment.this.roomAdapter.resetSubscribes();
				}
				fragment.hasMorePage = hasMorePages(fragment, roomInfoList);
				Logger.i(TAG, "hasMorePage = " + fragment.hasMorePage);
				for (RoomInfo roomInfo : roomInfoList) {
					Room room = new Room(roomInfo.getStatus(), roomInfo.getUserId(), roomInfo.getRoomId(), roomInfo.getViewerNum(), roomInfo.getUserLogo(),
							roomInfo.getNickName(), roomInfo.getSongName(), roomInfo.getIsHasSubscribe(),// 注意这个参数
							roomInfo.getIsInterviewRoom() == 1, roomInfo.getStarLevel(), roomInfo.getRichLevel(), roomInfo.getCityId(), roomInfo.getCityName(),
							roomInfo.getCompany(), roomInfo.getIsOriginal(), roomInfo.getLastOnlineTime());
                    room.kugouId = roomInfo.kugouId;
                    room.type = roomInfo.getType();
					room.setLastOnlineTime(roomInfo.getLastOnlineTime());
					// Skips users already in the adapter, so overlapping pages never produce
					// duplicate rows.
					if (!containsUser(fragment, room.getUserid())) {
						roomAdapter.addRoom(room);
					}
				}
				// In edit mode pull-down is never offered; only loading more (PULL_FROM_END) or
				// nothing (DISABLED) remains.
				if (fragment.hasMorePage) {
					fragment.currentPage++;

					if (MyUserBaseFragment.this.editMode != EditMode.EDIT) {
						fragment.refreshListView.setMode(Mode.BOTH);
					} else {
						fragment.refreshListView.setMode(Mode.PULL_FROM_END);
					}

					fragment.onHasMoreChanged(true);
				} else {

					if (MyUserBaseFragment.this.editMode != EditMode.EDIT) {
						fragment.refreshListView.setMode(Mode.PULL_FROM_START);
					} else {
						fragment.refreshListView.setMode(Mode.DISABLED);
					}

					fragment.onHasMoreChanged(false);
				}
			}

			// updateAdapter may reopen paging when the row count is an exact multiple of 80.
			fragment.updateAdapter();

			// Cancels the song-name loop and restarts it only if the adapter still reports
			// recommended data.
			if (fragment.currentPage <= 1) {
				refreshHandler.removeCallbacks(songNameRequester);
				if (roomAdapter != null && roomAdapter.getDataType() == DataType.RECOMMENED)
					refreshHandler.post(songNameRequester);
			}
			if (scrollToTopPending)
				((ListView) fragment.refreshListView.getRefreshableView()).smoothScrollToPosition(0);
			scrollToTopPending = false;
			// Followed data hides the recommended header and tells the listener the type is
			// FOLLOWED.
			recommendHeaderText.setVisibility(View.GONE);
			if (editListener != null)
				editListener.onDataTypeChanged(DataType.FOLLOWED);
		}

		/**
		 * Linear scan over the current rows, so merging a page costs rows × page size comparisons.
		 */
		private boolean containsUser(MyUserBaseFragment fragment, int userId) {
			for (Room room : roomAdapter.getRooms()) {
				if (room.getUserid() == userId)
					return true;
			}
			return false;
		}

		/**
		 * 根据加载的数据条数判断是否有更多页
		 */
		private boolean hasMorePages(MyUserBaseFragment fragment, List<RoomInfo> roomInfoList) {

			Logger.i(TAG, "isFilterNotLiveItem=" + fragment.isFilterNotLive());
			return roomInfoList.size() >= 60;

		}

		/**
		 * A null response or null song list leaves names untouched. Otherwise every name is
		 * cleared first, so rooms missing from the response show none, and then names are assigned
		 * to every room whose user id matches.
		 */
		private void updateSongNames(Message msg, MyUserBaseFragment fragment) {
			SGetSongName songNames = (SGetSongName) msg.obj;
			if (songNames == null || songNames.getSongs() == null)
				return;
			List<ISong> songLists = songNames.getSongs();
			if (songLists != null) {
				clearSongNames(fragment);
				for (ISong s : songLists) {
					int userId = s.getUserId();
					String songName = s.getSongName();
					Logger.d(TAG, songName);
					List<Room> roomList = roomAdapter.getRooms();
					for (Room room : roomList) {
						if (room.getUserid() == userId) {
							room.setSongName(songName);
						}
					}
				}
				fragment.notifyDataChanged();
			}
		}

		private void clearSongNames(MyUserBaseFragment fragment) {
			List<Room> roomList = roomAdapter.getRooms();
			for (Room room : roomList) {
				room.setSongName("");
			}

		}

	}

    /**
     * May be null; every call on it below is guarded.
     */
    public void setEditListener(EditModeListener editListener) {
		this.editListener = editListener;
	}

	@SuppressLint("InflateParams")
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView");
		// This header becomes list position 0, which is why the item click handler subtracts one
		// from the position.
		View view =  inflater.inflate(R.layout.fx_mystars_fragment_layout, container, false);
		refreshListView = (PullToRefreshListView)view.findViewById(R.id.fx_myfollower_listview);
		// An empty label keeps the pull header from showing last-updated text.
		refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("");
		
		headerView = inflater.inflate(R.layout.fx_myfollower_commened_head_view, null);
		recommendHeaderText = (TextView) headerView.findViewById(R.id.recommened_header_view);
		((ListView)refreshListView.getRefreshableView()).addHeaderView(headerView);
		return view;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.d(TAG, "onViewCreated");
        // initListeners creates pageLoader and initAdapter creates listHandler; both must exist
        // before onActivityCreated sends message 23.
        bindLiveRefreshView(view);
        initListeners();
        initAdapter();
	    if(getArguments()!=null) {
		    this.enterRoomEventId = getStringFromBundle(getArguments(), "EXTRA_ENTER_ROOM_EVENT_ID", "");
	    }
    }




	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

		// Loads automatically only when nothing is loaded yet. Removing message 23 first keeps a
		// repeated call to a single delayed refresh after 600 ms.
		if (roomList.size() == 0 && needsInitialRefresh()) {
            Logger.d(TAG, "onActivityCreated MSG_REFRESH_DATA");
            listHandler.removeMessages(23);
			listHandler.sendEmptyMessageDelayed(23, 600);
		}
        setupNewLiveTip();
        Logger.d(TAG,"onActivityCreated");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Ends any stale refresh animation and restarts the song-name loop only for recommended
        // data.
        refreshListView.onRefreshComplete();
        refreshHandler.removeCallbacks(songNameRequester);
        if (roomAdapter != null && roomAdapter.getDataType() == DataType.RECOMMENED)
            refreshHandler.post(songNameRequester);
        Logger.d(TAG,"onResume..");
        if(newLiveTipView.getVisibility()==View.VISIBLE){

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the song-name loop while the fragment is paused.
        refreshHandler.removeCallbacks(songNameRequester);
    }

    @Override
    public void onDestroyView() {
        Logger.i(TAG, "onDestroyView");
        super.onDestroyView();
    }

    /**
     * Subclasses return false to skip the automatic first load.
     */
    protected boolean needsInitialRefresh() {
        return true;
    }


	private void bindLiveRefreshView(View view) {
		newLiveTipView = view.findViewById(R.id.fx_live_refresh);
	}

	private void initListeners() {
		pageLoader = createPageLoader();
		refreshListView.setOnRefreshListener(refreshListener);
		refreshListView.setOnScrollListener(scrollListener);
		refreshListView.setOnLastItemVisibleListener(lastItemVisibleListener);
		refreshListView.setOnItemClickListener(itemClickListener);
		((ListView)refreshListView.getRefreshableView()).setOnItemLongClickListener(itemLongClickListener);
	}

	/**
	 * Clicks do nothing in edit mode on the followed list or without a network. Status 1 opens the
	 * live room, passing the song name; status 2 opens the mobile viewer by kugouId; any other
	 * status opens the user's info page.
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (roomAdapter != null) {
				if (roomAdapter.getDataType() == DataType.FOLLOWED && editMode == EditMode.EDIT)
					return;
				if (!NetworkChecker.isAvailable(getActivity()))
					return;
				int pos = position - 1;
				Room room = roomAdapter.getItem(pos);
				if (room != null) {
					if (room.getStatus() != 1 && room.getStatus() != 2) {
						Bundle bundle = new Bundle();
						bundle.putBoolean("flag_has_menu", false);
						bundle.putLong("cur_user_id",
								GlobalUser.getFanxingId());
						bundle.putLong("target_user_id", room.getUserid());
						Intent intent = new Intent(mActivity, InformationMyInfoActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
						UmsReporter.report(mActivity, "fx_like_rest");
					} else if (room.getStatus() == 1) {
						if(!TextUtils.isEmpty(enterRoomEventId))
						UmsReporter.report(getActivity(),enterRoomEventId);
						RoomSongHelper.setSongName(room.getSongName());
						LiveRoomActivity.open(getActivity(), String.valueOf(room.getRoomid()));
						if (roomAdapter.getDataType() == DataType.FOLLOWED) {
							UmsReporter.report(mActivity, "fx_like_live");
						} else {
							UmsReporter.report(mActivity, "fx_like_recommend");
						}
					} else if(room.getStatus() == 2) {
						ViewerMobileLiveRoomActivity.start(mActivity,room.kugouId,null);
					}

				}
			}
		}

	};

	/**
	 * Enters edit mode only on a non-empty followed list that is not already editing; the listener
	 * gets the mode held before the switch. Returning false leaves the long click unconsumed.
	 */
	private OnItemLongClickListener itemLongClickListener = new OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

			// 编辑模式不做处理
			if (roomAdapter != null && !roomAdapter.isEmpty() && roomAdapter.getDataType() != DataType.RECOMMENED
					&& editMode != EditMode.EDIT) {

				if (editListener != null)
					editListener.onEditModeChanged(editMode);
				setEditMode(EditMode.EDIT);

			}

			return false;
		}
	};

	/**
	 * SongNameHelper receives listHandler; the handler handles song-name messages 18 and 19.
	 */
	private void initAdapter() {
		listHandler = new FragmentHandler(this);
		dataHelper = new SongNameHelper(listHandler);
		View headerView = createHeaderView();
		View emptyView = createEmptyView();
		if (headerView != null) {
			((ListView)refreshListView.getRefreshableView()).addHeaderView(headerView);
		}
		if (emptyView != null) {
			refreshListView.setEmptyView(emptyView);
		}
		// Disables the overscroll glow and stretch on the list.
		ViewCompat.setOverScrollMode(this.refreshListView.getRefreshableView(), ViewCompat.OVER_SCROLL_NEVER);
		roomAdapter = new MyFollowerAdapter(getActivity(), roomList, this);
		refreshListView.setAdapter(roomAdapter);
		ListViewUtil.apply((ListView) refreshListView.getRefreshableView());
	}

	/**
	 * Pull-down without a network just ends the spinner. Pull-up marks PullUp before queuing
	 * message 22, so the arriving page appends; when no pages remain it shows a toast instead.
	 */
	private OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			Logger.d(TAG, "onPullDownToRefresh MSG_REFRESH_DATA");
			if (!NetworkChecker.isAvailable(getActivity())) {
				refreshListView.onRefreshComplete();
				return;
			}
			refreshData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			refreshDirection = RefreshDirection.PullUp;
			if (hasMorePage) {
				listHandler.sendEmptyMessage(22);
			} else {
				Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
				refreshListView.onRefreshComplete();
			}
		}

	};

	private void requestMoreData() {
		refreshListView.setRefreshing(true);
		if (pageLoader != null) {
			pageLoader.loadPage(currentPage);
			// 加载数据的方法回调（执行请求后台加载数据的方法）
		}
	}

	/**
	 * Ends the refresh animation if the view exists.
	 */
	protected void stopRefreshing() {
		if (refreshListView != null)
			refreshListView.setRefreshing(false);
	}

	/**
	 * Reports true when the view does not exist yet.
	 */
	protected boolean isRefreshing() {
		return refreshListView == null ? true : refreshListView.isRefreshing();
	}

	protected abstract void loadData();

	private void handleEmptyResult() {
		loadData();
	}

	protected abstract void showEmptyView();

	protected abstract ListDataLogic createPageLoader();

	/**
	 * Saves the current rows to AreaPrefs, then collects user ids of status 1 rooms. Collection
	 * happens only when the first row has a positive room id; otherwise the list is empty.
	 */
	private List<Integer> getLiveUserIds() {
		List<Integer> roomUseridList = new ArrayList<Integer>();
		AreaPrefs.save(roomAdapter.getRooms());
		if (roomAdapter.getCount() > 0 && roomAdapter.getItem(0).getRoomid() > 0) {
			for (Room room : roomAdapter.getRooms()) {
				if (room.getStatus() == 1) {
					roomUseridList.add(room.getUserid());
				}
			}
		}
		return roomUseridList;
	}

	/**
	 * Pages are taken as 80 rows. With currentPage 2 and 80 rows, 80 == 1 × 80 reopens paging.
	 * With currentPage 1 and 0 rows, 0 == 0 matches too: hasMorePage becomes true, and currentPage
	 * becomes 2 if hasMorePage was false.
	 */
	protected void updateAdapter() {
    	Logger.d(TAG, "updateAdapter");
        int realCurPageIndex = currentPage - 1;
		Logger.i(TAG, "hasMorePage = " + hasMorePage + "; mRoomList size = " + roomAdapter.getCount()
				+ ";page * size : " + (realCurPageIndex * 80)+";realCurPageIndex="+realCurPageIndex);
		if (roomAdapter.getCount() == (realCurPageIndex)
				* 80) {
            if(!hasMorePage) {
				currentPage++;
			}
			hasMorePage = true;
			if (this.editMode != EditMode.EDIT) {
				refreshListView.setMode(Mode.BOTH);
			} else {
				refreshListView.setMode(Mode.PULL_FROM_END);
			}
		}
		roomAdapter.refreshData(roomList);
	}

	public void notifyDataChanged() {
		roomAdapter.notifyDataSetChanged();
	}

	/**
	 * Pauses image loading during a fling and resumes it in every other scroll state.
	 */
	private OnScrollListener scrollListener = new OnScrollListener() {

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
	 * Shows the footer refresh view when the last row comes into view.
	 */
	private OnLastItemVisibleListener lastItemVisibleListener = new OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			refreshListView.footerRefreshView();
		}
	};

	/**
	 * 是否过滤不是直播状态的数据
	 */
	protected boolean isFilterNotLive() {
		return false;
	}

	protected Handler getHandler() {
		return listHandler;
	}

	/**
	 * Hook called with the new paging state after each page; empty by default.
	 */
	protected void onHasMoreChanged(boolean hasMore) {

	}

	protected abstract void handleFragmentMessage(Message msg);

	protected abstract View createHeaderView();

	protected abstract View createEmptyView();

	/**
	 * Resets paging so the next result replaces rows from page 1, restarts the 5-minute tip timer,
	 * and hides the tip. Any exception is printed and swallowed, leaving the state set so far.
	 */
	protected void refreshData() {
		try {
			hasMorePage = true;
			refreshDirection = RefreshDirection.PullDown;
			currentPage = 1;
			if (pageLoader != null) {
				pageLoader.reload();
			}
			listHandler.removeMessages(28);
			listHandler.sendEmptyMessageDelayed(28, 5 * 60 * 1000);
			newLiveTipView.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A tip click asks for a scroll to the top and a refresh through message 27; the first tip
	 * check is scheduled 60 seconds after setup.
	 */
	private void setupNewLiveTip() {
		newLiveTipView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyUserBaseFragment.this.scrollToTopPending = true;
				listHandler.sendEmptyMessage(27);
				Logger.i(TAG, "点击了 “直播有更新，请点击刷新”");
				UmsReporter.onEvent(mActivity, "fx_click_show_newlivetips", "20");
			}
		});
		listHandler.sendEmptyMessageDelayed(28, 60 * 1000);
	}

	/**
	 * Requests names only when live user ids exist, but reposts itself every 15 seconds either
	 * way; only removeCallbacks stops it.
	 */
	private Runnable songNameRequester = new Runnable() {

		public void run() {
			List<Integer> userIdList = getLiveUserIds();
			if (userIdList.size() > 0) {
				dataHelper.requestSongNames(getActivity(), getLiveUserIds());
				Logger.d(TAG, "Request Song Name");
			}
			Logger.d(TAG, "Request Song Name Looper");
			refreshHandler.postDelayed(songNameRequester, 15000L);
		}
	};
	
	/**
	 * A non-empty success shows recommended rooms; an empty result or a failure falls back to the
	 * subclass's loadData.
	 */
	private void requestRecommendRooms(final MyUserBaseFragment fragment) {
		RoomRequestProtocol protocol = new RoomRequestProtocol(getActivity());
		protocol.request(new ResultCallback<SRoomAboutMeList>() {

			@Override
			public void onSuccess(SRoomAboutMeList t) {
				fragment.refreshListView.onRefreshComplete();
				if (t != null && t.getRoomInfoList() != null && t.getRoomInfoList().size() > 0) {
					showRecommendRooms(t.getRoomInfoList(), fragment);
				} else {
					handleEmptyResult();
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				fragment.refreshListView.onRefreshComplete();
				handleEmptyResult();
			}
		});

	}

	/**
	 * Replaces all rows with recommended rooms and turns paging off, leaving only pull-down
	 * whatever the edit mode. The photo path is preferred, with the image path used when the photo
	 * path is empty. Rows are not checked for duplicate users.
	 */
	private void showRecommendRooms(List<RoomInfo> roomInfoList, final MyUserBaseFragment fragment) {
		if (roomAdapter != null)
			roomAdapter.setDataType(DataType.RECOMMENED);
		recommendHeaderText.setVisibility(View.VISIBLE);
		roomAdapter.clear();
		roomAdapter.resetSubscribes();
		fragment.hasMorePage = false;
		Logger.i(TAG, "hasMorePage = " + fragment.hasMorePage);
		for (RoomInfo roomInfo : roomInfoList) {
			String imgPath;
			if (TextUtils.isEmpty(roomInfo.getPhotoPath()))
				imgPath = roomInfo.getImgPath();
			else
				imgPath = roomInfo.getPhotoPath();
			
			Room room = new Room(roomInfo.getStatus(), roomInfo.getUserId(), roomInfo.getRoomId(), roomInfo.getViewerNum(), imgPath, roomInfo.getNickName(),
					roomInfo.getSongName(), roomInfo.getIsHasSubscribe(),// 注意这个参数
					roomInfo.getIsInterviewRoom() == 1, roomInfo.getStarLevel(), roomInfo.getRichLevel(), roomInfo.getCityId(), roomInfo.getCityName(), roomInfo.getCompany(),
					roomInfo.getIsOriginal(), roomInfo.getLastOnlineTime());

			room.setLastOnlineTime(roomInfo.getLastOnlineTime());
			roomAdapter.addRoom(room);

		}

		fragment.refreshListView.setMode(Mode.PULL_FROM_START);
		fragment.onHasMoreChanged(false);
		roomAdapter.notifyDataSetChanged();

		if (fragment.currentPage <= 1) {
			refreshHandler.removeCallbacks(songNameRequester);
			if (roomAdapter != null && roomAdapter.getDataType() == DataType.RECOMMENED)
				refreshHandler.post(songNameRequester);
		}
		if (scrollToTopPending)
			((ListView) fragment.refreshListView.getRefreshableView()).smoothScrollToPosition(0);
		scrollToTopPending = false;
	}

	/**
	 * Editing turns off pull-down: PULL_FROM_END if more pages exist, otherwise DISABLED. The
	 * selector is made transparent. Leaving edit mode restores BOTH or PULL_FROM_START depending
	 * on hasMorePage.
	 */
	public void setEditMode(EditMode editMode) {
		this.editMode = editMode;
		if (roomAdapter != null)
			roomAdapter.setEditMode(editMode);
		if (refreshListView != null) {

			if (editMode == EditMode.EDIT)
			// 编辑状态下，禁用下拉刷新
			{
				if (hasMorePage)
					refreshListView.setMode(Mode.PULL_FROM_END);
				else
					refreshListView.setMode(Mode.DISABLED);

				((ListView) refreshListView.getRefreshableView()).setSelector(android.R.color.transparent);
			} else {
				if (hasMorePage) {
					refreshListView.setMode(Mode.BOTH);
				} else {
					refreshListView.setMode(Mode.PULL_FROM_START);
				}

			}
		}

	};
}
