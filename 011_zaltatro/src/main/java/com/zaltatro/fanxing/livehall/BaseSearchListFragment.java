/*
 * Shows a paged, pull-to-refresh list of live rooms for a search screen. Subclasses supply the
 * page loader, the optional top, header and empty views, and extra message handling. Pages are
 * requested through the PageListener from createLoader, and results come back as messages to
 * RefreshHandler, which merges them into roomList, decides whether more pages exist and refreshes
 * both adapters. roomList, pageIndex, hasMore and refreshMode are shared between the listeners and
 * the handler. A repeating runnable on mainHandler requests song names for the listed users every
 * 30 seconds while the fragment is resumed. A tap on a row opens an interview, a profile or a live
 * room, depending on the room.
 */
package com.zaltatro.fanxing.livehall;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.adapter.LiveHallAdapter;
import com.zaltatro.fanxing.livehall.adapter.WrapperAdapter;
import com.zaltatro.fanxing.livehall.bean.LiveRoomInfo;
import com.zaltatro.fanxing.livehall.callback.BannerNavigator;
import com.zaltatro.fanxing.livehall.callback.PageListener;
import com.zaltatro.fanxing.livehall.loader.SongNameLoader;
import com.zaltatro.fanxing.information.activity.InformationMyInfoFragment;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity;
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.util.Assert;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.proto.show.Froom;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import com.zaltatro.fanxing.R;

/**
 * 直播大厅搜索列表Fragment基类
 */
public abstract class BaseSearchListFragment extends DelegateFragment {

    /**
     * Inner adapter wrapped by wrapperAdapter; it also controls multi-choice mode, receives
     * scroll-state changes and gets onDestroy with the view.
     */
    protected LiveHallAdapter adapter;
    protected PullToRefreshListView listView;//下拉刷新控件
    private View firstLoadingView;//第一次加载的等待view
    private LinearLayout topContainer;//顶部容器
    public EditText searchEdit;

    public ImageButton searchButton;
    public View searchCancelView;
    /**
     * Bound to the looper of the thread that constructs the fragment; it carries only the
     * song-name polling runnable, so removeCallbacks on it never drops list messages queued on
     * handler.
     */
    private Handler mainHandler = new Handler();

    private static final String TAG = BaseSearchListFragment.class.getSimpleName();

    /**
     * Created in setupAdapter during onViewCreated, so it is null before then; onActivityCreated
     * and the pull-up callback rely on that order.
     */
    private RefreshHandler handler;

    //每页数据最大数
    private static final int PAGE_COUNT = 80;
    /**
     * Outer adapter actually set on the list; it forwards row taps to itemClickListener and draws
     * a footer whose state is set only in setupAdapter.
     */
    private WrapperAdapter<LiveHallAdapter> wrapperAdapter;

    // 记录最后点击条目的系统时间
    private long lastClickTime = System.currentTimeMillis();


    /**
     * Built with handler in setupAdapter; songNameRunnable calls it with the user ids of the
     * listed rooms.
     */
    private SongNameLoader songNameRequester;

    // 当前请求页码
    private int pageIndex = PAGE_FIRST;
    /**
     * pageIndex starts at this value and returns to it in refreshData; handleRoomList advances it
     * by one after each page that leaves hasMore true.
     */
    private static final int PAGE_FIRST = 1;
    /**
     * Set by checkHasMore after each non-empty page; when false a pull-up shows a toast instead of
     * requesting, until refreshData sets it back to true.
     */
    private boolean hasMore = true;
    /**
     * PullDown makes the next non-empty or empty page replace roomList; PullUp makes it append.
     */
    private enum RefreshMode {PullDown, PullUp}

    /**
     * Backs the adapter directly; rows stay unique by room id because handleRoomList adds only ids
     * not yet present.
     */
    protected List<LiveRoomInfo> roomList = new ArrayList<LiveRoomInfo>();
    /**
     * Set to PullUp by the pull-up callback and back to PullDown only by refreshData, so it holds
     * the direction that last started a request.
     */
    private RefreshMode refreshMode = RefreshMode.PullDown;

    /**
     * Supplied by the subclass in setupRefresh; requestMore and refreshData skip loading when it
     * is null.
     */
    private PageListener roomListLoader;

    /**
     * Handles row taps from wrapperAdapter. lastClickTime starts at construction time, so taps in
     * the first two seconds after the fragment is created do nothing: a tap 1500 ms later gives a
     * difference of 1500, which is not above 2000.
     */
    private WrapperAdapter.ItemClickListener itemClickListener = new WrapperAdapter.ItemClickListener() {
        @Override
        public void onItemClick(int viewType, int position) {

            FxLog.info("Rinfon", "Click");

            // Ignores positions outside roomList, which protects the get calls below if the list
            // has changed size.
            if (null == roomList || position >= roomList.size() || position < 0) {
                return;
            }

            // In multi-choice mode a tap only toggles the row's selection and never navigates or
            // touches lastClickTime.
            if (adapter.getViewMode() == LiveHallAdapter.ViewMode.CHOICE_MULTIPLE) {
                adapter.toggleChoice(position);
                return;
            }

            // Throttles navigation to one tap per 2000 ms. lastClickTime is stamped in the
            // offline and live-room branches below.
            if (System.currentTimeMillis() - lastClickTime > 2000) {
                LiveRoomInfo room = roomList.get(position);

                int roomId = room.getRoomId();

                // Rooms with id 0 are never opened.
                if (roomId != 0) {
                    // Interview rooms open the interview screen, and the status check below runs
                    // only for other rooms.
                    if (roomList.get(position).isInterviewRoom()) {
                        BannerNavigator.openStarInterview(getActivity(), roomId, roomId);
                    } else if (roomList.get(position).getStatus() != 1) {
                        //跳转直播间
                        //不在线
                        Bundle bundle = new Bundle();
                        // Opens InformationMyInfoFragment for the room's owner rather than the
                        // room itself.
                        bundle.putBoolean("flag_has_menu", false);
                        bundle.putLong("cur_user_id", GlobalUser.getFanxingId());
                        bundle.putLong("target_user_id", room.getUserId());
                        startFragment(InformationMyInfoFragment.class, bundle);
                        lastClickTime = System.currentTimeMillis();
                    } else {
                        // Status 1 is the only value that enters the live room, which is
                        // identified by its id as a string.
                        LiveRoomActivity.startLiveRoom(getActivity(), String.valueOf(roomList.get(position).getRoomId()));
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            }

        }
    };

    /**
     * The first callback restarts from page one through refreshData; the second marks the request
     * as PullUp and then either queues MSG_REQUEST_MORE_DATA or, when the last page left hasMore
     * false, shows a toast and calls listView.k().
     */
    private PullToRefreshBase.f<ListView> refreshListener =
            new PullToRefreshBase.f<ListView>() {
                @Override
                public void a(PullToRefreshBase<ListView> refreshView) {
                    FxLog.debug(TAG, "onPullDownToRefresh MSG_REFRESH_DATA");
                    refreshData();
                }

                @Override
                public void b(PullToRefreshBase<ListView> refreshView) {
                    refreshMode = RefreshMode.PullUp;
                    if (hasMore) {
                        // Goes through handler rather than calling requestMore directly, so the
                        // request runs after this callback returns.
                        handler.sendEmptyMessage(RefreshHandler.MSG_REQUEST_MORE_DATA);
                    } else {
                        Toast.makeText(getActivity(), "没有更多数据了。。。", Toast.LENGTH_SHORT).show();
                        listView.k();
                    }
                }
            };

    /**
     * Forwards scroll state to the adapter: idle versus any other state.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                adapter.onScrollIdle();
            } else {
                adapter.onScrolling();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

    };

    private PullToRefreshBase.c lastItemVisibleListener =
            new PullToRefreshBase.c() {
                @Override
                public void a() {
                    listView.a();
                }
            };

    /**
     * Reposts itself every 30 seconds whether or not a request was sent, so it keeps running until
     * onPause or the next remove-then-post removes it.
     */
    private Runnable songNameRunnable = new Runnable() {
        @Override
        public void run() {
            List<Integer> userIdList = collectUserIds();

            // collectUserIds gives an empty list when there are no rooms or the first room id is
            // not above 0; then no request is sent but polling continues.
            if (userIdList.size() > 0) {
                songNameRequester.loadSongNames(getActivity(), collectUserIds());
                FxLog.debug(TAG, "Request Song Name");
            }
            FxLog.debug(TAG, "Request Song Name Looper");
            //每半分钟刷新1次
            mainHandler.postDelayed(songNameRunnable, (long)(30 * 1000));
        }
    };

    /**
     * Only inflates and binds views; listeners, adapter and handler are attached afterwards in
     * onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FxLog.debug(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.fx_livehall_search_fragment, container, false);
        this.listView = (PullToRefreshListView) view.findViewById(R.id.fx_livehall_listview);
        this.firstLoadingView = view.findViewById(R.id.fx_livehall_first_loading_view);
        this.searchEdit = (EditText) view.findViewById(R.id.fx_live_search_et);
        this.searchButton = (ImageButton) view.findViewById(R.id.fx_search_button);
        this.searchCancelView = view.findViewById(R.id.fx_live_search_et_cancel);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FxLog.debug(TAG, ("onViewCreated"));
        // Order matters: setupRefresh needs listView, and setupAdapter creates handler,
        // songNameRequester and the adapters that later callbacks, polling and onActivityCreated
        // use.
        setupTopView(view);
        setupRefresh();
        setupAdapter();
        markViewReady();
        getTitleBar().setTitle("搜索");
        getTitleBar().setMoreVisible(false);
        // The title bar back button runs searchClickListener, which closes the page.
        getTitleBar().setOnBackClickListener(searchClickListener);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loads only when no rooms are held, so a recreated view over the fragment's kept roomList
        // is not refetched.
        if (roomList.size() == 0) {
            if (shouldRefreshOnActivityCreated()) {
                FxLog.debug(TAG, ("onActivityCreated MSG_REFRESH_DATA"));
                // Removing any queued refresh first keeps at most one pending MSG_REFRESH_DATA;
                // the 600 ms delay postpones the first load after creation.
                handler.removeMessages(RefreshHandler.MSG_REFRESH_DATA);
                handler.sendEmptyMessageDelayed(RefreshHandler.MSG_REFRESH_DATA, 600);
            }
        }
        FxLog.debug(TAG, ("onActivityCreated"));
    }

    @Override
    public void onResume() {

        super.onResume();
        listView.k();
        // Removing before posting means resuming twice, or resuming right after setupRefresh
        // posted, leaves one pending poll instead of two.
        mainHandler.removeCallbacks(songNameRunnable);
        mainHandler.postDelayed(songNameRunnable, (long) (30 * 1000));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops song-name polling while paused; list messages on handler are not affected.
        mainHandler.removeCallbacks(songNameRunnable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.onDestroy();
    }

    /**
     * Subclasses return false to skip the automatic first load in onActivityCreated.
     */
    protected boolean shouldRefreshOnActivityCreated() {
        return true;
    }

    private void setupTopView(View view) {
        // The container is shown only when the subclass supplies a top view; a null top view hides
        // it.
        topContainer = (LinearLayout) view.findViewById(R.id.fx_live_classify_top_container);

        View topView = createTopView();
        if (topView != null) {
            topContainer.setVisibility(View.VISIBLE);
            topContainer.addView(topView);
        } else {
            topContainer.setVisibility(View.GONE);
        }
    }

    private void setupRefresh() {

        // The loader is created here, before any refresh message can be handled, since refreshData
        // and requestMore read roomListLoader.
        roomListLoader = createLoader();
        listView.setOnRefreshListener(refreshListener);
        listView.setOnScrollListener(scrollListener);
        listView.setOnLastItemVisibleListener(lastItemVisibleListener);
        // Starts song-name polling once views are ready; onResume reposts it with the same
        // remove-then-post pattern.
        mainHandler.removeCallbacks(songNameRunnable);
        mainHandler.postDelayed(songNameRunnable, (long)(30 * 1000));

    }

    private void setupAdapter() {

        handler = new RefreshHandler(this);
        songNameRequester = new SongNameLoader(handler);

        View headerView = createHeaderView();
        View emptyView = createEmptyView();

        // 在设置适配器之前添加头View
        if (headerView != null) {
            ((ListView) listView.getRefreshableView()).addHeaderView(headerView);
        }

        // With no empty view from the subclass, none is set on the list.
        if(null != emptyView) {
            listView.setEmptyView(emptyView);
        }

        // Turns off overscroll on the inner ListView.
        ViewCompat.setOverScrollMode(listView.getRefreshableView(),
                ViewCompat.OVER_SCROLL_NEVER);

        // LiveHallAdapter receives roomList itself, so clear and add calls on roomList in
        // RefreshHandler change what it shows once refreshAdapters runs.
        adapter = new LiveHallAdapter(getActivity(), roomList);
        wrapperAdapter = new WrapperAdapter<LiveHallAdapter>(getActivity(), adapter);

        // The fragment sets the footer state only here.
        wrapperAdapter.setFooterState(3);
        wrapperAdapter.setOnItemClickListener(itemClickListener);

        listView.setAdapter(wrapperAdapter);
    }

    /**
     * Runs for MSG_REQUEST_MORE_DATA; pageIndex already names the next page because handleRoomList
     * advanced it. For example, after page 1 returns 80 new rooms pageIndex is 2, so this loads
     * page 2.
     */
    private void requestMore() {
        listView.setRefreshing(true);
        if (roomListLoader != null) {
            roomListLoader.loadPage(pageIndex);
        }
    }

    /**
     * Used by the handler when a result object is missing or the main list request fails.
     */
    private void showEmpty() {
        showNoData();
    }

    /**
     * Collects the user id of every listed room for the song-name request, but only when the first
     * room has a positive id; otherwise, and for an empty list, it returns an empty list.
     */
    private List<Integer> collectUserIds() {
        List<Integer> roomUseridList = new ArrayList<Integer>();

        Assert.assertNotNull(roomList);

        if (roomList.size() > 0) {
            if (roomList.get(0).getRoomId() > 0) {
                for (LiveRoomInfo info : roomList) {
                    roomUseridList.add(info.getUserId());
                }
            }
        }

        return roomUseridList;
    }

    /**
     * 刷新所有adapter
     */
    protected void refreshAdapters() {
        // Both are notified because the list shows wrapperAdapter while the rows come from
        // adapter.
        adapter.notifyDataSetChanged();
        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * Exposes handler to subclasses; it is null until onViewCreated has run.
     */
    protected Handler getHandler() {
        return handler;
    }

    /**
     * 刷新数据
     */
    protected void refreshData() {
        // Resets paging state before reloading, so the next result replaces roomList instead of
        // appending, and paging restarts from PAGE_FIRST.
        hasMore = true;
        refreshMode = RefreshMode.PullDown;
        pageIndex = PAGE_FIRST;

        if (roomListLoader != null) {
            roomListLoader.reload();
        }
    }

    /**
     * Returns the page source used by refreshData through reload and by requestMore through
     * loadPage; if it returns null, nothing is requested.
     */
    protected abstract PageListener createLoader();
    /**
     * 提供顶部View，如果为空则不显示
     */
    protected abstract View createTopView();

    /**
     * 提供emptyView，如果为null则不设置
     */
    protected abstract View createEmptyView();

    /**
     * 是否需要headerView，需要就返回一个View
     */
    protected abstract View createHeaderView();

    /**
     * 直播大厅列表收到的每条消息都会传给子类，子类可在此处理其他消息
     */
    protected abstract void onExtraMessage(Message msg);

    /**
     * Called for a null page, for an empty page, and through showEmpty for missing results and the
     * main list failure.
     */
    protected abstract void showNoData();


    /**
     * 子页面用到的Handler
     */
    static class RefreshHandler extends Handler {

        /**
         * Weak reference, so queued or delayed messages do not keep a discarded fragment
         * reachable.
         */
        private final WeakReference<BaseSearchListFragment> fragmentRef;
        /**
         * Message codes handled in the switch below; codes missing from the switch still reach
         * onExtraMessage.
         */
        public static final int MSG_LIST_REFERSH_SUCCESS = 16;
        public static final int MSG_LIST_REFERSH_FAIL = 17;
        public static final int CLASSIFY_AREA_REQUEST_SUCCESS = 272;
        public static final int CLASSIFY_AREA_REQUEST_FAIL = 273;
        public static final int CLASSIFY_STYLE_REQUEST_SUCCESS = 264;
        public static final int CLASSIFY_STYLE_REQUEST_FAIL = 265;
        public static final int CLASSIFY_LEVEL_REQUEST_SUCCESS = 262;
        public static final int CLASSIFY_LEVEL_REQUEST_FAIL = 263;
        public static final int CLASSIFY_CHOICE_REQUEST_SUCCESS = 260;
        public static final int CLASSIFY_CHOICE_REQUEST_FAIL = 261;
        public static final int MSG_REQUEST_MORE_DATA = 22;
        /**
         * 搜索返回成功
         */
        public static final int MSG_SEARCH_REQUEST_SUCCESS = 24;
        public static final int MSG_SONG_NAME_SUCCESS = 18;
        public static final int MSG_SONG_NAME_FAIL = 19;
        public static final int MSG_LIST_ABOUTME_REQUEST_SUCCESS = 65537;
        public static final int MSG_LIST_ABOUTME_REQUEST_FAIL = 65538;
        public static final int MSG_LIST_REFERSH_SUCCESS_WITHOUT_DATA = 25;
        public static final int MSG_REFRESH_DATA = 23;

        public RefreshHandler(BaseSearchListFragment fragment) {
            this.fragmentRef = new WeakReference<BaseSearchListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            BaseSearchListFragment fragment = fragmentRef.get();
            // Messages arriving after the fragment is collected or detached are dropped entirely,
            // including the onExtraMessage call.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }

            switch (msg.what) {
                // These results only call listView.k(); roomList and the adapters stay as they
                // were.
                case MSG_LIST_REFERSH_SUCCESS_WITHOUT_DATA:
                case CLASSIFY_LEVEL_REQUEST_FAIL:
                case CLASSIFY_STYLE_REQUEST_FAIL:
                case CLASSIFY_AREA_REQUEST_FAIL:
                case MSG_LIST_ABOUTME_REQUEST_FAIL:
                    fragment.listView.k();
                    break;
                // A null result shows the empty state; a null or empty room list is reported as a
                // failure, and a non-empty one as a success.
                case MSG_LIST_REFERSH_SUCCESS: {

                    Froom.SRoomTypeList dataList = (Froom.SRoomTypeList) msg.obj;

                    if (dataList != null) {
                        handleRoomList(dataList.getRoomInfoList(), fragment);
                    } else {
                        fragment.showEmpty();
                    }
                    if (dataList != null && dataList.getRoomInfoCount() > 0) {
                        FxLog.info("Rinfon", "直播页加载成功MSG_LIST_REFERSH_SUCCESS");
                        EventReporter.reportSuccess(fragment.getActivity(), 100102);
                    } else {
                        FxLog.info("Rinfon", "直播页加载失败MSG_LIST_REFERSH_FAIL in else");
                        EventReporter.reportFailure(fragment.getActivity(), 100102);
                    }
                }
                break;
                // Same handling as MSG_LIST_REFERSH_SUCCESS, for a grouped room list.
                case CLASSIFY_CHOICE_REQUEST_SUCCESS: {
                    Froom.SGroupRoomList dataList = (Froom.SGroupRoomList) msg.obj;

                    if (dataList != null) {
                        handleRoomList(dataList.getRoomInfoList(), fragment);
                    } else {
                        fragment.showEmpty();
                    }

                    if (dataList != null && dataList.getRoomInfoCount() > 0) {
                        FxLog.info("Rinfon", "直播页加载成功:CLASSIFY_CHOICE_REQUEST_SUCCESS");
                        EventReporter.reportSuccess(fragment.getActivity(), 100102);
                    } else {
                        FxLog.info("Rinfon", "直播页加载失败:CLASSIFY_CHOICE_REQUEST_FAIL in else");
                        EventReporter.reportFailure(fragment.getActivity(), 100102);
                    }

                }
                break;
                // Song names arrive on this handler because songNameRequester was built with it.
                case MSG_SONG_NAME_SUCCESS: {
                    FxLog.info("Rinfon", "MSG_SONG_NAME_SUCCESS:直播页听歌识曲获取成功");
                    EventReporter.reportSuccess(fragment.getActivity(), 100106);
                    handleSongNames(msg, fragment);
                }
                break;
                // Among the failure codes, only this one also shows the empty state.
                case MSG_LIST_REFERSH_FAIL:
                    FxLog.info("Rinfon", "直播页加载失败MSG_LIST_REFERSH_FAIL");
                    EventReporter.reportFailure(fragment.getActivity(), 100102);
                    fragment.listView.k();
                    fragment.showEmpty();
                    break;
                case CLASSIFY_CHOICE_REQUEST_FAIL:
                    FxLog.info("Rinfon", "直播页加载失败CLASSIFY_CHOICE_REQUEST_FAIL");
                    EventReporter.reportFailure(fragment.getActivity(), 100102);
                    fragment.listView.k();
                    break;
                case MSG_SONG_NAME_FAIL:
                    FxLog.info("Rinfon", "MSG_SONG_NAME_FAIL:直播页听歌识曲获取失败");
                    EventReporter.reportFailure(fragment.getActivity(), 100106);
                    fragment.listView.k();
                    break;
                // Style, area, level, about-me and search results go through handleRoomList like
                // the others but report nothing to EventReporter.
                case CLASSIFY_STYLE_REQUEST_SUCCESS: {
                    FxLog.info("Rinfon", "CLASSIFY_STYLE_REQUEST_SUCCESS");
                    Froom.SRoomStyleList dataList = (Froom.SRoomStyleList) msg.obj;
                    if (dataList != null) {
                        handleRoomList(dataList.getRoomInfoList(), fragment);
                    } else {
                        fragment.showEmpty();
                    }

                }
                break;
                case CLASSIFY_AREA_REQUEST_SUCCESS: {
                    FxLog.info("Rinfon", "CLASSIFY_AREA_REQUEST_SUCCESS");
                    Froom.SRoomAreaList dataList = (Froom.SRoomAreaList) msg.obj;

                    if (dataList != null) {
                        handleRoomList(dataList.getRoomInfoList(), fragment);
                    } else {
                        fragment.showEmpty();
                    }

                }
                break;
                case CLASSIFY_LEVEL_REQUEST_SUCCESS: {
                    FxLog.info("Rinfon", "CLASSIFY_LEVEL_REQUEST_SUCCESS");
                    FxLog.debug(TAG, String.valueOf(msg.obj));
                    Froom.SRoomLevelList dataList = (Froom.SRoomLevelList) msg.obj;

                    if (dataList != null) {
                        handleRoomList(dataList.getRoomInfoList(), fragment);
                    } else {
                        fragment.showEmpty();
                    }

                }
                break;
                case MSG_LIST_ABOUTME_REQUEST_SUCCESS: {
                    FxLog.info("Rinfon", "MSG_LIST_ABOUTME_REQUEST_SUCCESS");
                    Froom.SRoomAboutMeList dataList = (Froom.SRoomAboutMeList) msg.obj;

                    if (dataList != null) {
                        handleRoomList(dataList.getRoomInfoList(), fragment);
                    } else {
                        fragment.showEmpty();
                    }
                }
                break;
                // Queued by the pull-up callback while hasMore is true.
                case MSG_REQUEST_MORE_DATA:
                    FxLog.info("Rinfon", "MSG_REQUEST_MORE_DATA");
                    // 请求更多数据
                    fragment.requestMore();
                    break;

                case MSG_SEARCH_REQUEST_SUCCESS: {
                    Froom.SRoomTypeList dataList = (Froom.SRoomTypeList) msg.obj;
                    if (dataList != null) {
                        handleRoomList(dataList.getRoomInfoList(), fragment);
                    } else {
                        fragment.showEmpty();
                    }
                }
                    break;
                // Queued from onActivityCreated with a 600 ms delay.
                case MSG_REFRESH_DATA: {
                    FxLog.info("Rinfon", "MSG_REFRESH_DATA");
                    // 加载第一页数据
                    fragment.refreshData();
                }
                break;
            }

            // Runs after the built-in handling for every message that passed the check above, so
            // subclasses see list updates already applied.
            fragment.onExtraMessage(msg);

        }

        /**
         * 处理请求到的直播间列表
         */
        private void handleRoomList(List<Froom.RoomInfo> dataList, BaseSearchListFragment fragment) {
            // listView.k() runs first for every outcome, including null and empty pages.
            fragment.listView.k();
            // A null list leaves roomList unchanged and shows the no-data state.
            if (null == dataList) {
                fragment.showEmpty();
                fragment.showNoData();
                fragment.refreshAdapters();
                return;
            }
            // An empty page clears roomList on a pull-down and leaves paging and hasMore untouched.
            if (dataList.size() == 0) {
                if (fragment.refreshMode == RefreshMode.PullDown) {
                    fragment.roomList.clear();
                }
                fragment.showNoData();
                fragment.refreshAdapters();
                return;
            }

            // Clearing before checkHasMore means a pull-down compares against an empty list, so
            // any page of 80 counts as having more. For example, a pull-down gets 80 rooms: the
            // list is cleared, checkHasMore returns true, pageIndex goes from 1 to 2 and the mode
            // becomes BOTH.
            if (fragment.refreshMode == RefreshMode.PullDown) {
                fragment.roomList.clear();
            }

            fragment.hasMore = checkHasMore(fragment, dataList);

            for (Froom.RoomInfo roomInfo : dataList) {

                // Prefers the photo path and falls back to the image path when the photo path is
                // null or empty.
                String iconUrl = "";
                if (TextUtils.isEmpty(roomInfo.getPhotoPath())) {
                    iconUrl = roomInfo.getImgPath();
                } else {
                    iconUrl = roomInfo.getPhotoPath();
                }

                // An interview flag of exactly 1 marks an interview room; any other value does
                // not.
                LiveRoomInfo room = new LiveRoomInfo(roomInfo.getStatus(),
                        roomInfo.getUserId(), roomInfo.getRoomId(),
                        roomInfo.getViewerNum(), iconUrl,
                        roomInfo.getNickName(), roomInfo.getSongName(),
                        roomInfo.getIsHasSubscribe(), roomInfo.getIsInterviewRoom() == 1);
                // Skips rooms already listed, so overlapping pages add only new ids; each check
                // scans the whole roomList.
                if (!containsRoom(fragment, room.getRoomId())) {
                    fragment.roomList.add(room);
                }
            }
            // With more pages, pageIndex moves on and the mode becomes BOTH; otherwise the mode
            // becomes PULL_FROM_START and pageIndex stays.
            if (fragment.hasMore) {
                fragment.pageIndex++;
                fragment.listView.setMode(PullToRefreshBase.b.BOTH);
            } else {
                fragment.listView.setMode(PullToRefreshBase.b.PULL_FROM_START);
            }
            fragment.refreshAdapters();
        }

        /**
         * 判断该房间是否已经存在列表中
         */
        private boolean containsRoom(BaseSearchListFragment fragment, int roomid) {
            for (LiveRoomInfo room : fragment.roomList) {
                if (room.getRoomId() == roomid) {
                    return true;
                }
            }
            return false;
        }

        private boolean checkHasMore(BaseSearchListFragment fragment, List<Froom.RoomInfo> dataList) {

            boolean hasMore = false;

            // Needs at least PAGE_COUNT rows. For example, a page of 79 rooms gives false,
            // while a full page of 80 rooms gets the overlap check.
            if (dataList.size() < PAGE_COUNT) {
                return hasMore;
            }

            // Compares every listed room against every new room, newest entries first; one shared
            // id is enough to stop paging. For example, on a pull-up, 80 new rooms with one id
            // already in roomList give false, so pageIndex does not advance.
            int liveHallDataListSize = fragment.roomList.size();
            for (int i = liveHallDataListSize - 1; i >= 0; i--) {
                // 从最新一页开始比较
                LiveRoomInfo room = fragment.roomList.get(i);
                int roomId = room.getRoomId();
                int roomInfoListSize = dataList.size();
                for (int j = roomInfoListSize - 1; j >= 0; j--) {
                    // 从最新一页开始比较
                    Froom.RoomInfo roomInfo = dataList.get(j);
                    if (roomInfo.getRoomId() == roomId) {
                        // 本地列表中已经包含此roomid的房间，说明没有新的房间，无需继续请求数据
                        return hasMore;
                    }
                }
            }

            // A full page with no id in common with roomList means another page may exist.
            return true;
        }


        /**
         * 用返回的歌名更新roomList中对应主播的歌名
         */
        private void handleSongNames(Message msg, BaseSearchListFragment fragment) {
            // The reply replaces all song names: clearSongNames first blanks every room, so rooms
            // whose user is absent from the reply end with an empty song name.
            Froom.SGetSongName songNames = (Froom.SGetSongName) msg.obj;
            List<Froom.SGetSongName.ISong> songLists = songNames.getSongsList();

            clearSongNames(fragment);

            for (Froom.SGetSongName.ISong song : songLists) {
                int userId = song.getUserId();
                String songName = song.getSongName();
                FxLog.debug(TAG, songName);

                //range search the roomlist;
                for (LiveRoomInfo room : fragment.roomList) {
                    // Every room of a matching user gets the name, not only the first one found.
                    if (room.getUserId() == userId) {
                        room.setSongName(songName);
                    }
                }
            }

            fragment.refreshAdapters();
        }

        /**
         * 清空songName 为下次填充做准备
         */
        private void clearSongNames(BaseSearchListFragment fragment) {
            for (LiveRoomInfo room : fragment.roomList) {
                room.setSongName("");
            }
        }
    }

    /**
     * Waits 100 ms on the main looper, then hides the soft keyboard and finishes the page.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //退出搜索页面
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    NetworkUtils.hideSoftInput(activity);
                    finish();
                }
            }, 100);
        }
    };

}
