/*
 * Abstract base for a pull-to-refresh, three-column grid of rooms; subclasses supply the page
 * provider, the optional top, header and empty views, and hooks for empty data, fallback data and
 * extra messages. The provider's results arrive as Messages on RoomListHandler, which converts the
 * protobuf room lists into LiveRoomInfo entries in roomList, decides whether another page exists,
 * and calls updateAdapter to push the visible list into LiveHallAdapter and its three-column
 * WrapperAdapter. The fields currentPage, hasMorePage and refreshDirection are shared by the
 * refresh listeners, the handler and updateAdapter: a pull-down restarts at page 1 and replaces
 * the list when results arrive, while a pull-up appends the next page. A self-rescheduling
 * runnable asks SongNameLoader every 30 seconds for song names of status-1 rooms, and those
 * results are merged back through the same handler. Protobuf results can also be cached as JSON
 * through FileCache and replayed into the handler.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.protobuf.GeneratedMessage;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.activity.InformationMyInfoFragment;
import com.zaltatro.fanxing.livehall.adapter.LiveHallAdapter;
import com.zaltatro.fanxing.livehall.adapter.WrapperAdapter;
import com.zaltatro.fanxing.livehall.bean.LiveRoomInfo;
import com.zaltatro.fanxing.livehall.callback.BannerNavigator;
import com.zaltatro.fanxing.livehall.callback.PageListener;
import com.zaltatro.fanxing.livehall.loader.SongNameLoader;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.util.Assert;
import com.zaltatro.fanxing.util.FileCache;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.ToastUtil;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.proto.show.Froom;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseListFragment extends DelegateFragment {
    private static final String TAG = BaseListFragment.class.getSimpleName();
    protected PullToRefreshListView refreshListView;
    private LinearLayout topContainer;
    protected LiveHallAdapter roomAdapter;
    private WrapperAdapter<LiveHallAdapter> wrapperAdapter;
    private RoomListHandler handler;
    private SongNameLoader songNameRequester;
    private PageListener roomListProvider;
    /**
     * Starting at the creation time means the 2000 ms check in the click listener ignores room
     * taps during the first two seconds after the fragment is built.
     */
    private long lastClickTime = System.currentTimeMillis();
    /**
     * One-based page number passed to loadPage; handleRoomList advances it after a page that has a
     * successor, so it always names the next page to request.
     */
    private int currentPage = 1;
    /**
     * Gates pull-up loading; recomputed from each non-empty result by isNewPage and adjusted again
     * in updateAdapter.
     */
    protected boolean hasMorePage = true;
    /**
     * Used only to schedule songNameRunnable, separate from the RoomListHandler that receives
     * network results.
     */
    private Handler refreshHandler = new Handler();
    /**
     * Backing list of every loaded room; handleRoomList and isNewPage mutate it, and updateAdapter
     * hands it (or its status-1 subset) to the adapter.
     */
    protected List<LiveRoomInfo> roomList = new ArrayList<LiveRoomInfo>();

    /**
     * Decides whether the next non-empty result replaces roomList (PullDown) or is appended to it
     * (PullUp).
     */
    private RefreshDirection refreshDirection = RefreshDirection.PullDown; // default refresh from mode pulldown
    private View firstLoadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FxLog.debug(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fx_livehall_fragment, container, false);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.fx_livehall_listview);
        firstLoadingView = view.findViewById(R.id.fx_livehall_first_loading_view);
        // Blanks the pull header's last-updated text.
        refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FxLog.debug(TAG, "onViewCreated");
        // Order matters: initRefresh creates the provider and initAdapter creates the handler, and
        // both must exist before onActivityCreated posts the first refresh message.
        initTopView(view);
        initRefresh();
        initAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs only when nothing is loaded yet and the subclass allows it, so a
        // recreated view that kept its roomList does not reload.
        if (roomList.size() == 0 && shouldLoadOnActivityCreated()) {
            FxLog.debug(TAG, "onActivityCreated MSG_REFRESH_DATA");
            // Removing any pending refresh first ensures repeated calls within the 600 ms delay
            // still yield a single startRefresh.
            handler.removeMessages(RoomListHandler.MSG_REFRESH_DATA);
            handler.sendEmptyMessageDelayed(RoomListHandler.MSG_REFRESH_DATA, 600);
        }
        FxLog.debug(TAG, "onActivityCreated");
    }

    /**
     * Subclasses return false to trigger the first load themselves.
     */
    protected boolean shouldLoadOnActivityCreated() {
        return true;
    }

    /**
     * Inserts the subclass top view into the container, or hides the container when there is none.
     */
    private void initTopView(View view) {
        topContainer = (LinearLayout) view.findViewById(R.id.fx_live_classify_top_container);
        View topView = getTopView();
        if (topView != null) {
            topContainer.setVisibility(View.VISIBLE);
            topContainer.addView(topView);
        } else {
            topContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any pull indicator left spinning from before the pause.
        refreshListView.onRefreshComplete();
        // Removing before posting keeps exactly one song-name chain alive, since initRefresh also
        // posts the runnable and the runnable reposts itself.
        refreshHandler.removeCallbacks(songNameRunnable);
        refreshHandler.postDelayed(songNameRunnable, 30000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The runnable always reposts itself, so removing its callbacks here is what stops the
        // 30-second loop while paused.
        refreshHandler.removeCallbacks(songNameRunnable);
    }

    protected abstract View getEmptyView();

    private void initRefresh() {
        // The provider is created once per view; startRefresh and requestMoreData do nothing while
        // it is null.
        roomListProvider = createRoomListProvider();
        refreshListView.setOnRefreshListener(refreshListener);
        refreshListView.setOnScrollListener(scrollListener);
        refreshListView.setOnLastItemVisibleListener(lastItemVisibleListener);
        refreshHandler.removeCallbacks(songNameRunnable);
        refreshHandler.postDelayed(songNameRunnable, 30000);
    }

    protected abstract PageListener createRoomListProvider();

    private void initAdapter() {
        handler = new RoomListHandler(this);
        // SongNameLoader receives the handler so its results arrive as MSG_SONG_NAME_SUCCESS or
        // MSG_SONG_NAME_FAIL.
        songNameRequester = new SongNameLoader(handler);
        View headerView = getHeaderView();
        View emptyView = getEmptyView();

        // The header is added before setAdapter below, since older Android ListView versions
        // refuse header views added after an adapter is set.
        if (headerView != null) {
            ((ListView) refreshListView.getRefreshableView()).addHeaderView(headerView);
        }
        if (emptyView != null) {
            refreshListView.setEmptyView(emptyView);
        }
        // Turns off over-scroll on the inner list.
        ViewCompat.setOverScrollMode(refreshListView.getRefreshableView(), ViewCompat.OVER_SCROLL_NEVER);
        // The adapter starts on roomList, but updateAdapter later swaps in the list actually shown
        // through setDataList.
        roomAdapter = new LiveHallAdapter(getActivity(), roomList);
        wrapperAdapter = new WrapperAdapter<LiveHallAdapter>(getActivity(), roomAdapter);
        // The wrapper lays out the inner adapter's items three per row and reports clicks as a row
        // position plus the item index realPos.
        wrapperAdapter.setNumColumns(3);
        wrapperAdapter.setOnItemClickListener(itemClickListener);
        refreshListView.setAdapter(wrapperAdapter);
        ListViewUtil.configure((ListView) refreshListView.getRefreshableView());
    }

    /**
     * Applies the same status-1 filter as updateAdapter so click positions index the same list the
     * adapter shows; for example, statuses [1, 0, 1] give rooms [A, C], and realPos 1 maps to C
     * rather than roomList's second entry.
     */
    private List<LiveRoomInfo> getShownRoomList() {
        if (!isFilterNotLive()) {
            return roomList;
        }
        List<LiveRoomInfo> list = new ArrayList<LiveRoomInfo>();
        for (LiveRoomInfo room : roomList) {
            if (room.getStatus() == 1) {
                list.add(room);
            }
        }
        return list;
    }

    private WrapperAdapter.ItemClickListener itemClickListener = new WrapperAdapter.ItemClickListener() {
        @Override
        public void onItemClick(int pos, int realPos) {
            FxLog.info("LiveHallTrace", "Click");
            // This local shadows the roomList field, so every lookup below uses the shown list.
            List<LiveRoomInfo> roomList = getShownRoomList();
            // realPos is checked against the rooms the adapter shows, because the wrapper adapter
            // reports positions across a grid of 3 columns.
            if (roomList != null && realPos < roomList.size() && realPos >= 0) {
                // Without network the tap does nothing.
                if (!ToastUtil.checkNetwork(getActivity())) {
                    return;
                }
                // In multiple-choice mode a tap only toggles the selection and opens nothing.
                if (roomAdapter.getMode() == LiveHallAdapter.ViewMode.CHOICE_MULTIPLE) {
                    roomAdapter.toggleSelection(realPos);
                } else {

                    // Taps within 2000 ms of the last live-room launch are ignored; lastClickTime
                    // is updated only when a live room starts, not when a profile or interview
                    // opens.
                    if (System.currentTimeMillis() - lastClickTime > 2000) {
                        LiveRoomInfo room = roomList.get(realPos);
                        int roomId = room.getRoomId();
                        // A room id of 0 cannot be opened, so the tap is dropped.
                        if (roomId == 0) {
                            return;
                        }
                        if (!roomList.get(realPos).isInterviewRoom()) {
                            // A non-interview room whose status is not 1 opens the owner's info
                            // page instead of the room, with the menu disabled and the current and
                            // target user ids passed in the bundle.
                            if ( roomList.get(realPos).getStatus() != 1) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("flag_has_menu", false);
                                bundle.putLong("cur_user_id", GlobalUser.getFanxingId());
                                bundle.putLong("target_user_id", room.getUserId());

                                startFragment(InformationMyInfoFragment.class, bundle);

                            } else {

                                // Status 1 opens the live room by its id, passed as a string.
                                LiveRoomActivity.startLiveRoom(getActivity(), String.valueOf(roomList.get(realPos).getRoomId()));
                                lastClickTime = System.currentTimeMillis();
                            }
                        } else {

                            // Interview rooms go to the star interview screen, with the room id
                            // passed for both of its id arguments.
                            BannerNavigator.openStarInterview(getActivity(),roomId ,roomId);
                        }
                    }
                }
            }

        }
    };

    /**
     * Requests currentPage, which handleRoomList already advanced past the last loaded page; after
     * a first page of 81 rooms with more to come, this loads page 2.
     */
    private void requestMoreData() {
        refreshListView.setRefreshing(true);

        if (roomListProvider != null) {
            roomListProvider.loadPage(currentPage);
        }
    }

    protected void stopRefreshing() {
        refreshListView.setRefreshing(false);
    }

    /**
     * Resets paging and clears the list and display; no request is made here, so the list stays
     * empty until the provider loads again.
     */
    protected void resetAndReload() {
        currentPage = 1;
        roomList.clear();
        updateAdapter();
        stopRefreshing();
    }

    protected boolean isRefreshing() {
        return refreshListView.isRefreshing();
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            FxLog.debug(TAG, "onPullDownToRefresh MSG_REFRESH_DATA");
            // Without network the pull indicator is completed at once so it does not keep
            // spinning.
            if (!ToastUtil.checkNetwork(getActivity())) {
                refreshListView.onRefreshComplete();
                return;
            }
            startRefresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Set before the check so that the result of the upcoming request is appended, not
            // used to replace the list.
            refreshDirection = RefreshDirection.PullUp;
            if (hasMorePage) {
                // Goes through the handler, which calls requestMoreData.
                handler.sendEmptyMessage(RoomListHandler.MSG_REQUEST_MORE_DATA);
            } else {
                Toast.makeText(getActivity(), "没有更多数据了。。。", Toast.LENGTH_SHORT).show();
                refreshListView.onRefreshComplete();
            }
        }
    };
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Adapter work is paused only while the list is flinging and resumed in every other
            // scroll state.
            if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
                roomAdapter.onPause();
            } else {
                roomAdapter.onResume();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };
    private PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            refreshListView.a();
        }
    };

    /**
     * Collects user ids of status-1 rooms for the song-name request, but only when the first room
     * has a positive id; otherwise the empty result makes songNameRunnable skip the request.
     */
    private List<Integer> getLiveUserIds() {
        List<Integer> roomUseridList = new ArrayList<Integer>();
        // Assert is called on the field before it is read.
        Assert.assertNotNull(roomList);
        if (roomList.size() > 0 && roomList.get(0).getRoomId() > 0) {
            List<LiveRoomInfo> list = roomList;
            for (LiveRoomInfo info : list) {
                if (info.getStatus() == 1) {
                    roomUseridList.add(info.getUserId());
                }
            }
        }
        return roomUseridList;
    }

    private void showEmptyState() {
        // Every empty case funnels into the subclass hook here.
        onEmptyData();
    }

    /**
     * 刷新适配器数据，并根据数据量更新分页状态
     */
    protected void updateAdapter() {
        FxLog.debug(TAG, "updateAdapter");
        // Number of full pages already loaded; with currentPage 3, two pages (162 rooms at 81 per
        // page) are expected.
        int realCurPageIndex = currentPage - 1;
        if (isFilterNotLive()) {

            List<LiveRoomInfo> mFilterRoomList = new ArrayList<LiveRoomInfo>();
            for (LiveRoomInfo room : roomList) {
                if (room.getStatus() == 1) {
                    mFilterRoomList.add(room);
                }
            }
            FxLog.debug(TAG, "currentPage * mFilterRoomList.size: " + (currentPage - 1) + "-" + mFilterRoomList.size());

            // In filtered mode, fewer live rooms than the loaded pages should hold means no
            // further page; with realCurPageIndex 2 and 150 live rooms, 150 < 162 disables
            // pull-up.
            if (mFilterRoomList.size() < realCurPageIndex * 81) {
                hasMorePage = false;
                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            // The adapter gets the filtered list, which getShownRoomList rebuilds the same way for
            // clicks.
            roomAdapter.setDataList(mFilterRoomList);
            if (mFilterRoomList.size() == 0) {
                showEmptyState();
            }
        } else {
            FxLog.info(TAG, "hasMorePage=" + hasMorePage + ";mRoomList size=" + roomList.size() + ";page * size : " + realCurPageIndex * 81 + ";realCurPageIndex=" + realCurPageIndex);
            // Exactly currentPage full pages re-enables pull-up; if hasMorePage was false the page
            // also advances, so currentPage 1 with 81 rooms becomes page 2.
            if (roomList.size() == currentPage * 81) {
                if (!hasMorePage) {
                    currentPage++;
                }
                hasMorePage = true;
                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            roomAdapter.setDataList(roomList);
        }

        // Both adapters are notified because the wrapper builds its rows from the inner adapter's
        // items.
        roomAdapter.notifyDataSetChanged();
        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * Called by applySongNames after song names on roomList entries change.
     */
    public void refreshSongNames() {
        roomAdapter.refreshView();
        wrapperAdapter.notifyDataSetChanged();
    }

    private Runnable songNameRunnable = new Runnable() {
        @Override
        public void run() {
            // The id list is rebuilt for the request itself on the next line.
            List<Integer> userIdList = getLiveUserIds();
            if (userIdList.size() > 0) {
                songNameRequester.loadSongNames(getActivity(), getLiveUserIds());
                FxLog.debug(TAG, "Request Song Name");
            }
            FxLog.debug(TAG, "Request Song Name Looper");
            // Reposts even when no ids were found, so the loop runs until onPause removes it.
            refreshHandler.postDelayed(songNameRunnable, 30000);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        roomAdapter.onDestroy();
    }

    /**
     * Exposes the handler so subclasses can send it the messages handled below.
     */
    protected Handler getHandler() {
        return handler;
    }

    /**
     * 刷新消息结束消息的处理
     */
    protected void onLoadFinished(boolean haveMore) {
    }

    /**
     * 获取自定义额外的listView  header
     */
    protected abstract View getHeaderView();

    /**
     * 顶部栏
     */
    protected abstract View getTopView();

    /**
     * 自定义Msg消息处理
     */
    protected abstract void handleExtraMessage(Message msg);

    /**
     * 加载列表为空的操作
     */
    protected abstract void onEmptyData();

    /**
     * 失败时，可加载一些缓存数据做显示
     */
    protected abstract void loadFallbackData();

    /**
     * 是否过滤非直播中的数据（默认不）
     */
    protected boolean isFilterNotLive() {
        // When true, only rooms with status 1 are shown, clicked or counted for paging.
        return false;
    }


    protected void onRefreshRequested(boolean doscroll) {

        // The doscroll argument is not used.
        startRefresh();
    }


    /**
     * 执行数据加载操作
     */
    protected void startRefresh() {
        // Resets paging before reloading; roomList is not cleared here, so old rooms stay visible
        // until the PullDown result replaces them.
        hasMorePage = true;
        refreshDirection = RefreshDirection.PullDown;
        currentPage = 1;
        if (roomListProvider != null) {
            roomListProvider.reload();
        }
    }

    /**
     * handleMessage reaches the fragment through the weak reference and drops a message when it is
     * cleared or the fragment is not added.
     */
    class RoomListHandler extends Handler {
        private final WeakReference<BaseListFragment> fragmentRef;
        public static final int MSG_LIST_REFERSH_SUCCESS = 16;
        public static final int MSG_LIST_REFERSH_FAIL = 17;
        public static final int MSG_SONG_NAME_SUCCESS = 18;
        public static final int MSG_SONG_NAME_FAIL = 19;
        public static final int MSG_REQUEST_MORE_DATA = 22;
        public static final int MSG_REFRESH_DATA = 23;
        public static final int MSG_SEARCH_ROOM_SUCCESS = 24;
        public static final int MSG_SEARCH_ROOM_FAIL = 25;
        public static final int MSG_NETWORK_ERROR = 26;
        public static final int CLASSIFY_CHOICE_REQUEST_SUCCESS = 260;
        public static final int CLASSIFY_CHOICE_REQUEST_FAIL = 261;
        public static final int CLASSIFY_LEVEL_REQUEST_SUCCESS = 262;
        public static final int CLASSIFY_LEVEL_REQUEST_FAIL = 263;
        public static final int CLASSIFY_STYLE_REQUEST_SUCCESS = 264;
        public static final int CLASSIFY_STYLE_REQUEST_FAIL = 265;
        public static final int CLASSIFY_AREA_REQUEST_SUCCESS = 272;
        public static final int CLASSIFY_AREA_REQUEST_FAIL = 273;
        public static final int CLASSIFY_AREA_ALL_REQUEST_SUCCESS = 276;
        public static final int CLASSIFY_AREA_ALL_REQUEST_FAIL = 277;
        public static final int MSG_LIST_ABOUTME_REQUEST_SUCCESS = 65537;
        public static final int MSG_LIST_ABOUTME_REQUEST_FAIL = 65538;

        public RoomListHandler(BaseListFragment fragment) {
            fragmentRef = new WeakReference<BaseListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseListFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAdded()) return;

            // After the switch, every message, handled here or not, also goes to
            // handleExtraMessage.
            switch (msg.what) {
                case MSG_LIST_REFERSH_SUCCESS:
                    Froom.SRoomTypeList typeList = (Froom.SRoomTypeList) msg.obj;
                    // A null payload shows the empty state instead of updating the list.
                    if (typeList != null) {
                        handleRoomList(typeList.getRoomInfoList(), fragment);
                    } else {
                        fragment.showEmptyState();
                    }
                    // A success with zero rooms is still reported as a failure.
                    if (typeList != null && typeList.getRoomInfoCount() > 0) {
                        FxLog.info("LiveHallTrace", "直播页加载成功MSG_LIST_REFERSH_SUCCESS");
                        EventReporter.reportSuccess(fragment.getActivity(), 100102);
                    } else {
                        FxLog.info("LiveHallTrace", "直播页加载失败MSG_LIST_REFERSH_FAIL in else");
                        EventReporter.reportFailure(fragment.getActivity(), 100102);
                    }
                    break;
                case MSG_LIST_REFERSH_FAIL:
                    FxLog.info("LiveHallTrace", "直播页加载失败MSG_LIST_REFERSH_FAIL");
                    EventReporter.reportFailure(fragment.getActivity(), 100102);
                    fragment.refreshListView.onRefreshComplete();
                    fragment.showEmptyState();
                    break;
                case MSG_SONG_NAME_SUCCESS:
                    FxLog.info("LiveHallTrace", "MSG_SONG_NAME_SUCCESS:直播页听歌识曲获取成功");
                    EventReporter.reportSuccess(fragment.getActivity(), 100106);
                    // Merges the received song names into roomList by user id.
                    applySongNames(msg, fragment);
                    break;
                case MSG_SONG_NAME_FAIL:
                    FxLog.info("LiveHallTrace", "MSG_SONG_NAME_FAIL:直播页听歌识曲获取失败");
                    EventReporter.reportFailure(fragment.getActivity(), 100106);
                    fragment.refreshListView.onRefreshComplete();
                    break;
                case MSG_REQUEST_MORE_DATA:
                    FxLog.info("LiveHallTrace", "MSG_REQUEST_MORE_DATA");
                    fragment.requestMoreData();
                    break;
                case MSG_REFRESH_DATA:
                    FxLog.info("LiveHallTrace", "MSG_REFRESH_DATA");
                    if (fragment != null) {
                        fragment.startRefresh();
                    }
                    break;
                case MSG_SEARCH_ROOM_SUCCESS:
                    Froom.SRoomTypeList searchList = (Froom.SRoomTypeList) msg.obj;
                    if (searchList != null) {
                        handleRoomList(searchList.getRoomInfoList(), fragment);
                    } else {
                        fragment.showEmptyState();
                    }
                    break;
                // These failures only complete the pull indicator and leave the list as it is.
                case MSG_SEARCH_ROOM_FAIL:
                case CLASSIFY_LEVEL_REQUEST_FAIL:
                case CLASSIFY_STYLE_REQUEST_FAIL:
                case CLASSIFY_AREA_REQUEST_FAIL:
                case MSG_LIST_ABOUTME_REQUEST_FAIL:
                    fragment.refreshListView.onRefreshComplete();
                    break;
                case MSG_NETWORK_ERROR:
                    if (fragment.refreshListView != null && fragment.refreshListView.isRefreshing()) {
                        fragment.refreshListView.onRefreshComplete();
                    }
                    // If rooms are already shown they are kept and a toast is shown; with nothing
                    // shown, the subclass may load fallback data instead.
                    if (fragment.wrapperAdapter != null && !fragment.wrapperAdapter.isEmpty()) {
                        ToastUtil.showMaintenanceToast(fragment.activity);
                    } else {

                        fragment.loadFallbackData();
                    }
                    break;

                case CLASSIFY_CHOICE_REQUEST_SUCCESS:
                    // The choice category delivers an SGroupRoomList rather than an SRoomTypeList.
                    Froom.SGroupRoomList choiceTypeList = (Froom.SGroupRoomList) msg.obj;
                    if (choiceTypeList != null) {
                        handleRoomList(choiceTypeList.getRoomInfoList(), fragment);
                    } else {
                        fragment.showEmptyState();
                    }
                    if (choiceTypeList != null && choiceTypeList.getRoomInfoCount() > 0) {
                        FxLog.info("LiveHallTrace", "直播页加载成功:CLASSIFY_CHOICE_REQUEST_SUCCESS");
                        EventReporter.reportSuccess(fragment.getActivity(), 100102);
                    } else {
                        FxLog.info("LiveHallTrace", "直播页加载失败:CLASSIFY_CHOICE_REQUEST_FAIL in else");
                        EventReporter.reportFailure(fragment.getActivity(), 100102);
                    }
                    break;
                case CLASSIFY_CHOICE_REQUEST_FAIL:
                    FxLog.info("LiveHallTrace", "直播页加载失败CLASSIFY_CHOICE_REQUEST_FAIL");
                    EventReporter.reportFailure(fragment.getActivity(), 100102);
                    fragment.refreshListView.onRefreshComplete();
                    break;
                case CLASSIFY_LEVEL_REQUEST_SUCCESS:
                    FxLog.info("LiveHallTrace", "CLASSIFY_LEVEL_REQUEST_SUCCESS");
                    FxLog.debug(TAG, msg.obj.toString());
                    Froom.SRoomLevelList levelTypeList = (Froom.SRoomLevelList) msg.obj;
                    if (levelTypeList != null) {
                        handleRoomList(levelTypeList.getRoomInfoList(), fragment);
                    } else {
                        fragment.showEmptyState();
                    }
                    break;
                case CLASSIFY_STYLE_REQUEST_SUCCESS:
                    FxLog.info("LiveHallTrace", "CLASSIFY_STYLE_REQUEST_SUCCESS");
                    Froom.SRoomStyleList styleList = (Froom.SRoomStyleList) msg.obj;
                    if (styleList != null) {
                        handleRoomList(styleList.getRoomInfoList(), fragment);
                    } else {
                        fragment.showEmptyState();
                    }
                    break;
                case CLASSIFY_AREA_REQUEST_SUCCESS:
                    FxLog.info("LiveHallTrace", "CLASSIFY_AREA_REQUEST_SUCCESS");
                    Froom.SRoomAreaList areaList = (Froom.SRoomAreaList) msg.obj;
                    if (areaList != null) {
                        handleRoomList(areaList.getRoomInfoList(), fragment);
                    } else {
                        fragment.showEmptyState();
                    }
                    break;
                case CLASSIFY_AREA_ALL_REQUEST_SUCCESS:
                    // Only SRoomTypeList payloads are processed; anything else reaches
                    // handleExtraMessage alone.
                    if (msg.obj instanceof Froom.SRoomTypeList) {
                        Froom.SRoomTypeList areaAllList = (Froom.SRoomTypeList) msg.obj;
                        if (areaAllList != null) {
                            handleRoomList(areaAllList.getRoomInfoList(), fragment);
                        } else {
                            fragment.showEmptyState();
                        }
                        if (areaAllList.getRoomInfoCount() > 0) {
                            FxLog.info("LiveHallTrace", "地区分类全部页加载成功:CLASSIFY_AREA_ALL_REQUEST_SUCCESS");
                            EventReporter.reportSuccess(fragment.getActivity(), 100104);
                        } else {
                            FxLog.info("LiveHallTrace", "地区分类全部页加载失败:CLASSIFY_AREA_ALL_REQUEST_FAIL in else");
                            EventReporter.reportFailure(fragment.getActivity(), 100104);
                        }
                    }
                    break;
                case CLASSIFY_AREA_ALL_REQUEST_FAIL:
                    FxLog.info("LiveHallTrace", "地区分类全部加载失败CLASSIFY_AREA_ALL_REQUEST_FAIL");
                    EventReporter.reportFailure(fragment.getActivity(), 100104);
                    fragment.refreshListView.onRefreshComplete();
                    break;
                case MSG_LIST_ABOUTME_REQUEST_SUCCESS:
                    FxLog.info("LiveHallTrace", "MSG_LIST_ABOUTME_REQUEST_SUCCESS");
                    Froom.SRoomAboutMeList aboutMeList = (Froom.SRoomAboutMeList) msg.obj;
                    if (aboutMeList != null) {
                        handleRoomList(aboutMeList.getRoomInfoList(), fragment);
                    } else {
                        fragment.showEmptyState();
                    }
                    break;

            }
            fragment.handleExtraMessage(msg);
        }

        /**
         * Converts one page of protobuf rooms into roomList: the pull indicator is always
         * completed, a null or empty page leaves roomList untouched, and updateAdapter always runs
         * at the end.
         */
        private void handleRoomList(List<Froom.RoomInfo> roomInfoList, BaseListFragment fragment) {
            fragment.refreshListView.onRefreshComplete();

            if (roomInfoList == null) {
                fragment.showEmptyState();
                fragment.onEmptyData();
            } else {

                // An empty page calls the empty hook but keeps the rooms already loaded.
                if (roomInfoList.size() == 0) {
                    fragment.onEmptyData();
                } else {
                    // Only a pull-down result replaces the list; a pull-up result is appended.
                    if (fragment.refreshDirection == RefreshDirection.PullDown) {
                        fragment.roomList.clear();
                    }

                    // Computed before appending, so isNewPage compares the response with rooms
                    // already held; after a pull-down clear that list is empty and only the page
                    // size decides.
                    fragment.hasMorePage = isNewPage(fragment, roomInfoList);
                    FxLog.info(TAG, "hasMorePage=" + fragment.hasMorePage);
                    for (Froom.RoomInfo info : roomInfoList) {
                        String imgPath = "";
                        // The photo path wins when present; a null or empty photo path falls back
                        // to the image path.
                        if (TextUtils.isEmpty(info.getPhotoPath())) {
                            imgPath = info.getImgPath();
                        } else {
                            imgPath = info.getPhotoPath();
                        }
                        // The interview flag is stored as true only when the field equals 1.
                        LiveRoomInfo room = new LiveRoomInfo(info.getStatus(), info.getUserId(), info.getRoomId(), info.getViewerNum(), imgPath, info.getNickName(), info.getSongName(), info.getIsHasSubscribe(), info.getIsInterviewRoom() == 1);
                        // Rooms whose id is already in roomList are skipped, so an overlapping
                        // page adds nothing twice.
                        if (!containsRoom(fragment, room.getRoomId())) {
                            fragment.roomList.add(room);
                        }
                    }

                    if (fragment.hasMorePage) {
                        // Advances the page for the next pull-up, so requestMoreData asks for the
                        // page after this one.
                        fragment.currentPage++;

                        fragment.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);

                        fragment.onLoadFinished(true);
                    } else {
                        // Pull-up is disabled when no further page exists.
                        fragment.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        fragment.onLoadFinished(false);
                    }
                }
            }

            fragment.updateAdapter();
        }

        /**
         * Linear search by room id over the whole roomList.
         */
        private boolean containsRoom(BaseListFragment fragment, int roomId) {
            for (LiveRoomInfo room : fragment.roomList) {
                if (room.getRoomId() == roomId) {
                    return true;
                }
            }

            return false;
        }

        /**
         * A page has a successor only if it is full (81 rooms, counting only status-1 rooms in
         * filtered mode) and none of its room ids is already in roomList; for example, a full page
         * of 81 sharing one id with roomList returns false.
         */
        private boolean isNewPage(BaseListFragment fragment, List<Froom.RoomInfo> roomInfoList) {
            FxLog.info(TAG, "isFilterNotLiveItem=" + isFilterNotLive());
            if (isFilterNotLive()) {
                List<Froom.RoomInfo> list = new ArrayList<Froom.RoomInfo>();
                for (Froom.RoomInfo r : roomInfoList) {
                    if (r.getStatus() == 1)
                        list.add(r);
                }
                //直播中的数据不足一页（81条）则没有后续页了
                if (list.size() < 81) {
                    return false;
                } else {
                    // In filtered mode this also removes every room whose status is not 1 from
                    // roomList in place, before the overlap check.
                    List<LiveRoomInfo> cachelist = fragment.roomList;
                    Iterator<LiveRoomInfo> it = cachelist.iterator();
                    while (it.hasNext()) {
                        LiveRoomInfo r = it.next();
                        if (r.getStatus() == 1)
                            continue;
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // during the loop.
                        it.remove();
                    }
                    int liveHallDataListSize = cachelist.size();
                    for (int i = liveHallDataListSize - 1; i >= 0; i--) {
                        LiveRoomInfo room = cachelist.get(i);
                        int roomId = room.getRoomId();
                        int roomInfoListSize = list.size();
                        for (int j = roomInfoListSize - 1; j >= 0; j--) {
                            Froom.RoomInfo info = list.get(j);
                            if (info.getRoomId() == roomId) {
                                return false;
                            }
                        }
                    }
                }
            } else {
                //返回的数据不足一页（81条）则没有后续页了
                if (roomInfoList.size() < 81) {
                    return false;
                }
                int liveHallDataListSize = fragment.roomList.size();
                // Any shared room id means the server repeated rooms, so no further page is
                // assumed.
                for (int i = liveHallDataListSize - 1; i >= 0; i--) {
                    LiveRoomInfo room = fragment.roomList.get(i);
                    int roomId = room.getRoomId();
                    int roomInfoListSize = roomInfoList.size();
                    for (int j = roomInfoListSize - 1; j >= 0; j--) {
                        Froom.RoomInfo info = roomInfoList.get(j);
                        if (info.getRoomId() == roomId) {
                            return false;
                        }
                    }
                }
            }

            return true;
        }

        private void applySongNames(Message msg, BaseListFragment fragment) {
            // Song names are cleared first, so rooms missing from the response end with an empty
            // name.
            Froom.SGetSongName songNames = (Froom.SGetSongName) msg.obj;
            List<Froom.SGetSongName.ISong> songLists = songNames.getSongsList();
            clearSongNames(fragment);
            for (Froom.SGetSongName.ISong song : songLists) {
                int userId = song.getUserId();
                String songName = song.getSongName();
                FxLog.debug(TAG, songName);
                for (LiveRoomInfo room : fragment.roomList) {
                    // Each song is applied to every room with the same user id.
                    if (room.getUserId() == userId) {
                        room.setSongName(songName);
                    }
                }
            }
            fragment.refreshSongNames();
        }


        private void clearSongNames(BaseListFragment fragment) {
            for (LiveRoomInfo roomInfo : fragment.roomList) {
                roomInfo.setSongName("");
            }
        }

    }

    /**
     * Replays a cached protobuf result into the handler as if it had just arrived with the given
     * what; nothing is sent when loading fails or finds no data.
     */
    public void sendCachedMessage(String key, Class classz, int what) {
        GeneratedMessage object = loadCache(key, classz);
        if (object != null) {
            Message msg = this.handler.obtainMessage();
            msg.what = what;
            msg.obj = object;
            msg.sendToTarget();
        }
    }

    /**
     * Stores the value as Gson JSON under key in FileCache; null values are skipped, and loadCache
     * reads it back with the same key.
     */
    public void saveCache(String key, Object value) {
        if (value == null) return;
        Gson g = new Gson();
        String data = g.toJson(value);
        FxLog.verbose(TAG, "保存  缓存key=" + key + "；缓存数据=" + data);
        FileCache.getInstance().saveToCache(FileCache.getInstance().stringToStream(data), key);
    }

    /**
     * Any exception during the read or parse is printed and yields null, as does Gson when the
     * cached string is null.
     */
    public <T extends GeneratedMessage> T loadCache(String key, Class<T> classz) {
        T t = null;
        try {
            String data = FileCache.getInstance().readFromCache(key);
            FxLog.verbose(TAG, "获取  缓存key=" + key + "；缓存数据=" + data);
            Gson g = new Gson();
            return g.fromJson(data, classz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Which pull gesture started the pending load; see refreshDirection.
     */
    private enum RefreshDirection {
        PullDown, PullUp
    }

    /**
     * Both loading methods do nothing when the layout has no first-loading view.
     */
    public void showFirstLoading() {
        if (firstLoadingView != null) {
            firstLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideFirstLoading() {
        if (firstLoadingView != null) {
            firstLoadingView.setVisibility(View.GONE);
        }
    }
}
