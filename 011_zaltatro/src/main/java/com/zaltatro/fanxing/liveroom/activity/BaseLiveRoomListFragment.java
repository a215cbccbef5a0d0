/*
 * Base class for the live room's viewer and fans tabs: a pull-to-refresh list that fetches either
 * the room's viewers or its grouped fans lists. It shows status text while loading, when offline
 * and on failure, and opens a profile card or user space when a row is tapped. Loading starts from
 * bus events, from pull-to-refresh, or from refresh(), which starts a reload that repeats every
 * two minutes through a Handler. Each path goes through loadData, then requestData, then one of
 * two callbacks that rebuild the items list the adapter reads. Subclasses choose the list type, an
 * optional header row, an optional paging loader and whether the room is the user's own.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.ToastUtil;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.information.PageNavigator;
import com.zaltatro.fanxing.liveroom.adapter.LiveRoomListAdapter;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomInfo;
import com.zaltatro.fanxing.liveroom.entity.MiddleLayoutEvent;
import com.zaltatro.fanxing.liveroom.entity.UserInfoEntity;
import com.zaltatro.fanxing.liveroom.entity.ViewerItem;
import com.zaltatro.fanxing.liveroom.widget.UserCardLayout;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.livehall.callback.PageListener;
import com.zaltatro.fanxing.pro.imp.room2.RoomFansListProtocol;
import com.zaltatro.fanxing.pro.imp.room2.RoomViewerListProtocol;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.proto.show.Froom;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLiveRoomListFragment extends DelegateFragment {
	public enum ListType {
		/**
		 * The type id is compared with the tab index carried by a MiddleLayoutEvent, so Viewer
		 * answers tab 2 and Fans answers tab 3.
		 */
		Viewer(2), Fans(3);

		private int typeId;

		private ListType(int typeId) {
			this.typeId = typeId;
		}

		public int getTypeId() {
			return this.typeId;
		}
	}

	private static final String TAG = BaseLiveRoomListFragment.class.getSimpleName();

	private TextView noticeView;
	private PullToRefreshListView listView;
	private LiveRoomListAdapter adapter;
	private RoomFansListProtocol fansRequester;
	private RoomViewerListProtocol viewerRequester;
	private AlertDialog dialog;
	private UserCardLayout userCardLayout;
	private PageListener loader;

	/**
	 * Both ids are refreshed from LiveRoomInfo at each request; roomId becomes 0 when the room id
	 * text is not a number.
	 */
	private int userId = 0;
	private int roomId = 0;
	/**
	 * Passed to the adapter at construction; the callbacks clear and refill this same list and
	 * then call notifyDataSetChanged.
	 */
	private List<ViewerItem> items = new ArrayList<ViewerItem>();
	View headerView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_liveroom_list_tab, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		noticeView = (TextView) view.findViewById(R.id.fx_liveroom_listview_notice);
		listView = (PullToRefreshListView) view.findViewById(R.id.fx_liveroom_listview);
		adapter = new LiveRoomListAdapter(getActivity(), getListType(), items);
		headerView = getHeaderView();
		// The header is added as non-selectable and starts hidden; viewerCallback shows it. While
		// it exists, click positions are shifted by one.
		if (headerView != null) {
			((ListView) listView.getRefreshableView()).addHeaderView(headerView, null, false);
			headerView.setVisibility(View.GONE);
		}
		// May be null, in which case loadData skips the paging reload.
		loader = createLoader();
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(refreshListener);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnLastItemVisibleListener(onLastItemListener);

		userCardLayout = new UserCardLayout(getActivity());
		userCardLayout.setOnViewClick(new UserCardLayout.OnViewClick() {
			@Override
			public void onClick() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.fx_popwin_anim_style);
	}

	private PullToRefreshBase.OnLastItemVisibleListener onLastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			listView.loadMore();
		}
	};

	// 每两分钟重新加载一次数据
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			FxLog.debug(TAG, "RefreshDataRunnable");
			loadData(true);
			handler.postDelayed(refreshRunnable, 1000 * 60 * 2);
		}
	};
	/**
	 * Declared after refreshRunnable but only read when run() executes, by which time every field
	 * has been initialised; it uses the creating thread's Looper.
	 */
	private Handler handler = new Handler();

	public void refresh() {
		// Removing pending runs first keeps a single loop alive however often refresh() is called;
		// the first reload runs straight away.
		handler.removeCallbacks(refreshRunnable);
		handler.post(refreshRunnable);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		adapter.destroyImageLoader();
		// Stops the repeating reload so it cannot reach views after they are destroyed.
		handler.removeCallbacks(refreshRunnable);
	}

	public void onEventMainThread(MiddleLayoutEvent event) {
		if (event == null) {
			return;
		}
		switch (event.cmd) {
			// Command 1 carries a tab index: only the matching tab loads, and only if its list is
			// still empty. Command 7 forces a reload.
			case 1:
				int tabIndex = (Integer) event.param;
				if (tabIndex == getListType().getTypeId()) {
					FxLog.debug(TAG, "-------->" + event.param);
					loadData(false);
				}
				break;
			case 7:
				loadData(true);
				break;
		}
	}

	private void loadData(boolean reload) {
		// When offline, the notice appears only if there are no rows to show, and any running
		// pull-to-refresh is ended.
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			noticeView.setText(getString(R.string.no_network));
			noticeView.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
			listView.refreshComplete();
		} else if (items.size() == 0 || reload) {
			// A request is made when the list is empty or a reload is forced; the loading text is
			// visible only over an empty list, so old rows stay on screen during a refresh.
			noticeView.setText(getString(R.string.requesting_data));
			noticeView.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
			requestData();
			if (loader != null) {
				loader.reload();
			}
		}
	}

	private void requestData() {
		if (LiveRoomInfo.currentRoom != null) {
			userId = (int) LiveRoomInfo.currentRoom.getMmInfo().getUserId();
		}
		// Integer.valueOf throws NumberFormatException for null or non-numeric room id text, and
		// the room id then falls back to 0.
		try {
			roomId = Integer.valueOf(LiveRoomInfo.roomIdText);
		} catch (NumberFormatException e) {
			roomId = 0;
			e.printStackTrace();
		}
		switch (getListType()) {
			// A new protocol object is created for every request.
			case Viewer:
				viewerRequester = new RoomViewerListProtocol(getActivity());
				FxLog.debug(TAG, "roomid--->" + roomId + "  userId " + userId);
				viewerRequester.fetchRoomViewers(roomId, userId, viewerCallback);
				break;
			case Fans:
				fansRequester = new RoomFansListProtocol(getActivity());
				FxLog.debug(TAG, "userId " + userId);
				fansRequester.fetchRoomFansList(userId, 0, fansCallback);
				break;
		}
	}

	private DataCallback<Froom.SGetRoomFansList> fansCallback = new DataCallback<Froom.SGetRoomFansList>() {
		@Override
		public void onSuccess(Froom.SGetRoomFansList t) {
			FxLog.debug(TAG, "--> Fans Success");

			listView.refreshComplete();
			items.clear();
			// Flattens the grouped response: each fans type adds a header item with its label,
			// followed by its fans ranked from 1. Two types holding 3 and 1 fans give 6 items:
			// header, 1, 2, 3, header, 1.
			for (int i = 0; i < t.getFansTypeCount(); i++) {
				items.add(new ViewerItem(true, getFansTypeLabel(t.getFansType(i)), 0, null));
				Froom.RoomFansList fansList = t.getRoomFansList(i);
				for (int j = 0; j < fansList.getRoomFansInfoCount(); j++) {
					Froom.RoomFansInfo info = fansList.getRoomFansInfo(j);
					items.add(new ViewerItem(false, null, j + 1, info));
				}
			}
			if (items.size() == 0) {
				noticeView.setText(getString(R.string.response_no_data));
				noticeView.setVisibility(View.VISIBLE);
			} else {
				noticeView.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
			FxLog.info("Halvard", "繁星直播间观众列表加载成功");
			// Success and failure are both reported under the same id, 100111.
			EventReporter.reportSuccess(BaseLiveRoomListFragment.this.getActivity(), 100111);
		}

		@Override
		public void onFailure(int code, String msg) {
			FxLog.info("Error", "获取观众列表 " + msg);
			listView.refreshComplete();
			noticeView.setText(getString(R.string.get_data_faild));
			noticeView.setVisibility(View.VISIBLE);
			FxLog.info("Halvard", "繁星直播间观众列表加载失败");
			EventReporter.reportFailure(BaseLiveRoomListFragment.this.getActivity(), 100111);
		}

		// Type values other than 1, 2 and 3 get an empty label.
		private String getFansTypeLabel(int pos) {
			String label = "";
			switch (pos) {
				case 1:
					label = "本场粉丝";
					break;
				case 2:
					label = "30天粉丝";
					break;
				case 3:
					label = "超级粉丝";
					break;
			}
			return label;
		}
	};

	private DataCallback<Froom.SRoomViewerList> viewerCallback = new DataCallback<Froom.SRoomViewerList>() {
		@Override
		public void onSuccess(Froom.SRoomViewerList t) {

			listView.refreshComplete();
			FxLog.debug(TAG, "--> Viewer Success");
			items.clear();
			for (int i = 0; i < t.getViewerInfoCount(); i++) {
				Froom.ViewerInfo info = t.getViewerInfo(i);
				// Viewer items carry rank 0, unlike fans, which are numbered within their group.
				items.add(new ViewerItem(false, null, 0, info));
			}
			if (items.size() == 0) {
				noticeView.setText(getString(R.string.response_no_data));
				noticeView.setVisibility(View.VISIBLE);
			} else {
				noticeView.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
			// The header appears only for a non-empty viewer list in a room that is not the user's
			// own.
			if (items.size() > 0 && getListType() == ListType.Viewer && !isOwnRoom()) {
				if (headerView != null) {
					headerView.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			listView.refreshComplete();
			noticeView.setText(getString(R.string.get_data_faild));
			noticeView.setVisibility(View.VISIBLE);
		}
	};

	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullUp(PullToRefreshBase<ListView> refreshView) {
		}

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Without a network, the pull indicator is dismissed at once and nothing is requested.
			if (!ToastUtil.checkNetwork(getActivity())) {
				listView.refreshComplete();
				return;
			}
			loadData(true);
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (getListType() == ListType.Viewer) {
				// In the user's own room, a tap opens the viewer's user space instead of the card,
				// and the position is used without the header shift.
				if (isOwnRoom()) {
					Froom.ViewerInfo viewer = (Froom.ViewerInfo) items.get(position).data;
					if (viewer.getUserid() > 0) {
						followUser(viewer.getUserid());
					}
				} else {
					if (headerView != null) {
						// ListView positions count the header row, so position 1 is the first
						// item.
						position -= 1;
					}
					Froom.ViewerInfo viewer = (Froom.ViewerInfo) items.get(position).data;
					// Viewers with negative user ids get no card.
					if (viewer != null && viewer.getUserid() < 0) {
						return;
					}
					// 如果是用户自己则不用弹出展示页
					if (GlobalUser.getFanxingId() != viewer.getUserid()) {
						// Tapping yourself shows nothing; otherwise the card is filled from the
						// viewer info, the dialog is shown, and then its content and full-width
						// layout are applied.
						UserInfoEntity userInfoEntity = new UserInfoEntity();
						userInfoEntity.setUserLogo(viewer.getUserlogo());
						userInfoEntity.setNickName(viewer.getNickname());
						userInfoEntity.setMedalValue(viewer.getMedalValue());
						userInfoEntity.setRichLevel(viewer.getRichlevel());
						userInfoEntity.setShineLevel(viewer.getShineLevel());
						userInfoEntity.setStarLevel(viewer.getStarlevel());
						userInfoEntity.setUserId((long) viewer.getUserid());
						userInfoEntity.setAdmin(viewer.getAdmin() == 1);
						userCardLayout.setData(userInfoEntity);
						dialog.show();
						dialog.setContentView(userCardLayout);
						dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
					}
				}
			} else if (getListType() == ListType.Fans) {
				// Group header items carry null data, so tapping them does nothing; tapping a fan
				// opens that sender's user space.
				Froom.RoomFansInfo fans = (Froom.RoomFansInfo) items.get(position).data;
				if (fans != null) {
					followUser(fans.getSenderId());
				}
			}
		}
	};

	private void followUser(long userId) {
		// Opens the target user's space, passing the current user's id as well.
		PageNavigator.openUserSpace(activity, GlobalUser.getFanxingId(), userId);
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Image loading is paused while the list scrolls or flings and resumed once it comes
			// to rest.
			if (scrollState == SCROLL_STATE_IDLE) {
				adapter.resetImageLoader();
			} else {
				adapter.pauseImageLoader();
			}
		}
	};


	/**
	 * May return null, in which case no header row is added and click positions are not shifted.
	 */
	protected abstract View getHeaderView();

	protected abstract PageListener createLoader();

	protected abstract ListType getListType();

	/**
	 * Decides how viewer taps are handled and whether the header can be shown.
	 */
	protected abstract boolean isOwnRoom();

}
