/*
 * Shows a pull-to-refresh list of live rooms and leaves the top view, the header view, the data
 * loader and extra message handling to subclasses. A pull down calls refreshData, which resets to
 * page 1 and calls the loader's refresh; a pull up posts message 22, which leads to
 * loadPage(pageIndex). Loaded pages come back as messages to FragmentHandler, which merges rooms
 * into roomList (the list the adapter was built with) and updates pageIndex, hasMore and the pull
 * mode. While the fragment is resumed, a runnable asks for song names of live rooms every 15
 * seconds and writes the results into those same RoomInfo objects.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zaltatro.fanxing.livehall.adapter.CityLiveListAdapter;
import com.zaltatro.fanxing.livehall.bean.LiveClassifyItem;
import com.zaltatro.fanxing.livehall.fragment.CityLbsLiveFragment;
import com.zaltatro.fanxing.livehall.logic.DataLoadListener;
import com.zaltatro.fanxing.livehall.logic.datahelper.SongNameHelper;
import com.zaltatro.fanxing.pro.imp.CityLbsList;
import com.zaltatro.fanxing.pro.imp.ISong;
import com.zaltatro.fanxing.pro.imp.SGetSongName;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.pro.imp.classify.SRoomAreaList;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Assertions;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseListLiveFragment extends DelegateFragment {

    private static final String TAG = BaseListLiveFragment.class.getSimpleName();
    protected PullToRefreshListView listView;
    protected CityLiveListAdapter adapter;
    private LinearLayout classifyTopContainer;
    protected View emptyView;
    private View firstLoadingView;
    /**
     * Created in initAdapter. The pull-up listener, the refresh tip and refreshData use it without
     * a null check, so they need onViewCreated to have run.
     */
    private FragmentHandler handler;
    /**
     * Set from createDataLogic in initListView; loadMore and refreshData skip the request while it
     * is null.
     */
    private DataLoadListener dataLogic;
    /**
     * Set again after each room entry in enterRoom.
     */
    protected long lastEnterTime = System.currentTimeMillis();
    private SongNameHelper dataHelper;
    /**
     * The next page to request. It starts at 1, refreshData resets it to 1, and a list handler
     * adds one after each page that hasMorePage counts as full.
     */
    protected int pageIndex = 1;
    private View refreshTipView;
    /**
     * Controls pull-up: when false, a pull up shows a toast instead of loading a page.
     */
    protected boolean hasMore = true;
    /**
     * Created on the thread that constructs the fragment; it runs the song-name runnable chain.
     */
    private Handler mainHandler = new Handler();
    /**
     * A list handler clears roomList before adding rooms only when this is PullDown, so pull-up
     * pages are appended.
     */
    private RefreshDirection refreshDirection = RefreshDirection.PullDown;
    private enum RefreshDirection {
        PullDown, PullUp
    }
    protected View titleLayout;
    protected TextView titleText;
    /**
     * When true, onResume and onPause report page start and stay time; umsStartTime stays -1 until
     * the first start.
     */
    public boolean umsEnabled = false;
    public long umsStartTime = -1;
    /**
     * Set by a tap on the refresh tip and used once by the next list response, which scrolls to
     * the top and then clears it.
     */
    public boolean scrollToTopOnLoad = false;
    /**
     * The adapter is built with this list, and the handler adds, clears and edits entries in it
     * directly.
     */
    protected List<RoomInfo> roomList = new ArrayList<RoomInfo>();
    /**
     * Read from the fragment arguments in onViewCreated; enterRoom reports it only when it is not
     * empty.
     */
    private String enterEventId = "";
    private RelativeLayout footerLayout;
    private View noLiveLayout; //暂无推荐主播
    /**
     * The most recent list response and the fragment that received it are kept so that
     * onNoLiveClicked can replay the page unfiltered.
     */
    SRoomAreaList roomAreaList;
    CityLbsList cityLbsList;
    BaseListLiveFragment ownerFragment;
    private List<LiveClassifyItem.ItemName> classifyItems;
    private LayoutInflater inflater;   //布局对象
    /**
     * While true, only rooms with status 1 are added and the footer appears for the rest;
     * onNoLiveClicked sets it to false, and nothing in this class sets it back.
     */
    public boolean filterLiveOnly = true;
    /**
     * Tracks whether footerLayout is attached, so initFooter adds it only once.
     */
    public boolean footerAdded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        this.inflater = inflater;
        View rootView = inflater.inflate(R.layout.fx_livehall_fragment_new, container, false);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.fx_livehall_listview);
        firstLoadingView = rootView.findViewById(R.id.fx_livehall_first_loading_view);
        listView.getLoadingLayoutProxy().setLastUpdatedLabel("");
        setListView((AbsListView) listView.getRefreshableView());
        emptyView = rootView.findViewById(R.id.fx_empty_view);
        titleLayout = rootView.findViewById(R.id.fx_title_layout);
        titleText = (TextView) rootView.findViewById(R.id.fx_title_text);
        return rootView;
    }

    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.debug(TAG, "onViewCreated");
        // The order matters: initTopContainer finds refreshTipView, which initNewLiveTip needs;
        // initFooter uses the inflater kept in onCreateView; initAdapter creates the handler. The
        // footer and header are added before setAdapter, which older ListView versions require.
        initTopContainer(view);
        initFooter();
        initListView();
        initAdapter();
        initClassifyItems();
        initNewLiveTip();
        if (getArguments() != null) {
            enterEventId = getArguments().getString("EXTRA_ENTER_ROOM_EVENT_ID", "");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug(TAG, "onActivityCreated");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes any refresh indicator that was still running before the fragment was resumed.
        listView.onRefreshComplete();
        // Removing before posting keeps a single chain of the self-rescheduling song-name
        // runnable, even across repeated resumes.
        mainHandler.removeCallbacks(songNameRequester);
        mainHandler.post(songNameRequester);
        if (umsEnabled) {
            UmsReporter.onPageStart(getActivity());
            umsStartTime = SystemClock.elapsedRealtime();
        }
        Logger.debug(TAG, "onResume..");
        if (refreshTipView.getVisibility() == View.VISIBLE) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the 15-second song-name chain while the fragment is not visible.
        mainHandler.removeCallbacks(songNameRequester);
        // A positive start time means onPageStart was reported, so the page end is reported only
        // in pairs.
        if (umsEnabled && umsStartTime > 0) {
            UmsReporter.onPageEnd(getActivity(), EventIds.LIVE_HALL_STAY_TIME, umsStartTime);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages, including the delayed five-minute refresh-tip message.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    // 初始化头部视图
    private void initTopContainer(View rootView) {
        classifyTopContainer = (LinearLayout) rootView.findViewById(R.id.fx_live_classify_top_container);
        ImageView statusView = (ImageView) rootView.findViewById(R.id.comm_statusbar_view);
        View topView = getTopView();
        // The top container and the status-bar strip are shown only when the subclass supplies a
        // top view; otherwise both are hidden.
        if (topView != null) {
            classifyTopContainer.setVisibility(View.VISIBLE);
            classifyTopContainer.addView(topView);
            statusView.setVisibility(View.VISIBLE);
            NetworkUtils.adjustStatusBarView(rootView.findViewById(R.id.comm_statusbar_view), getActivity(), true);
        } else {
            statusView.setVisibility(View.GONE);
            classifyTopContainer.setVisibility(View.GONE);
        }
        // Looked up here because initNewLiveTip, onResume, refreshData and the handler all use it.
        refreshTipView = rootView.findViewById(R.id.fx_live_refresh);
    }

    protected abstract View getHeaderView();

    protected abstract View getTopView();

    // 初始化列表视图
    private void initListView() {
        // The loader is created before the listeners are set, so a pull can reach it.
        dataLogic = createDataLogic();
        listView.setOnRefreshListener(refreshListener);
        listView.setOnLastItemVisibleListener(lastItemListener);
    }

    protected abstract DataLoadListener createDataLogic();

    // 初始化分类
    private void initClassifyItems() {
        // A fixed list of item ids paired with string resources, built on each view creation.
        classifyItems = new ArrayList<LiveClassifyItem.ItemName>();
        classifyItems.add(new LiveClassifyItem.ItemName(1, getResources().getString(R.string.main_anchor_good_sound), null));
        classifyItems.add(new LiveClassifyItem.ItemName(2, getResources().getString(R.string.main_anchor_idol), null));
        classifyItems.add(new LiveClassifyItem.ItemName(3, getResources().getString(R.string.main_anchor_new_sound), null));
        classifyItems.add(new LiveClassifyItem.ItemName(4, getResources().getString(R.string.main_anchor_show), null));
        classifyItems.add(new LiveClassifyItem.ItemName(5, getResources().getString(R.string.main_anchor_mood), null));
        classifyItems.add(new LiveClassifyItem.ItemName(8, getResources().getString(R.string.main_anchor_pop), null));
        classifyItems.add(new LiveClassifyItem.ItemName(7, getResources().getString(R.string.main_anchor_recommend), null));
    }

    // 初始化适配器
    private void initAdapter() {
        // The handler must exist before SongNameHelper, which sends song-name results to it.
        handler = new FragmentHandler(this);
        dataHelper = new SongNameHelper(handler);
        // 列表中添加header
        View headerView = getHeaderView();
        if (headerView != null) {
            ((ListView) listView.getRefreshableView()).addHeaderView(headerView);
        }
        // Turns off the platform over-scroll effect on the inner list.
        ViewCompat.setOverScrollMode(listView.getRefreshableView(), ViewCompat.OVER_SCROLL_NEVER);
        adapter = new CityLiveListAdapter(roomList, mActivity);
        adapter.setClickListener(new CityLiveListAdapter.OnRoomClickListener<RoomInfo>() {
            @Override
            public void onRoomClick(RoomInfo room) {
                // Any exception from entering a room is printed and dropped, so a bad row does not
                // break the click handling of the list.
                try {
                    enterRoom(room);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        listView.setAdapter(adapter);
        ListViewUtil.configure((ListView) listView.getRefreshableView());
    }

    // 进入房间
    private void enterRoom(RoomInfo data) {
        // A room id of 0 is treated as no room and ignored.
        if (data.roomId == 0) {
            return;
        }
        // A room with status 1 but liveStatus 0 is marked live before entering. This changes the
        // RoomInfo held in roomList.
        if (data.status == 1 && data.liveStatus == 0) {
            data.liveStatus = 1;
        }
        EnterProxyBuilder builder = new EnterProxyBuilder();
        boolean fromLiveProxy = builder.setContext(getActivity()).setLiveStatus(data.getStatus()).setKugouId(data.kugouId).setRoomId(data.roomId).setSource(Source.KAN_CLASS).setSongName(data.getSongName()).setImgPath(data.getImgPath()).build().enter();
        // The enter event is reported only when enter() returns false and an event id was passed
        // in the arguments.
        if (!fromLiveProxy && !TextUtils.isEmpty(enterEventId)) {
            UmsReporter.reportEvent(getActivity(), enterEventId);
        }

        lastEnterTime = System.currentTimeMillis();
    }

    // 加载更多
    private void loadMore() {
        // Shows the refresh indicator and asks for pageIndex, which was already advanced past the
        // last full page.
        listView.setRefreshing(true);
        if (dataLogic != null) {
            dataLogic.loadPage(pageIndex);
        }
    }

    /**
     * On a null city list, handleCityLbsList calls both this and onEmptyData, so subclasses get
     * onEmptyData twice in that case.
     */
    private void showEmptyData() {
        onEmptyData();
    }

    /**
     * 各个容器需要重载此回调
     */
    protected void onHasMoreChanged(boolean hasMore) {
    }

    /**
     * 各容器需要重写这里
     */
    protected void onRefreshCallback(boolean refresh) {
        // The default ignores the flag and always reloads from page 1.
        refreshData();
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            Logger.debug(TAG, "onPullDownToRefresh MSG_REFRESH_DATA");
            // Offline, the indicator is closed without a request and the current rows stay.
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                listView.onRefreshComplete();
            } else {
                refreshData();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Marks the next list response as a page to append rather than a replacement.
            refreshDirection = RefreshDirection.PullUp;
            if (hasMore) {
                // request more data
                handler.sendEmptyMessage(22);
            } else {
                Toast.makeText(getActivity(), "没有更多数据了。。。", Toast.LENGTH_SHORT).show();
                listView.onRefreshComplete();
            }
        }

    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Image loading is paused only during a fling and resumed for any other scroll state.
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

    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            listView.footerRefreshView();
        }
    };

    /**
     * 刷新页面，从第一页开始
     */
    protected void refreshData() {
        // Resets paging state before the request so that the response replaces the list.
        hasMore = true; // 需要加载更多数据
        refreshDirection = RefreshDirection.PullDown;
        pageIndex = 1;
        if (dataLogic != null) {
            dataLogic.refresh();
        }
        // message 28 shows the "new live" refresh tip
        handler.removeMessages(28);
        handler.sendEmptyMessageDelayed(28, 5 * 60 * 1000);// 5分钟刷新一次
        refreshTipView.setVisibility(View.GONE);
    }

    /**
     * Lets subclasses post messages that go through the built-in cases and then reach their
     * onHandleMessage.
     */
    protected Handler getHandler() {
        return handler;
    }

    protected abstract void onHandleMessage(Message msg);

    protected abstract void onEmptyData();

    protected abstract void onListEmpty();

    /**
     * The handler holds the fragment only weakly, and onDestroy removes its pending delayed
     * messages, such as the five-minute tip, so they do not keep a destroyed fragment alive.
     */
    class FragmentHandler extends Handler {

        private final WeakReference<BaseListLiveFragment> fragmentRef;

        public FragmentHandler(BaseListLiveFragment fragment) {
            fragmentRef = new WeakReference<BaseListLiveFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message hides the first-loading view, even one that arrives after the fragment
            // is gone.
            hideLoading();
            final BaseListLiveFragment fragment = fragmentRef.get();
            // Messages that arrive after the fragment is collected or detached are dropped before
            // any list work.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            switch (msg.what) {
                case 18: // song names loaded
                    Logger.info(TAG, "MSG_SONG_NAME_SUCCESS:直播页听歌识曲获取成功");
                    EventReporter.reportSuccess(fragment.getActivity(), 100106);
                    handleSongNames(msg, fragment);
                    break;
                case 19: // song names failed
                    Logger.info(TAG, "MSG_SONG_NAME_FAIL:直播页听歌识曲获取失败");
                    EventReporter.reportFailure(fragment.getActivity(), 100106);
                    fragment.listView.onRefreshComplete();
                    break;
                case 22: // request more data
                    Logger.info(TAG, "MSG_REQUEST_MORE_DATA");
                    fragment.loadMore();
                    break;
                case 23: // refresh data
                    Logger.info(TAG, "MSG_REFRESH_DATA");
                    if (fragment != null) {
                        fragment.refreshData();
                    }
                    break;
                case 26: // list load failed
                    if (fragment.listView != null && fragment.listView.isRefreshing()) {
                        fragment.listView.onRefreshComplete();
                    }
                    // With no rows to keep, the subclass shows its empty state; with rows, only a
                    // network error is shown.
                    if (fragment.adapter == null || fragment.adapter.isEmpty()) {
                        fragment.onListEmpty();
                    } else {
                        NetworkUtil.showNetworkError(fragment.mActivity);
                    }
                    break;
                case 27: // refresh tip clicked
                    // Hides the tip and starts a refresh with the indicator shown;
                    // scrollToTopOnLoad was already set by the click.
                    refreshTipView.setVisibility(View.GONE);
                    if (fragment != null) {
                        fragment.listView.onRefreshing();
                        fragment.refreshData();
                    }

                    break;

                case 28: // show refresh tip
                    // The tip appears only when rooms are listed, and showing it cancels a pending
                    // scroll to top.
                    if (roomList == null || roomList.isEmpty()) {
                        refreshTipView.setVisibility(View.GONE);
                    } else {
                        refreshTipView.setVisibility(View.VISIBLE);
                        scrollToTopOnLoad = false;
                        Logger.info(TAG, "弹出”直播有更新，请点击刷新”");
                        // The event carries the classify id of the title, which is 20 when the
                        // title is not in classifyIdMap.
                        UmsReporter.onEvent(mActivity, "fx_show_newlivetips", String.valueOf(getClassifyId(getTitleText())));
                    }
                    break;
                case 292: // city list loaded
                    // The response and its fragment are stored before handling, so onNoLiveClicked
                    // can replay this page later.
                    CityLbsList lbsList = (CityLbsList) msg.obj;
                    cityLbsList = lbsList;
                    ownerFragment = fragment;
                    if (lbsList != null) {
                        handleCityLbsList(lbsList, fragment);
                    } else {
                        onEmptyData();
                    }
                    // Closes the indicator whether the response was handled or empty.
                    listView.onRefreshComplete();

                    break;
                case 293: // city list failed
                    fragment.listView.onRefreshComplete();
                    fragment.showEmptyData();
                    break;
                case 294: // room area list loaded
                    SRoomAreaList roomAreas = (SRoomAreaList) msg.obj;
                    roomAreaList = roomAreas;
                    ownerFragment = fragment;
                    if (roomAreas != null) {
                        handleRoomAreaList(roomAreas, fragment);
                    } else {
                        onEmptyData();
                    }
                    listView.onRefreshComplete();
                    break;
                case 295: // room area list failed
                    fragment.listView.onRefreshComplete();
                    fragment.showEmptyData();
                    break;
            }
            // Every message, known or not, is passed to the subclass after the built-in handling.
            fragment.onHandleMessage(msg);
        }

        /**
         * Only getRoomInfoList supplies rows; the province list only affects the empty checks.
         */
        private void handleCityLbsList(CityLbsList lbsList, BaseListLiveFragment fragment) {
            fragment.listView.onRefreshComplete();
            List<RoomInfo> roomInfos = lbsList.getRoomInfoList();
            List<RoomInfo> cityInfos = lbsList.getProvinceRoom();
            // Both lists null gives the empty state. When both are empty, only onEmptyData runs.
            // Any other mix goes on: for example, a null room list with an empty province list
            // clears on pull-down, sets hasMore to false, adds nothing and shows the footer.
            if (roomInfos == null && cityInfos == null) {
                fragment.showEmptyData();
                fragment.onEmptyData();
            } else if ((roomInfos != null && roomInfos.isEmpty()) && (cityInfos != null && cityInfos.isEmpty())) {
                fragment.onEmptyData();
            } else {
                if (fragment.refreshDirection == RefreshDirection.PullDown) {
                    fragment.roomList.clear();
                }
                // Fullness is judged on the raw page before filtering: 80 rooms with 30 not live
                // still count as full, though only 50 are added.
                fragment.hasMore = hasMorePage(fragment, roomInfos);
                Logger.info(TAG, "hasMorePage=" + fragment.hasMore);
                if (roomInfos != null && !roomInfos.isEmpty()) {
                    // Each room whose status is not 1 is skipped and shows the footer, so one
                    // skipped room is enough to show it.
                    if (filterLiveOnly) {
                        for (RoomInfo item : roomInfos) {
                            if (item.getStatus() == 1) {
                                fragment.roomList.add(item);
                            }else{
                                showFooter();
                            }
                        }
                    } else {
                        fragment.roomList.addAll(roomInfos);
                    }
                }
                // pageIndex moves on only after a full page. After a short page it stays, and
                // pull-up is turned off by PULL_FROM_START.
                if (fragment.hasMore) {
                    fragment.pageIndex++;
                    fragment.listView.setMode(PullToRefreshBase.Mode.BOTH);
                    fragment.onHasMoreChanged(true);
                } else {
                    fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    fragment.onHasMoreChanged(false);
                    showFooter();
                }
            }
            // An immediate song-name request runs only when pageIndex is zero or less; the resets
            // and increments in this class keep it at 1 or more.
            if (fragment.pageIndex <= 0) {
                mainHandler.removeCallbacks(songNameRequester);
                mainHandler.post(songNameRequester);
            }
            // The scroll-to-top request is used at most once; the flag is cleared whether or not
            // it was set.
            if (scrollToTopOnLoad) {
                ((ListView) fragment.listView.getRefreshableView()).smoothScrollToPosition(0);
            }
            scrollToTopOnLoad = false;
        }

        /**
         * Follows the same merge, paging and footer steps as handleCityLbsList, but for a single
         * room list: null gives the empty state and onEmptyData, and empty gives only onEmptyData.
         */
        private void handleRoomAreaList(SRoomAreaList roomAreas, BaseListLiveFragment fragment) {
            if (fragment != null) {
                fragment.listView.onRefreshComplete();
                List<RoomInfo> roomInfos = roomAreas.getRoomInfoList();
                if (roomInfos == null) {
                    fragment.showEmptyData();
                    fragment.onEmptyData();
                } else if (roomInfos != null && roomInfos.isEmpty()) {
                    fragment.onEmptyData();
                } else {
                    if (fragment.refreshDirection == RefreshDirection.PullDown) {
                        fragment.roomList.clear();
                    }
                    fragment.hasMore = hasMorePage(fragment, roomInfos);
                    Logger.info(TAG, "hasMorePage=" + fragment.hasMore);
                    if (roomInfos != null && !roomInfos.isEmpty()) {
                        if (filterLiveOnly) {
                            for (RoomInfo item : roomInfos) {
                                if (item.getStatus() == 1) {
                                    fragment.roomList.add(item);
                                }else{
                                    showFooter();
                                }
                            }
                        } else {
                            fragment.roomList.addAll(roomInfos);
                        }
                    }
                    if (fragment.hasMore) {
                        fragment.pageIndex++;
                        fragment.listView.setMode(PullToRefreshBase.Mode.BOTH);
                        fragment.onHasMoreChanged(true);
                    } else {
                        fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        fragment.onHasMoreChanged(false);
                        showFooter();
                    }
                }
                if (fragment.pageIndex <= 0) {
                    mainHandler.removeCallbacks(songNameRequester);
                    mainHandler.post(songNameRequester);
                }
                if (scrollToTopOnLoad) {
                    ((ListView) fragment.listView.getRefreshableView()).smoothScrollToPosition(0);
                }
                scrollToTopOnLoad = false;
            }
        }

        private boolean hasMorePage(BaseListLiveFragment fragment, List<RoomInfo> roomInfos) {
            // A page counts as full at 80 or more raw entries: 80 keeps pull-up enabled, while 79
            // or a null list ends paging.
            return roomInfos != null && roomInfos.size() >= 80 && fragment.roomList != null;
        }

        private void handleSongNames(Message msg, BaseListLiveFragment fragment) {
            SGetSongName songNames = (SGetSongName) msg.obj;
            // A null response or a null song list leaves the current song names as they are.
            if (songNames == null || songNames.getSongs() == null) {
                return;
            }
            List<ISong> songInfos = songNames.getSongs();
            if (songInfos != null) {
                // clear last result
                clearSongNames(fragment);
                for (int i = 0; i < songInfos.size(); i++) {
                    try {
                        ISong info = songInfos.get(i);
                        if (info != null) {
                            int userId = info.getUserId();
                            String name = info.getSongName();
                            Logger.debug(TAG, name);
                            // Each song is matched against every room with the same user id, so
                            // all such rooms get the name, and a later song for the same user
                            // overwrites an earlier one.
                            for (RoomInfo room : fragment.roomList) {
                                if (room.getUserId() == userId) {
                                    room.songName = name;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private void clearSongNames(BaseListLiveFragment fragment) {
            for (RoomInfo info : fragment.roomList) {
                info.songName = "";
            }
        }

    } // end handler

    /**
     * Gathers the user ids of rooms with status 1, narrowed to int, for the song-name request; an
     * empty roomList gives an empty list.
     */
    private List<Integer> collectLiveUserIds() {
        List<Integer> ids = new ArrayList<Integer>();
        Assertions.assertNotNull(roomList);
        if (roomList.isEmpty() || roomList == null || roomList.isEmpty()) {
            return ids;
        }
        for (RoomInfo room : roomList) {
            if (room.getStatus() == 1) {
                ids.add((int) room.getUserId());
            }
        }
        return ids;
    }

    private Runnable songNameRequester = new Runnable() {
        @Override
        public void run() {
            // The id list is built twice, once for the size check and once as the request
            // argument.
            if (collectLiveUserIds().size() > 0) {
                dataHelper.requestSongNames(getActivity(), collectLiveUserIds());
                Logger.debug(TAG, "Request Song Name");
            }
            Logger.debug(TAG, "Request Song Name Looper");
            // Reschedules itself every 15000 ms whether or not a request was sent; only
            // removeCallbacks in onPause, onResume or the list handlers stops or restarts it.
            mainHandler.postDelayed(songNameRequester, 15000);
        }
    };

    public void showLoading() {
        if (firstLoadingView != null) {
            firstLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (firstLoadingView != null) {
            firstLoadingView.setVisibility(View.GONE);
        }
    }

    private void initNewLiveTip() {
        refreshTipView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is set before the refresh message so that the list response it causes
                // scrolls back to the top.
                scrollToTopOnLoad = true;
                // refresh right away
                handler.sendEmptyMessage(27);
                Logger.info(TAG, "点击了 “直播有更新，请点击刷新”");
                UmsReporter.onEvent(mActivity, "fx_click_show_newlivetips", String.valueOf(getClassifyId(getTitleText())));
            }

        });
    }

    /**
     * 有标题内容的子类需要重写
     */
    protected String getTitleText() {
        // Returns null when there is no title delegate; getClassifyId then gives 20.
        return getTitleDelegate() == null ? null : getTitleDelegate().getTitle();
    }

    public int getClassifyId(String titleName) {
        // Lookup of a title in classifyIdMap. Any title not in the map, null included, gives 20.
        return classifyIdMap.containsKey(titleName) ? classifyIdMap.get(titleName) : 20;
    }

    /**
     * Maps the shown title strings to ids 1 to 19. The initializer block belongs to an anonymous
     * HashMap subclass created with each fragment.
     */
    HashMap<String, Integer> classifyIdMap = new HashMap<String, Integer>() {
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

    /**
     * On a repeat call, the old footer is detached first; on the first call footerLayout is still
     * null and this step is skipped.
     */
    public void initFooter() {
        try {
            if (listView != null && footerLayout != null) {
                ((ListView) listView.getRefreshableView()).removeFooterView(footerLayout);
                footerAdded = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses the inflater kept in onCreateView, so this needs onCreateView to have run; the "no
        // live" row starts hidden.
        footerLayout = (RelativeLayout) inflater.inflate(R.layout.fx_classifydetail_footer_layout, null);
        noLiveLayout = footerLayout.findViewById(R.id.fx_nolive_llayout);
        noLiveLayout.setVisibility(View.GONE);
        noLiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoLiveClicked();
            }
        });
        if (!footerAdded) {
            ((ListView) listView.getRefreshableView()).addFooterView(footerLayout);
            footerAdded = true;
        }
    }

    /**
     * Works only while filtering: it turns filtering off, replays the stored page unfiltered and
     * then removes the footer for good.
     */
    protected void onNoLiveClicked() {
        if (filterLiveOnly) {
            filterLiveOnly = false;
            hideFooter();
            //重新加载数据
            // The replayed page was counted and its live rooms added already: they are taken out
            // and pageIndex is kept, so no page is skipped or shown twice.
            int index = pageIndex;
            // removeAll drops entries equal to those of the stored page. The replay then adds all
            // of that page's rooms; after a pull-down it clears roomList first.
            if(!CityLbsLiveFragment.useRoomAreaList){
                if (cityLbsList != null) {
                    if (cityLbsList.getRoomInfoList() != null) {
                        roomList.removeAll(cityLbsList.getRoomInfoList());
                    }
                    handler.handleCityLbsList(cityLbsList, ownerFragment);
                }
            }else{
                if(roomAreaList != null){
                    if (roomAreaList.getRoomInfoList() != null) {
                        roomList.removeAll(roomAreaList.getRoomInfoList());
                    }
                    handler.handleRoomAreaList(roomAreaList, ownerFragment);
                }
            }
            // Undoes the pageIndex++ that the replay does when the stored page was full.
            pageIndex = index;
            //页面信息
            onDataLoaded(cityLbsList, roomAreaList);
            // Clearing the stored responses keeps a later call from replaying the same page.
            cityLbsList = null;
            roomAreaList = null;
            if (listView != null) {
                ((ListView) listView.getRefreshableView()).removeFooterView(footerLayout);
                footerAdded = false;
            }
        }
    }

    /**
     * Shows only the inner "no live" row; attaching the footer itself is handled by initFooter.
     */
    public void showFooter(){
        noLiveLayout.setVisibility(View.VISIBLE);
    }

    public void hideFooter(){
        noLiveLayout.setVisibility(View.GONE);
    }


    /**
     * An empty hook that onNoLiveClicked calls after replaying a page.
     */
    public void onDataLoaded(CityLbsList cityList, SRoomAreaList roomAreas) {

    }

}
